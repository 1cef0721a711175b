/*
 * Wraps an inflated layout in a wrap-content PopupWindow that closes on an outside touch or the
 * back key. showDialog shows it at the given gravity and dims the host activity window to alpha
 * 0.4. When the popup closes by any route, the dismiss listener restores alpha 1 and asks the
 * activity window to keep the soft keyboard hidden. getView returns the inflated root for callers
 * to wire its child views.
 */
package com.bravalio.caifutong.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MyDialog1 {
    private Context context;

    private View view;
    private PopupWindow popupWindow1;

    /**
     * context must be an Activity, since both backgroundAlpha and the dismiss listener cast it to
     * reach the window.
     */
    public MyDialog1(Context context, int layoutID) {
        this.context = context;
        initView(layoutID);
    }

    private void initView(int layoutID) {
        //创建一个View
        view = LayoutInflater.from(context).inflate(layoutID, null);
        //新建PopupWindow，参数分别是要装载的View，宽，高
        popupWindow1 = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow1.setOutsideTouchable(true);
        // A background drawable lets the popup receive outside touches and the back key on older
        // platform versions, so both can dismiss it.
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());
        popupWindow1.setFocusable(true);

        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //popupWindow消失触发的事件
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

    }

    public View getView() {
        return view;
    }

    public void showDialog(View parent, int gravity) {
        popupWindow1.showAtLocation(parent,
                gravity, 0, 0);
        backgroundAlpha(0.4f);
    }

    public void dismiss() {
        popupWindow1.dismiss();
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // The attributes are changed and handed back through setAttributes so the window applies
        // the new alpha.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }
}

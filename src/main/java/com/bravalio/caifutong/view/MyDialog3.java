/*
 * Wraps an inflated layout in a wrap-content PopupWindow that is neither focusable nor closed by
 * outside touches, so the caller closes it through dismiss(). showDialog shows it at the given
 * gravity and dims the host activity window to alpha 0.4, and the dismiss listener restores alpha
 * 1 when it closes. getView returns the inflated root so callers can wire its buttons, including
 * one that calls dismiss().
 */
package com.bravalio.caifutong.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MyDialog3 {
    private Context context;

    private View view;
    private PopupWindow popupWindow1;

    /**
     * context must be an Activity, since backgroundAlpha casts it to reach the window.
     */
    public MyDialog3(Context context, int layoutID) {
        this.context = context;
        initView(layoutID);
    }

    private void initView(int layoutID) {
        //创建一个View
        view = LayoutInflater.from(context).inflate(layoutID, null);
        //新建PopupWindow，参数分别是要装载的View，宽，高
        popupWindow1 = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        //弹窗点击外部不让它消失
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());
        // Without focus the popup takes no key events, so the back key goes to the activity
        // instead of closing the popup.
        popupWindow1.setFocusable(false);

        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //popupWindow消失触发的事件
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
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

/*
 * Settings screen with an about entry and a logout button. Logout first asks for confirmation in a
 * centered dialog. Confirming dismisses the dialog, calls MyApplication's exit, resets the stored
 * first-run flag and token, and then opens the code login screen.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.util.SPUtils;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.view.MyDialog1;

/**
 * Description：SettingActivity(设置和退出登录）
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private RelativeLayout mRlGuanyu;
    private TextView mTvTuichu;
    private LinearLayout mRootView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        // Root view that showTipsDialog passes to the dialog as the anchor it is shown over.
        mRootView = (LinearLayout) findViewById(R.id.ll_rootview);
        mRlGuanyu = (RelativeLayout) findViewById(R.id.rl_guanyu);
        mTvTuichu = (TextView) findViewById(R.id.tv_tuichu);
        mTvTuichu.setOnClickListener(this);

        mRlGuanyu.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("设置");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_guanyu:
                startActivity(new Intent(this, AboutActivity.class));

                break;
            case  R.id.tv_tuichu:
                showTipsDialog();
                break;
            default:
                break;
        }
    }

    private void showTipsDialog() {
        // The dialog content comes from dialog_out, which must contain views with the ids
        // tv_confirm and tv_cancel.
        final MyDialog1 myDialog = new MyDialog1(this, R.layout.dialog_out);
        View mView = myDialog.getView();
        TextView mTvConfirm = (TextView) mView.findViewById(R.id.tv_confirm);
        TextView mTvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                MyApplication.getInstance().exit();
                // Setting xyd_cai_isFirst to true makes WelcomeActivity send the next launch to
                // LoginCodeActivity instead of MainActivity.
                SPUtils.put(SettingActivity.this, "xyd_cai_isFirst", true);
                // The stored token is overwritten with an empty string rather than removed.
                SPUtils.put(SettingActivity.this, "xyd_cai_token_xiadan", "");
                Intent intent = new Intent(SettingActivity.this, LoginCodeActivity.class);
                startActivity(intent);
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing stored is changed.
                myDialog.dismiss();
            }
        });
        myDialog.showDialog(mRootView, Gravity.CENTER);
    }
}

/*
 * Splash screen that waits two seconds and then opens either the code login screen or the main
 * screen, depending on the stored xyd_cai_isFirst flag. The timer is built in initView, started in
 * initData and cancelled in onDestroy.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.os.CountDownTimer;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.util.Constant;
import com.bravalio.caifutong.util.SPUtils;
import com.bravalio.caifutong.util.StatusBarCompat;

/**
 * Description：欢迎页
 */

public class WelcomeActivity extends BaseActivity {
    private TimeCount time;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        // 2000 ms in total with 1000 ms ticks. onTick does nothing, so only onFinish has an
        // effect.
        time = new TimeCount(2000, 1000);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Constant.SSGREEN);
        StatusBarCompat.setStatusBar(Constant.SSGREEN, this);
    }

    @Override
    protected void initData() {
        time.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from starting a new screen after this one is gone, for example
        // when the user backs out during the wait.
        time.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (WelcomeActivity.this == null) {
                return;
            }
            // A missing key defaults to true, so a fresh install goes to LoginCodeActivity. Logout
            // in SettingActivity sets the flag back to true.
            boolean isFirst = (boolean) SPUtils.get(WelcomeActivity.this, "xyd_cai_isFirst", true);
            if (isFirst) {
                Intent intent = new Intent(WelcomeActivity.this, LoginCodeActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}

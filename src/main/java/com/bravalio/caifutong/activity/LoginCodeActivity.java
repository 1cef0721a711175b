/*
 * Signs a user in with a phone number and an SMS code. A tap on the send-code button checks the
 * number, starts a 60-second countdown that locks the button, and posts the number to the SMS
 * endpoint. A tap on login needs the agreement box ticked and both fields filled, then posts the
 * phone and code. Both requests share one HttpListener and are told apart by their what value: 1
 * for sending and 0 for login. A successful login stores the token, the names and a cleared
 * first-run flag in SPUtils, and setListener reads that flag to skip this screen and open
 * MainActivity directly.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.Loginbean;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.SPUtils;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCodeActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTvLogin;
    /**
     * 验证码
     */
    private TextView mTvCode;
    /**
     * 注册
     */
    private TextView mTvRegister;
    private EditText mEdPhone;
    private EditText mEdPwd;
    private TextView mTvSendCode;
    private MyCountDownTimer timer;
    private ImageView iv_choose;
    private TextView mTvYonghu;
    private TextView tv_yinsi;
    /**
     * Whether the user has ticked the agreement box; it starts false, each tap on iv_choose flips
     * it, and login is refused while it is false.
     */
    boolean choose = false;

    /**
     * Holds the last request built by send or login; each call replaces it before queueing.
     */
    private Request<JSONObject> request;

    @Override
    protected void initView() {

        mEdPhone = findViewById(R.id.ed_phone);
        mEdPwd = findViewById(R.id.ed_pwd);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        iv_choose = (ImageView) findViewById(R.id.iv_choose);
        mTvSendCode.setOnClickListener(this);
        mTvYonghu = (TextView) findViewById(R.id.tv_yonghu);
        tv_yinsi = (TextView) findViewById(R.id.tv_yinsi);
        mTvYonghu.setOnClickListener(this);
        tv_yinsi.setOnClickListener(this);
        iv_choose.setOnClickListener(this);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(this);
        mTvCode = (TextView) findViewById(R.id.tv_code);
        mTvCode.setOnClickListener(this);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvRegister.setOnClickListener(this);

    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);

    }

    @Override
    protected void setListener() {
        // The flag defaults to true when it was never stored, so a fresh install stays on this
        // screen; only a successful login writes false, and after that this screen forwards to
        // MainActivity at once and closes itself.
        boolean isFirst = (boolean) SPUtils.get(this, "xyd_cai_isFirst", true);
        if (!isFirst) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initData() {

        // Sixty seconds in one-second ticks; the same timer is restarted on each valid send-code
        // tap and cancelled in onDestroy.
        timer = new MyCountDownTimer(1000 * 60, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the send-code view after the activity is
        // gone.
        timer.cancel();
    }

    /**
     * 倒计时
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mTvSendCode != null) {
                mTvSendCode.setClickable(false);
                // Integer division truncates the remaining milliseconds, so 59400 ms shows as 59s;
                // the button stays unclickable until onFinish.
                mTvSendCode.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            if (mTvSendCode != null) {
                mTvSendCode.setClickable(true);
                // Making the button clickable again lets the user ask for a new code once the
                // minute ends.
                mTvSendCode.setText("获取验证码");
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_choose:
                if (choose) {
                    choose = false;
                    iv_choose.setBackgroundResource(R.drawable.weixuanzhong5);
                } else {
                    choose = true;
                    iv_choose.setBackgroundResource(R.drawable.xuanzhnog5);
                }
                break;
            case R.id.tv_yonghu:
                intent = new Intent(this, MyWebViewActivity.class);
                intent.putExtra("url", "https://policy.example/index.php/index/index/agreement.html");
                intent.putExtra("name", "用户政策");
                startActivity(intent);
                break;
            case R.id.tv_yinsi:
                intent = new Intent(this, MyWebViewActivity.class);
                intent.putExtra("url", "https://policy.example/index.php//index/index/yinsi");
                intent.putExtra("name", "隐私政策");
                startActivity(intent);
                break;
            case R.id.tv_login:

                // The agreement box is checked first, so an unticked box blocks login even when
                // both fields are filled.
                if (!choose) {
                    ToastUtil.showShortToast("请阅读并同意隐私政策和用户政策");
                    return;
                }
                // Only emptiness after trimming is checked here; the stricter 11-digit rule
                // applies only to sending a code.
                if (TextUtils.isEmpty(mEdPhone.getText().toString().trim())) {
                    ToastUtil.showLongToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(mEdPwd.getText().toString().trim())) {
                    ToastUtil.showLongToast("请输入验证码");
                } else {
                    login();
                }
                break;
            case R.id.tv_code:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tv_register:
                LoginCodeActivity.this.finish();
                break;
            case R.id.tv_send_code:
                // The prefix test uses the raw text while the length test trims it: 13812345678
                // passes, 1381234567 fails on length, and a number with a leading space fails the
                // prefix test.
                if (!mEdPhone.getText().toString().startsWith("1") || mEdPhone.getText().toString().trim().length() != 11) {
                    ToastUtil.showLongToast("请输入正确的手机号");
                } else {
                    // The countdown starts before the request is queued, so the button is locked
                    // even if the request later fails.
                    timer.start();
                    send();
                }
                break;
        }
    }

    private void send() {
        // Queued with what 1, so onSucceed handles the reply in its second branch; the phone is
        // sent untrimmed.
        request = NoHttp.createJsonObjectRequest("https://api.example/api/sms/send", RequestMethod.POST);
        request.add("phone", mEdPhone.getText().toString());
        mQueue.add(this, 1, request, httpListener, true, true);
    }

    private void login() {
        // Queued with what 0; the code field is sent as typed, without trimming.
        request = NoHttp.createJsonObjectRequest("https://api.example/api/user/mobilelogin", RequestMethod.POST);
        request.add("phone", mEdPhone.getText().toString());
        request.add("code", mEdPwd.getText().toString());
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    HttpListener httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        // The server reports success as code 1; any other code shows the reply's
                        // msg as a toast and leaves the user on this screen.
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            // The whole reply is parsed again into Loginbean to reach
                            // data.userinfo, whose token, username and nickname are saved for
                            // later screens.
                            Loginbean loginbean = gson.fromJson(response.get().toString(), Loginbean.class);
                            SPUtils.put(LoginCodeActivity.this, "xyd_cai_token_xiadan", loginbean.getData().getUserinfo().getToken());
                            SPUtils.put(LoginCodeActivity.this, "xyd_cai_name", loginbean.getData().getUserinfo().getUsername());
                            SPUtils.put(LoginCodeActivity.this, "xyd_cai_nickname", loginbean.getData().getUserinfo().getNickname());
                            // Writing false here is what makes setListener skip this screen on
                            // later launches.
                            SPUtils.put(LoginCodeActivity.this, "xyd_cai_isFirst", false);
                            startActivity(new Intent(LoginCodeActivity.this, MainActivity.class));
                            finish();

                        } else {
                            ToastUtil.showShortToast(response.get().getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A reply without code or msg ends here; the stack trace is printed and
                        // the user sees no message.
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // Either outcome shows the server's msg, so the user sees both
                        // confirmations and refusals.
                        if (1 == code) {
                            ToastUtil.showShortToast(msg);
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Network failures for both requests are only logged, and the countdown keeps running.
            Log.e("onFailed", "--");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_code;
    }
}

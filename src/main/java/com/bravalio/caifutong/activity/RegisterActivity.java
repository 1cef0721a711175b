/*
 * Registers a new account: the user enters a phone number, requests an SMS code, types a password
 * twice and submits. Every server reply, for either request, is shown to the user as a toast. Only
 * a successful registration closes the screen. Each eye button toggles whether its own password
 * field is masked, and the user-policy link opens a web page.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.util.Constant;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private EditText mEdPhone;
    private EditText mEdCode;
    private TextView mTvSendCode;
    private EditText mEdPwd;
    private ImageView mIconEye;
    private RelativeLayout mRlEye;
    private EditText mEdPwd1;
    private ImageView mIconEye1;
    private RelativeLayout mRlEye1;
    private TextView mTvYonghu;
    private TextView mTvLogin;
    /**
     * Visibility state for the first and second password fields: 0 means masked and 1 means shown.
     * Each click flips between the two.
     */
    int Type = 0;
    int Type1 = 0;


    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        // Click listeners are attached here as each view is found, which is why setListener is
        // empty.
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvAdd.setOnClickListener(this);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mEdPhone = (EditText) findViewById(R.id.ed_phone);
        mEdCode = (EditText) findViewById(R.id.ed_code);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        mTvSendCode.setOnClickListener(this);
        mEdPwd = (EditText) findViewById(R.id.ed_pwd);
        mIconEye = (ImageView) findViewById(R.id.icon_eye);
        mRlEye = (RelativeLayout) findViewById(R.id.rl_eye);
        mRlEye.setOnClickListener(this);
        mEdPwd1 = (EditText) findViewById(R.id.ed_pwd1);
        mIconEye1 = (ImageView) findViewById(R.id.icon_eye1);
        mRlEye1 = (RelativeLayout) findViewById(R.id.rl_eye1);
        mRlEye1.setOnClickListener(this);
        mTvYonghu = (TextView) findViewById(R.id.tv_yonghu);
        mTvYonghu.setOnClickListener(this);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTableBar() {

    }

    @Override
    protected void setListener() {

    }

    private Request<JSONObject> request;

    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Every successful reply's msg is toasted, whether it answers the SMS request or the
            // registration. A reply without "code" or "msg" throws JSONException and shows
            // nothing.
            try {
                int code = response.get().getInt("code");
                String msg = response.get().getString("msg");
                ToastUtil.showShortToast(msg);
                // what 0 is the registration: on success the user signs in on the screen below.
                if (0 == what && 1 == code) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Network failures are only logged; the user gets no toast.
            Log.e("onFailed", "--");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_send_code:
                // what 1 asks for the SMS code. Its reply is only toasted and never closes the
                // screen.
                request = NoHttp.createJsonObjectRequest(Constant.SMSSEND, RequestMethod.POST);
                request.add("phone", mEdPhone.getText().toString().trim());
                mQueue.add(this, 1, request, httpListener, true, true);
                break;
            case R.id.tv_yonghu:
                Intent intent = new Intent(this, MyWebViewActivity.class);
                intent.putExtra("url", "https://policy.example/index.php/index/index/agreement.html");
                intent.putExtra("name", "用户政策");
                startActivity(intent);
                break;
            case R.id.tv_login:
                // The two fields are compared untrimmed, so they must match exactly, including any
                // spaces.
                if (!mEdPwd.getText().toString().equals(mEdPwd1.getText().toString())) {
                    ToastUtil.showShortToast("两次输入的密码不一致");
                } else {
                    request = NoHttp.createJsonObjectRequest(Constant.REGISTER, RequestMethod.POST);
                    request.add("phone", mEdPhone.getText().toString().trim());
                    request.add("code", mEdCode.getText().toString().trim());
                    // The password is sent untrimmed, while phone and code are trimmed. Spaces the
                    // user typed stay part of the password.
                    request.add("password", mEdPwd.getText().toString());
                    // what 0 marks the registration, which the listener's finish check depends on.
                    mQueue.add(this, 0, request, httpListener, true, true);
                }
                break;
            case R.id.rl_eye:
                // HideReturnsTransformationMethod shows the plain text, and
                // PasswordTransformationMethod masks it again. The icon swaps to match the state.
                if (Type == 0) {
                    mEdPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIconEye.setBackgroundResource(R.mipmap.eyesg);
                    Type = 1;
                } else if (Type == 1) {
                    mEdPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Type = 0;
                    mIconEye.setBackgroundResource(R.mipmap.eyesh);
                }
                break;
            case R.id.rl_eye1:
                // Same toggle for the confirmation field, with its own state in Type1.
                if (Type1 == 0) {
                    mEdPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIconEye1.setBackgroundResource(R.mipmap.eyesg);
                    Type1 = 1;
                } else if (Type1 == 1) {
                    mEdPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Type1 = 0;
                    mIconEye1.setBackgroundResource(R.mipmap.eyesh);
                }
                break;
        }
    }
}

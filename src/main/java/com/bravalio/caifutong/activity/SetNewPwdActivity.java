/*
 * Last step of resetting a password. The user types the new password twice, and a tap on tv_login
 * posts it, together with the phone and code extras, to the reset endpoint. Each eye button
 * switches one field between masked and plain text through its own 0/1 flag. The server's message
 * is always shown, and only a code 1 reply returns to the login screen.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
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

/**
 * Description：设置新密码SetNewPwdActivity
 */
public class SetNewPwdActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private EditText mEdPwd;
    private ImageView mIconEye;
    private RelativeLayout mRlEye;
    private EditText mEdPwd1;
    private ImageView mIconEye1;
    private RelativeLayout mRlEye1;
    private TextView mTvLogin;


    /**
     * 0 means mEdPwd is masked and 1 means it is shown; onClick switches the eye icon to match.
     */
    int Type=0;
    /**
     * Same flag for the confirmation field mEdPwd1, kept apart from Type.
     */
    int Type1=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_new_pwd;
    }

    @Override
    protected void initView(){
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mEdPwd = (EditText) findViewById(R.id.ed_pwd);
        mIconEye = (ImageView) findViewById(R.id.icon_eye);
        mRlEye = (RelativeLayout) findViewById(R.id.rl_eye);
        mRlEye.setOnClickListener(this);
        mEdPwd1 = (EditText) findViewById(R.id.ed_pwd1);
        mIconEye1 = (ImageView) findViewById(R.id.icon_eye1);
        mRlEye1 = (RelativeLayout) findViewById(R.id.rl_eye1);
        mRlEye1.setOnClickListener(this);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initTableBar() {

    }

    @Override
    protected void initData() {

    }


    /**
     * Built only when the two entries match, and rebuilt on each submission.
     */
    private Request<JSONObject> request;

    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            try {
                int code = response.get().getInt("code");
                // The server message is shown on success and on failure.
                ToastUtil.showShortToast(response.get().getString("msg"));
                if (1 == code) {
                    // Back to the password sign-in, closing the forgotten-password screens above it.
                    startActivity(new Intent(SetNewPwdActivity.this, LoginActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    // Finishing here also closes this screen when there is no earlier
                    // LoginActivity for the flags to clear back to.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures are only logged, so the user stays on this screen and sees no message.
            Log.e("onFailed", "--");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_login:
                // This is an exact string comparison, so two empty fields count as matching and
                // are sent.
                if (!mEdPwd.getText().toString().equals(mEdPwd1.getText().toString())) {
                    ToastUtil.showShortToast("两次输入的密码不一致");
                } else {
                    request = NoHttp.createJsonObjectRequest(Constant.RESETPWD, RequestMethod.POST);
                    // phone and code are read from the extras of the launching intent, not from
                    // any field on this screen.
                    request.add("phone", getIntent().getStringExtra("phone"));
                    request.add("code", getIntent().getStringExtra("code"));
                    request.add("password", mEdPwd.getText().toString());
                    mQueue.add(this, 0, request, httpListener, true, true);
                }
                break;
            case R.id.rl_eye:
                if(Type==0){
                    // Shows the typed characters; the eyesg icon marks the visible state.
                    mEdPwd.setTransformationMethod(HideReturnsTransformationMethod. getInstance());
                    mIconEye.setBackgroundResource(R.mipmap.eyesg);
                    Type=1;
                }else  if(Type==1){
                    // Masks the text again and puts back the eyesh icon.
                    mEdPwd.setTransformationMethod(PasswordTransformationMethod. getInstance());
                    Type=0;
                    mIconEye.setBackgroundResource(R.mipmap.eyesh);
                }
                break;
            case R.id.rl_eye1:
                if(Type1==0){
                    // Same toggle for the confirmation field, tracked by Type1.
                    mEdPwd1.setTransformationMethod(HideReturnsTransformationMethod. getInstance());
                    mIconEye1.setBackgroundResource(R.mipmap.eyesg);
                    Type1=1;
                }else  if(Type1==1){
                    mEdPwd1.setTransformationMethod(PasswordTransformationMethod. getInstance());
                    Type1=0;
                    mIconEye1.setBackgroundResource(R.mipmap.eyesh);
                }
                break;
            default:
                break;
        }
    }

}

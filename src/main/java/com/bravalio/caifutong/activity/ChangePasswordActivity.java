/*
 * Changes the login password using three fields: the old password and the new password entered
 * twice. Each field has an eye button that switches it between masked and plain text. On submit,
 * the two new entries must match. The old and new passwords are then trimmed and POSTed to
 * Constant.CHANGEPWD with the token header. The server's msg is always shown, and the screen
 * closes only when the reply code is 1.
 */
package com.bravalio.caifutong.activity;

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

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private EditText mEdOldPwd;
    private ImageView mIconEye2;
    private RelativeLayout mRlEye2;
    private EditText mEdPwd;
    private ImageView mIconEye;
    private RelativeLayout mRlEye;
    private EditText mEdPwd1;
    private ImageView mIconEye1;
    private RelativeLayout mRlEye1;
    private TextView mTvLogin;
    /**
     * Type, Type1 and Type2 hold the visibility state of mEdPwd, mEdPwd1 and mEdOldPwd. A value of
     * 0 means the next tap reveals the text, and 1 means the next tap masks it again.
     */
    int Type = 0;
    int Type1 = 0;
    int Type2 = 0;

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mEdOldPwd = (EditText) findViewById(R.id.ed_old_pwd);
        mIconEye2 = (ImageView) findViewById(R.id.icon_eye2);
        mRlEye2 = (RelativeLayout) findViewById(R.id.rl_eye2);
        mRlEye2.setOnClickListener(this);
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
    protected int getLayoutId() {
        return R.layout.activity_change_password;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_eye2:
                if (Type2 == 0) {
                    // HideReturnsTransformationMethod shows the characters as typed. The eyesg
                    // icon is paired with this visible state, and eyesh is paired with the masked
                    // state.
                    mEdOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIconEye2.setBackgroundResource(R.mipmap.eyesg);
                    Type2 = 1;
                } else if (Type2 == 1) {
                    // PasswordTransformationMethod masks the characters again, and the state goes
                    // back to 0 so the next tap reveals them.
                    mEdOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Type2 = 0;
                    mIconEye2.setBackgroundResource(R.mipmap.eyesh);
                }
                break;
            case R.id.rl_eye:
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
            case R.id.tv_login:
                // The comparison uses the untrimmed text, but the values sent are trimmed. For
                // example, "abc " against "abc" fails with a toast, while "abc " against "abc "
                // sends "abc". Two empty fields count as a match and are sent, leaving the server
                // to judge them.
                if (!mEdPwd.getText().toString().equals(mEdPwd1.getText().toString())) {
                    ToastUtil.showShortToast("两次输入的密码不一致");
                } else {
                    changepwd(mEdOldPwd.getText().toString().trim(), mEdPwd.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Overwritten on every submit, so only the latest request is kept.
     */
    private Request<JSONObject> request;

    private void changepwd(String oldPwd, String pwd) {
        request = NoHttp.createJsonObjectRequest(Constant.CHANGEPWD, RequestMethod.POST);
        request.addHeader("token", token);
        request.add("oldpassword", oldPwd);
        request.add("newpassword", pwd);
        // The what code 0 is not read by the listener, since this screen sends only one kind of
        // request.
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            try {
                int code = response.get().getInt("code");
                // The toast comes before the code check, so the server's msg is shown for both
                // success and failure.
                ToastUtil.showShortToast(response.get().getString("msg"));
                if (1 == code) {
                    // The screen closes only on code 1, so after a failure the fields keep what
                    // the user typed.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Network failures are only logged, the user sees no message, and the screen stays
            // open.
            Log.e("onFailed", "--");
        }
    };
}

/*
 * Logs a user in with phone and password, switches the password field between hidden and shown,
 * and links to the forgot-password, register and code-login screens. On start it jumps straight to
 * MainActivity when a saved flag says a login already succeeded, and in every case it requests
 * runtime permissions. A successful login response stores the returned token and sets that flag to
 * false before opening MainActivity, so later launches bypass this screen.
 */
package com.bravalio.caifutong.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.SPUtils;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code shared by the permission request and the denial callback, which shows its toast
     * only when the code matches.
     */
    private static final int REQUEST_CODE_PERMISSION_SD = 100;
    private ImageView mIconEye;
    private RelativeLayout mRlEye;
    private TextView mTvForgetPassword, mTvLogin, mTvRegister, mTvCode;
    private EditText mEdPhone, mEdPwd;
    /**
     * Tracks the eye toggle; each tap on the eye flips this value and the password field's
     * transformation together.
     */
    int Type = 0;  //0 密码模式 1 可见模式

    @Override
    protected void initView() {
        mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        mRlEye = (RelativeLayout) findViewById(R.id.rl_eye);
        mEdPhone = (EditText) findViewById(R.id.ed_phone);
        mEdPwd = (EditText) findViewById(R.id.ed_pwd);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvCode = (TextView) findViewById(R.id.tv_code);
        mIconEye = (ImageView) findViewById(R.id.icon_eye);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 沉浸式状态栏
     */
    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {
        mTvLogin.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
        mRlEye.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The flag defaults to true, so only a stored false, written after a successful login,
        // skips this screen.
        boolean isFirst = (boolean) SPUtils.get(this, "xyd_cai_isFirst", true);
        if (!isFirst) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
        // finish() does not end this method, so the permission request still starts even when
        // MainActivity was opened.
        getDynamicPermissions();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_eye:
                // Showing the password swaps in HideReturnsTransformationMethod; hiding it
                // restores PasswordTransformationMethod and the closed-eye icon.
                if (Type == 0) {
                    //密码可见
                    mEdPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIconEye.setBackgroundResource(R.mipmap.eyesg);
                    Type = 1;
                } else if (Type == 1) {
                    //密码不可见
                    mEdPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Type = 0;
                    mIconEye.setBackgroundResource(R.mipmap.eyesh);
                }
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.tv_login:
                // Both values are trimmed before the empty check and before sending, so
                // whitespace-only input is rejected and surrounding spaces are never sent.
                if (mEdPhone.getText().toString().trim().isEmpty() || mEdPwd.getText().toString().trim().isEmpty()) {
                    ToastUtil.showShortToast("账号或密码不能为空");
                } else {
                    login(mEdPhone.getText().toString().trim(), mEdPwd.getText().toString().trim());
                }
                break;
            case R.id.tv_code:
                startActivity(new Intent(LoginActivity.this, LoginCodeActivity.class));
                break;
        }
    }

    private Request<JSONObject> request;

    /**
     * Posts the credentials as username and password fields and queues the request on mQueue with
     * what 0, which httpListener uses to pick the response branch.
     */
    private void login(final String userName, final String pwd) {
        request = NoHttp.createJsonObjectRequest("https://api.example/api/user/mobilelogin", RequestMethod.POST);
        request.add("username", userName);
        request.add("password", pwd);
        mQueue.add(LoginActivity.this, 0, request, httpListener, true, true);
    }

    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        // A code of 1 marks success; any other code shows the server's msg text as
                        // a toast. Missing keys throw JSONException, which is only printed.
                        if (1 == response.get().getInt("code")) {
                            // The token sits at data.userinfo.token in the response body.
                            String token = response.get().getJSONObject("data").getJSONObject("userinfo").getString("token");
                            SPUtils.put(LoginActivity.this, "xyd_cai_token_xiadan", token);
                            // Storing false here is what makes initData skip login on later
                            // launches.
                            SPUtils.put(LoginActivity.this, "xyd_cai_isFirst", false);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            ToastUtil.showShortToast(response.get().getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        // Network failures are only logged; nothing is shown to the user.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            Log.e("onFailed", "--");
        }
    };
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

            if (requestCode == REQUEST_CODE_PERMISSION_SD) {
                Toast.makeText(LoginActivity.this, "获取手机状态权限失败", Toast.LENGTH_SHORT).show();
            }
            // When a permission was denied permanently, a dialog offers the system settings, using
            // request code 400.
            if (AndPermission.hasAlwaysDeniedPermission(LoginActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(LoginActivity.this, 400)
                        .setTitle("权限申请失败")
                        .setMessage("您拒绝了我们必要的一些权限，请在设置中授权！")
                        .setPositiveButton("好，去设置").show();
            }
        }
    };

    /**
     * Asks for storage, contacts, phone state and camera permissions at once; when a rationale is
     * needed, the library's dialog is shown, and results go to permissionListener.
     */
    private void getDynamicPermissions() {
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION_SD)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(LoginActivity.this, rationale).show();
                    }
                })
                .callback(permissionListener)
                .start();
    }
}

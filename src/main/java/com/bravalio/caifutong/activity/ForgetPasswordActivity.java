/*
 * Starts a password reset: the user enters a phone number, can ask the server to send a code to
 * it, and then moves on with phone and code to SetNewPwdActivity. Sending posts the trimmed phone
 * to Constant.SMSSEND through the inherited mQueue, and httpListener shows the server's msg
 * whatever the result.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private EditText mEdPhone;
    private EditText mEdCode;
    private TextView mTvSendCode;
    private TextView mTvNext;


    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mEdPhone = (EditText) findViewById(R.id.ed_phone);
        mEdCode = (EditText) findViewById(R.id.ed_code);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        mTvSendCode.setOnClickListener(this);
        mTvNext = (TextView) findViewById(R.id.tv_next);
        mTvNext.setOnClickListener(this);
    }
    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initTableBar() {

    }

    @Override
    protected void initData() {

    }

    private Request<JSONObject> request;

    /**
     * One handler serves every request and ignores what. It shows the msg field as a short toast
     * on any parsed response, success or not; a response without msg only logs the JSONException.
     */
    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            try {
                ToastUtil.showShortToast(response.get().getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures are only logged, so a failed send shows nothing to the user.
            Log.e("onFailed", "--");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_send_code:
                // The phone is trimmed but not checked, so an empty field is sent as an empty
                // value, and each tap sends a new request.
                request = NoHttp.createJsonObjectRequest(Constant.SMSSEND, RequestMethod.POST);
                request.add("phone", mEdPhone.getText().toString().trim());
                mQueue.add(this, 1, request, httpListener, true, true);
                break;
            case R.id.tv_next:
                // The code is checked by the server when the new password is set.
                Intent intent = new Intent(this, SetNewPwdActivity.class);
                // Phone and code are passed as typed, trimmed, even when empty. Since finish is
                // not called, this screen stays on the back stack beneath the next one.
                intent.putExtra("phone", mEdPhone.getText().toString().trim());
                intent.putExtra("code", mEdCode.getText().toString().trim());
                startActivity(intent);
                break;
        }
    }
}

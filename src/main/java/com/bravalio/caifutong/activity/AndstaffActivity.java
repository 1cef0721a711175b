/*
 * Registers a new staff member from a form: it checks that a name and phone were entered, then
 * posts them with the stored token to the user register endpoint. The response arrives in
 * httpListener under what 0. A success code closes the screen, and any other code shows the
 * server's message. BaseActivity has already created mQueue and read token by the time the save
 * button can be tapped.
 */
package com.bravalio.caifutong.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AndstaffActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout mRlBack;
    private Request<JSONObject> request;

    /**
     * Routes responses by the what value passed to mQueue.add; userregister uses 0. The server
     * marks success with code 1. A body without code or msg only prints the JSONException, so the
     * user gets no message.
     */
    HttpListener httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                // For what 1 only a failing code gives feedback; a code of 1 is silent.
                case 1:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 != code) {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // Success shows a long toast and finishes, returning the user to the
                        // previous screen.
                        if (1 == code) {
                            ToastUtil.showLongToast("添加成功");
                            finish();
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
            Log.e("onFailed", "--");
        }
    };
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private EditText mTvName;
    private EditText mTvPhone;
    private TextView mTvBaocun;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_andstaff;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mTvName = (EditText) findViewById(R.id.tv_name);
        mTvPhone = (EditText) findViewById(R.id.tv_phone);
        mTvBaocun = (TextView) findViewById(R.id.tv_baocun);
        mTvBaocun.setOnClickListener(this);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("添加员工");
    }

    @Override
    protected void setListener() {

    }

    /**
     * The phone is sent as "mobile" and the name as "nickname"; callers must pass the phone first.
     */
    private void userregister(String phone, String name) {
        request = NoHttp.createJsonObjectRequest("https://api.market.example/api/user/register", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("mobile",  phone);
        request.add("nickname", name);
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_baocun:
                // Unlike the product form, these checks do not trim, so whitespace-only input
                // passes and is sent as typed. The name is checked before the phone, and only the
                // first missing field is reported.
                if (TextUtils.isEmpty(mTvName.getText().toString())) {
                    ToastUtil.showLongToast("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(mTvPhone.getText().toString())) {
                    ToastUtil.showLongToast("请输入电话");
                    return;
                }
                userregister(mTvPhone.getText().toString(), mTvName.getText().toString());
                break;
        }

    }

}

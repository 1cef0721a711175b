/*
 * Adds a buyer: tapping tv_baocun checks that the name and phone are filled in, then buyercreate
 * posts them with the inherited token header through the inherited mQueue. httpListener handles
 * the reply to request id 0: code 1 shows a success toast and closes the screen, and any other
 * code shows the server's msg. A failed request is only logged, so the user stays on the form with
 * no message.
 */
package com.bravalio.caifutong.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * Description：AddCustomerActivity(添加客户：姓名和电话）
 */
public class AddCustomerActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private EditText mTvName;
    private EditText mTvPhone;
    private TextView mTvBaocun;
    private Request<JSONObject> request;

    /**
     * The what value 0 matches the id that buyercreate passes to mQueue.add; replies with other
     * ids fall through the switch unhandled.
     */
    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        // msg is read before code is checked, so a reply that lacks msg ends in
                        // the catch block even when code is 1, and no toast is shown.
                        String msg = response.get().getString("msg");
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_customer;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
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
        mTvTitle.setText("添加客户");
    }

    @Override
    protected void setListener() {

    }

    //添加客户
    private void buyercreate(String phone, String name) {
        // Each save builds a new request and replaces the field; the form values go as the POST
        // parameters mobile and nickname.
        request = NoHttp.createJsonObjectRequest("https://backend.example/api/buyer/create", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("mobile", phone);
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
                // TextUtils.isEmpty only catches an empty string, so a name or phone made of
                // spaces passes and is sent as typed.
                if (TextUtils.isEmpty(mTvName.getText().toString())) {
                    ToastUtil.showLongToast("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(mTvPhone.getText().toString())) {
                    ToastUtil.showLongToast("请输入电话");
                    return;
                }
                // The phone comes first, matching the buyercreate(phone, name) parameter order;
                // swapping them would send the name as the mobile number.
                buyercreate(mTvPhone.getText().toString(), mTvName.getText().toString());
                break;
        }
    }
}

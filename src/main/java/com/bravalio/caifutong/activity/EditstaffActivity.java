/*
 * Shows one staff member's name and phone from the intent and, on the save button, posts that
 * member's id to the user status endpoint. The request goes through the inherited mQueue with what
 * 0 and the inherited token header. httpListener then shows a toast with the outcome and closes
 * the screen only when the server's code is 1.
 */
package com.bravalio.caifutong.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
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

public class EditstaffActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvBaocun;
    private Request<JSONObject> request;
    /**
     * Staff id from the intent's "id" extra, set in initData; status() sends it, so it must be set
     * before save is tapped.
     */
    private String id;

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvBaocun = (TextView) findViewById(R.id.tv_baocun);
        mTvBaocun.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editstaff;
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("管理员工");
        mTvName.setText(getIntent().getStringExtra("name"));
        mTvPhone.setText(getIntent().getStringExtra("phone"));
        id = getIntent().getStringExtra("id");
    }

    /**
     * 提交员工状态
     */
    private void status() {
        // Only the id is sent, with no status value. The request is tagged what 0, so onSucceed
        // handles it in case 0.
        request = NoHttp.createJsonObjectRequest("https://api.example/api/user/status", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("id", id);
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    /**
     * 回调函数
     */
    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            // Responses are told apart by the what tag passed to mQueue.add; status() uses 0.
            switch (what) {
                case 0:
                    try {
                        // getInt and getString throw JSONException if "code" or "msg" is missing.
                        // The catch only logs it, so the screen stays open with no message.
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // A code of 1 counts as success: a long toast is shown and the activity
                        // closes. Any other code shows the server's msg and leaves the screen open
                        // for another try.
                        if (1 == code) {
                            ToastUtil.showLongToast("修改成功");
                            finish();
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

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
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures are only logged; the user sees no message and the screen stays open.
            Log.e("onFailed", "--");
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_baocun:
                status();
                break;
        }
    }
}

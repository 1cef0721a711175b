/*
 * Records a credit entry for one customer: the user picks a customer on a chooser screen, picks a
 * day on a date picker, types an amount and a remark, and the save button posts them to the
 * server. initData sets the date label to today and builds the picker. onActivityResult fills the
 * customer fields. onClick checks the inputs before sheqian sends the request, and httpListener
 * closes the screen once the server reports code 1.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordingCreditActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private TextView mTvName;
    private TextView mTvMoney;
    private LinearLayout mLlName;
    private EditText mEdMoney;
    private TextView mTvTime;
    private EditText mEdRemarks;
    private TextView mTvBaocun;
    /**
     * Day string sent as "theday". It starts as today in initData and is replaced each time the
     * picker reports a selection.
     */
    private String mTime;
    private TimePickerView pvTime;
    /**
     * Filled only by onActivityResult. While buyersid is empty or null, the save button refuses to
     * send.
     */
    private String name;
    private String buyersid;


    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mEdMoney = (EditText) findViewById(R.id.ed_money);
        mEdRemarks = (EditText) findViewById(R.id.ed_remarks);
        mTvBaocun = (TextView) findViewById(R.id.tv_baocun);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recording_credit;
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvBaocun.setOnClickListener(this);
        mLlName.setOnClickListener(this);
        mTvTime.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("记录赊欠");

        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so each month argument is one less than the month the
        // picker shows. Together with endDate, this bounds what the picker lets the user scroll
        // to.
        startDate.set(2020, 6, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        // Seeding mTime and the label with today means a save without touching the picker sends
        // today's date.
        mTime = getTimes(selectedDate.getTime());
        mTvTime.setText(mTime);

        // The callback writes to whatever view was passed to show(); onClick passes mTvTime, which
        // keeps the label and mTime in step.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                ((TextView) v).setText(getTimes(date));
                mTime = getTimes(date);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * Formats the date with the "yyyy-MM-dd" pattern, so it gives a zero-padded year, month and
     * day joined by dashes. The same string is both displayed and posted.
     */
    private String getTimes(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private Request<JSONObject> request;
    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson mGson = new Gson();
            // what is the int handed to mQueue.add; sheqian uses 1, so its reply lands in case 1.
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // In this branch a code of 1 is silent; any other code shows the server's
                        // msg.
                        if (1 != code) {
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
                        // Code 1 means the entry was stored. The screen closes without putting any
                        // result extra.
                        if (1 == code) {
                            ToastUtil.showLongToast("记录成功");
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
            // Failures are only logged, so the user sees no message when the request fails.
            Log.e("onFailed", "--");
        }
    };

    /**
     * Sends the amount as trimmed text with no numeric parsing here, so the server alone judges
     * its format.
     */
    private void sheqian() {
        request = NoHttp.createJsonObjectRequest("https://api.credit.example/api/order/sheqian", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("buyerid", buyersid);
        request.add("theday", mTime);
        request.add("money", mEdMoney.getText().toString().trim());
        request.add("remark", mEdRemarks.getText().toString().trim());
        mQueue.add(this, 1, request, httpListener, true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_name:
                Intent intent = new Intent(this, ChooseCustomerActivity.class);
                // 112 must match the check in onActivityResult, or the chosen customer is ignored.
                startActivityForResult(intent, 112);
                break;
            case R.id.tv_baocun:
                // Checks run in order: amount, then day label, then customer. Only the first
                // failure is shown, and nothing is sent until all three pass.
                if (TextUtils.isEmpty(mEdMoney.getText().toString().trim())) {
                    ToastUtil.showLongToast("金额不能为空");
                } else if ("请选择时间".equals(mTvTime.getText().toString())) {
                    ToastUtil.showLongToast("请选择时间");
                } else if (TextUtils.isEmpty(buyersid)) {
                    ToastUtil.showLongToast("请选择客户");
                } else {
                    sheqian();
                }
                break;
            case R.id.tv_time:
                // Passing mTvTime makes it the view the select callback receives and rewrites.
                pvTime.show(mTvTime);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return that carries data overwrites the customer. A
        // missing "id" extra gives null, and the save stays blocked.
        if (requestCode == 112 && data != null) {
            name = data.getStringExtra("name");
            mTvName.setText(name);
            buyersid = data.getStringExtra("id");
        }
    }

}

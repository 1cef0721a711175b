/*
 * Shows a business-performance summary for a chosen period and refreshes it from one POST
 * endpoint. initData makes today the default range and loads the day figures. The three tabs in
 * onClick pick day, month or custom mode; each mode builds a request with a type and a val
 * parameter and queues it with what code 0. The custom range is kept in sTime and eTime, which
 * start at today and are replaced when the two-date dialog reports a selection. Responses go to
 * httpListener, which maps the JSON data object onto the summary text views when code is 1.
 */
package com.bravalio.caifutong.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fantasy.doubledatepicker.DoubleDateSelectDialog;
import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.JingYingBean;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.bravalio.caifutong.view.MyListView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lifecycle hooks overridden here come from BaseActivity, and token and mQueue, used by every
 * request, are inherited from it.
 */
public class ManagementActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private TextView mTvToday;
    private View mVToday;
    private TextView mTvMonth;
    private View mVMonth;
    private TextView mTvCustom;
    private View mVCustom;
    private TextView mTvTime;
    private ImageView mTvDown;
    private LinearLayout mRlStart;
    private TextView mTvStart;
    private TextView mTvEnd;
    private TextView mTvAllMoney;
    private TextView mTvCredit;
    private TextView mTvAllSales;
    private TextView mTvSalesNum;
    private RelativeLayout mRlSalesNum;
    private TextView mTvSalesWeight;
    private RelativeLayout mRlSalesWeight;
    private TextView mTvDiscount;
    private RelativeLayout mRlDiscount;
    private TextView mTvNewCredit;
    private TextView mTvNewCreditMoney;
    private RelativeLayout mRlNewCredit;
    private TextView mTvRepaymentMoney;
    private RelativeLayout mRlRepayment;
    private TextView mTvAllCollection;
    private MyListView mLvSales;
    private LinearLayout mLlLaout;
    /**
     * Start and end of the custom range. Both start as today's yyyy-MM-dd date in initData, are
     * overwritten only by the picker callback, and are sent joined by a comma in yejizi.
     */
    String sTime = "";
    String eTime = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_management;
    }

    @Override
    protected void initView() {
        // Each view given a listener here routes to onClick, which switches on the view id.
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvAdd.setOnClickListener(this);
        mTvToday = (TextView) findViewById(R.id.tv_today);
        mTvToday.setOnClickListener(this);
        mVToday = (View) findViewById(R.id.v_today);
        mVToday.setOnClickListener(this);
        mTvMonth = (TextView) findViewById(R.id.tv_month);
        mTvMonth.setOnClickListener(this);
        mVMonth = (View) findViewById(R.id.v_month);
        mVMonth.setOnClickListener(this);
        mTvCustom = (TextView) findViewById(R.id.tv_custom);
        mTvCustom.setOnClickListener(this);
        mVCustom = (View) findViewById(R.id.v_custom);
        mVCustom.setOnClickListener(this);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvDown = (ImageView) findViewById(R.id.iv_down);
        mRlStart = (LinearLayout) findViewById(R.id.rl_start);
        mRlStart.setOnClickListener(this);
        mTvAllSales = (TextView) findViewById(R.id.tv_all_sales);
        mTvAllSales.setOnClickListener(this);
        mTvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        mTvAllMoney.setOnClickListener(this);
        mTvCredit = (TextView) findViewById(R.id.tv_credit);
        mTvCredit.setOnClickListener(this);
        mTvSalesNum = (TextView) findViewById(R.id.tv_sales_num);
        mTvSalesNum.setOnClickListener(this);
        mRlSalesNum = (RelativeLayout) findViewById(R.id.rl_sales_num);
        mRlSalesNum.setOnClickListener(this);
        mTvSalesWeight = (TextView) findViewById(R.id.tv_sales_weight);
        mTvSalesWeight.setOnClickListener(this);
        mRlSalesWeight = (RelativeLayout) findViewById(R.id.rl_sales_weight);
        mRlSalesWeight.setOnClickListener(this);
        mTvDiscount = (TextView) findViewById(R.id.tv_discount);
        mTvDiscount.setOnClickListener(this);
        mRlDiscount = (RelativeLayout) findViewById(R.id.rl_discount);
        mRlDiscount.setOnClickListener(this);
        mTvNewCredit = (TextView) findViewById(R.id.tv_new_credit);
        mTvNewCredit.setOnClickListener(this);
        mTvNewCreditMoney = (TextView) findViewById(R.id.tv_new_credit_money);
        mTvNewCreditMoney.setOnClickListener(this);
        mRlNewCredit = (RelativeLayout) findViewById(R.id.rl_new_credit);
        mRlNewCredit.setOnClickListener(this);
        mTvRepaymentMoney = (TextView) findViewById(R.id.tv_repayment_money);
        mTvRepaymentMoney.setOnClickListener(this);
        mRlRepayment = (RelativeLayout) findViewById(R.id.rl_repayment);
        mRlRepayment.setOnClickListener(this);
        mTvAllCollection = (TextView) findViewById(R.id.tv_all_collection);
        mTvAllCollection.setOnClickListener(this);
        mLvSales = (MyListView) findViewById(R.id.lv_sales);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.parseColor("#ffffff"));
        StatusBarCompat.setStatusBar(Color.parseColor("#ffffff"), this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        mTvTitle.setText("经营业绩");
        // Bounds for the date dialog. The earliest date is fixed, and the latest is today as of
        // when initData runs, so a dialog first opened after midnight still caps at the earlier
        // day.
        allowedSmallestTime = "2021-11-12";
        allowedBiggestTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        defaultChooseDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        sTime = defaultChooseDate;
        eTime = defaultChooseDate;
        // The range label starts as today to today, joined by the same 至 separator that the picker
        // callback uses.
        mTvTime.setText(defaultChooseDate + "至" + defaultChooseDate);
        // Loads today's figures at startup, before any tab is tapped.
        yejiday();
    }

    private String allowedSmallestTime;
    private String allowedBiggestTime;
    private String defaultChooseDate;
    private DoubleDateSelectDialog mDoubleTimeSelectDialog;
    /**
     * Holds only the most recently built request, because each loader replaces it before queuing.
     */
    private Request<JSONObject> request;

    //今日
    private void yejiday() {
        // val is today's date as yyyy-MM-dd, computed fresh on each call and not taken from sTime.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Log.e("date",date);
        request = NoHttp.createJsonObjectRequest("https://shop.example/api/yeji/index", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("type", "day");
        request.add("val", date);
        // All three loaders use what code 0, which is the only code onSucceed handles.
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    //月
    private void yejimouth() {
        // Month mode sends only the year and month (yyyy-MM) with type month.
        String date = new SimpleDateFormat("yyyy-MM").format(new Date());
        request = NoHttp.createJsonObjectRequest("https://shop.example/api/yeji/index", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("type", "month");
        request.add("val", date);
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    //自定义
    private void yejizi() {
        request = NoHttp.createJsonObjectRequest("https://shop.example/api/yeji/index", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("type", "dingyi");
        // Custom mode sends both ends in one val, start first, as in yyyy-MM-dd,yyyy-MM-dd. Before
        // any selection, both halves are today's date.
        request.add("val", sTime + "," + eTime);
        mQueue.add(this, 0, request, httpListener, true, true);
    }


    public void showCustomTimePicker() {
        // The dialog is built once and reused. The bounds and default date it was created with
        // therefore stay fixed for the life of the activity.
        if (null == mDoubleTimeSelectDialog) {
            mDoubleTimeSelectDialog = new DoubleDateSelectDialog(this,
                    allowedSmallestTime, allowedBiggestTime, defaultChooseDate);
            mDoubleTimeSelectDialog.setOnDateSelectFinished(new DoubleDateSelectDialog.OnDateSelectFinished() {
                @Override
                public void onSelectFinished(String sTime, String eTime) {
                    // The callback parameters shadow the fields, so ManagementActivity.this is
                    // needed to store them before the custom reload.
                    mTvTime.setText(sTime + "至" + eTime);
                    ManagementActivity.this.sTime = sTime;
                    ManagementActivity.this.eTime = eTime;
                    yejizi();
                }
            });
            mDoubleTimeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        // The isShowing check stops show from being called again while the dialog is already on
        // screen.
        if (!mDoubleTimeSelectDialog.isShowing()) {
            mDoubleTimeSelectDialog.show();
        }
    }

    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            // Only what code 0 is handled, and every request in this activity uses it.
            if (what == 0) {
                try {
                    // getInt and getString throw JSONException when code or msg is missing. That
                    // skips both the update and the toast and leaves the old figures in place.
                    int code = response.get().getInt("code");
                    String msg = response.get().getString("msg");
                    // Code 1 means success. Any other code shows the server's msg as a toast and
                    // leaves the figures unchanged.
                    if (1 == code) {
                        // Re-parses the whole response text with Gson instead of reading fields
                        // from the JSONObject, and keeps only the data part.
                        JingYingBean.DataBean jingYingBean = gson.fromJson(response.get().toString(), JingYingBean.class).getData();
                        // Appending an empty string turns each value into text, so the
                        // setText(CharSequence) overload is used. zhk fills both total fields, and
                        // sq fills both credit fields.
                        mTvAllMoney.setText(jingYingBean.getZhk() + "");
                        mTvAllSales.setText(jingYingBean.getZhk() + "");
                        mTvCredit.setText(jingYingBean.getSq() + "");
                        mTvSalesNum.setText(jingYingBean.getXssl() + "");
                        mTvSalesWeight.setText(jingYingBean.getXszl() + "");
                        mTvDiscount.setText(jingYingBean.getYouhui() + "");
                        mTvNewCredit.setText(jingYingBean.getXzsq() + "");
                        mTvNewCreditMoney.setText(jingYingBean.getSq() + "");
                        mTvRepaymentMoney.setText(jingYingBean.getHk() + "");
                        mTvAllCollection.setText(jingYingBean.getZsk() + "");
                    } else {
                        ToastUtil.showShortToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures are only logged, and the previously shown figures stay on screen.
            Log.e("onFailed", "--");
        }
    };

    @Override
    public void onClick(View view) {
        // The three tab cases differ only in which label turns green (#1AB358), which indicator
        // view is shown and which loader runs. The other two labels return to #222222.
        switch (view.getId()) {
            case R.id.tv_today:
            case R.id.v_today:
                mTvTime.setVisibility(View.GONE);
                mTvToday.setTextColor(Color.parseColor("#1AB358"));
                mTvMonth.setTextColor(Color.parseColor("#222222"));
                mTvCustom.setTextColor(Color.parseColor("#222222"));
                mVToday.setVisibility(View.VISIBLE);
                mVMonth.setVisibility(View.GONE);
                mVCustom.setVisibility(View.GONE);
                mTvDown.setVisibility(View.GONE);
                yejiday();
                break;
            case R.id.tv_month:
            case R.id.v_month:
                mTvTime.setVisibility(View.GONE);
                mTvMonth.setTextColor(Color.parseColor("#1AB358"));
                mTvToday.setTextColor(Color.parseColor("#222222"));
                mTvCustom.setTextColor(Color.parseColor("#222222"));
                mVMonth.setVisibility(View.VISIBLE);
                mVToday.setVisibility(View.GONE);
                mVCustom.setVisibility(View.GONE);
                mTvDown.setVisibility(View.GONE);
                yejimouth();
                break;
            case R.id.tv_custom:
            case R.id.v_custom:
                // Only the custom tab shows the range label and the down arrow. It reloads with
                // the stored range without opening the picker.
                mTvTime.setVisibility(View.VISIBLE);
                mTvCustom.setTextColor(Color.parseColor("#1AB358"));
                mTvToday.setTextColor(Color.parseColor("#222222"));
                mTvMonth.setTextColor(Color.parseColor("#222222"));
                mVCustom.setVisibility(View.VISIBLE);
                mVToday.setVisibility(View.GONE);
                mVMonth.setVisibility(View.GONE);
                mTvDown.setVisibility(View.VISIBLE);
                yejizi();
                break;
            // Either the row or the range label opens the picker. A finished selection then
            // updates sTime and eTime and reloads through yejizi.
            case R.id.rl_start:
            case R.id.tv_time:
                showCustomTimePicker();
                break;
            // Back closes the activity without cancelling a request that is still queued.
            case R.id.rl_back:
                finish();
                break;
        }
    }

}

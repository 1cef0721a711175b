/*
 * Shows a list of buyers fetched from the server in a single request, and lets the user leave
 * through the back control. initData binds a RepaymentAdapter to pageList and then calls
 * buyerlists, which posts with the inherited token and queues the request under what 0. On a
 * successful reply, the listener parses the body with Gson, replaces pageList's contents and tells
 * the adapter to redraw. The adapter and the listener share the same pageList instance, so the
 * list is cleared and refilled rather than reassigned.
 */
package com.bravalio.caifutong.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.RepaymentAdapter;
import com.bravalio.caifutong.bean.BuyersBean;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RepaymentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;

    private TextView mTvTitle;

    private TextView mTvAdd;

    private LinearLayout mLlLaout;

    private EditText mEdSearch;

    private ListView mLvRepayment;

    private TextView mTvCancel;

    private RepaymentAdapter repaymentAdapter;

    private Request<JSONObject> request;

    /**
     * This list is handed to the adapter in initData, and the adapter is built on it, so this same
     * instance must be kept; it is refilled in place, never replaced.
     */
    private ArrayList<BuyersBean.DataBean.PageListBean> pageList = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_repayment;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mEdSearch = (EditText) findViewById(R.id.ed_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mLvRepayment = (ListView) findViewById(R.id.lv_repayment);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);

        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        // The adapter must exist before buyerlists runs, because the reply handler calls
        // notifyDataSetChanged on it.
        repaymentAdapter = new RepaymentAdapter(RepaymentActivity.this, pageList);
        mLvRepayment.setAdapter(repaymentAdapter);
        buyerlists();
    }

    private void buyerlists() {
        request = NoHttp.createJsonObjectRequest("https://pay.example/api/buyer/lists", RequestMethod.POST);

        request.addHeader("token", token);

        request.add("pageNum", 1);

        // Together with pageNum 1, this asks for up to 10000 rows in one reply; no later page is
        // ever requested.
        request.add("pageSize", 10000);

        // The what value 0 routes the reply to case 0 in httpListener.
        mQueue.add(this, 0, request, httpListener, true, true);
    }


    /**
     * Handles each reply by the what value it was queued with. A code of 1 in the JSON body means
     * success; any other code shows the body's msg as a toast.
     */
    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            // Clearing before addAll means a repeated load replaces the rows
                            // instead of appending duplicates.
                            pageList.clear();
                            BuyersBean bean = gson.fromJson(response.get().toString(), BuyersBean.class);

                            pageList.addAll(bean.getData().getPageList());

                            repaymentAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // No request in this activity is queued with what 1, so this branch only shows msg
                // when code is not 1.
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
            // A transport failure is only logged, and the list keeps whatever it showed before.
            Log.e("onFailed", "--");

        }
    };

    @Override
    public void onClick(View v) {
        // Only the back control is handled; every other click falls to default and does nothing.
        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;

            default:
                break;
        }
    }
}

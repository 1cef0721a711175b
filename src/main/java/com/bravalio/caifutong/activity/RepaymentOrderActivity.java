/*
 * Lists a buyer's orders and lets the user choose which ones to repay, keeping a running total and
 * count. The buyer id comes from the "id" extra and is sent as "uid2" in a request whose what code
 * 0 replaces OrderList. Row taps toggle one order's choose flag, and the select-all control sets
 * or clears every flag. Each path recomputes all, the count label and isAll over the whole list.
 * The repay button joins the chosen order ids and passes them, with all and the forwarded buyer
 * extras, to RepaymentCashierActivity.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.RepaymentOrderAdapter;
import com.bravalio.caifutong.bean.OrderListBean;
import com.bravalio.caifutong.util.Arith;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：订单还款
 */

public class RepaymentOrderActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private TextView mTvDan;
    private TextView mTvHeJi;
    private ImageView mIvWeixuan;
    private TextView mTvHuanKuan;
    private TextView mTvquanxuan;
    private LinearLayout mLlquanxuan;
    private LinearLayout mLlLaout;
    private ListView mLvOrder;
    private Request<JSONObject> request;
    private RepaymentOrderAdapter repaymentOrderAdapter;
    /**
     * Backs the ListView. Each bean's choose flag is the selection state that totals and the repay
     * button read.
     */
    private List<OrderListBean.DataBean.PageListBean> OrderList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repayment_order;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvDan = (TextView) findViewById(R.id.tv_dan);
        mTvHeJi = (TextView) findViewById(R.id.tv_heji);
        mIvWeixuan = (ImageView) findViewById(R.id.iv_weixuan);
        mTvHuanKuan = (TextView) findViewById(R.id.tv_huankuan);
        mTvquanxuan = (TextView) findViewById(R.id.tv_quanxuan);
        mLlquanxuan = (LinearLayout) findViewById(R.id.ll_quanxuan);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mLvOrder = (ListView) findViewById(R.id.lv_order);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mLlquanxuan.setOnClickListener(this);
        mTvHuanKuan.setOnClickListener(this);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the orders on every resume and resets the total, the count and the select-all
        // state to nothing chosen. This keeps the labels consistent with the freshly loaded list.
        orderlists();
        mTvHeJi.setText("合计:¥0.0");
        mTvDan.setText("0");
        all = 0;
        isAll = false;
        mIvWeixuan.setBackgroundResource(R.mipmap.weixuan);
        mTvquanxuan.setText("全选");
    }

    @Override
    protected void initData() {
        mTvTitle.setText("订单还款");
        repaymentOrderAdapter = new RepaymentOrderAdapter(RepaymentOrderActivity.this, OrderList);
        mLvOrder.setAdapter(repaymentOrderAdapter);
        mLvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int i, long l) {
                // Flips only the tapped order. The total and count are then rebuilt from the whole
                // list rather than adjusted by one row's amount.
                boolean cansel = OrderList.get(i).isChoose();
                OrderList.get(i).setChoose(!cansel);
                repaymentOrderAdapter.notifyDataSetChanged();
                all = 0;
                int a = 0;
                for (int j = 0; j < OrderList.size(); j++) {
                    OrderListBean.DataBean.PageListBean pageListBean = OrderList.get(j);
                    if (OrderList.get(j).isChoose()) {
                        // The amount for an order is total + (youhui - paid). With total "100",
                        // youhui "5" and paid "20" it is 100 + (5 - 20) = 85. A null or
                        // non-numeric field makes Double.parseDouble throw.
                        double youhui = Arith.sub(Double.parseDouble(pageListBean.getYouhui()), Double.parseDouble(pageListBean.getPaid()));
                        double money = Arith.add(Double.parseDouble(pageListBean.getTotal()), youhui);
                        all = Arith.add(all, money);
                        a++;
                    }
                }
                mTvHeJi.setText("合计:¥" + all);
                mTvDan.setText("" + a);
                // Choosing the last unchosen order by hand switches the control to its "all
                // chosen" state, and unchoosing any order switches it back.
                if (a == OrderList.size()) {
                    mIvWeixuan.setBackgroundResource(R.mipmap.yixuan);
                    mTvquanxuan.setText("反选");
                    isAll = true;
                } else {
                    isAll = false;
                    mIvWeixuan.setBackgroundResource(R.mipmap.weixuan);
                    mTvquanxuan.setText("全选");
                }
            }
        });
    }

    /**
     * Tells whether every order is chosen. ll_quanxuan reads it to decide between clearing and
     * choosing all.
     */
    boolean isAll = false;

    private void orderlists() {
        request = NoHttp.createJsonObjectRequest("https://app.example/api/order/lists", RequestMethod.POST);
        // 添加到请求队列
        request.addHeader("token", token);
        // Asks for up to 200 orders with pay "-1" for the buyer whose id was passed in by the
        // previous screen.
        request.add("pay", "-1");
        request.add("uid2", getIntent().getStringExtra("id"));
        request.add("pageNum", 1);
        request.add("pageSize", 200);
        mQueue.add(RepaymentOrderActivity.this, 0, request, httpListener, true, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_quanxuan:
                // When all orders are chosen, a tap clears every flag and sets the total and count
                // to zero.
                if (isAll) {
                    for (int i = 0; i < OrderList.size(); i++) {
                        OrderList.get(i).setChoose(false);
                    }
                    mTvDan.setText("0");
                    mTvHeJi.setText("合计:¥0");
                    mTvquanxuan.setText("全选");
                    mIvWeixuan.setBackgroundResource(R.mipmap.weixuan);
                    isAll = false;
                    all = 0;
                    repaymentOrderAdapter.notifyDataSetChanged();
                } else {
                    // Otherwise every order is chosen, and the total is computed with the same
                    // formula as a row tap.
                    all = 0;
                    int a = 0;
                    for (int i = 0; i < OrderList.size(); i++) {
                        OrderListBean.DataBean.PageListBean pageListBean = OrderList.get(i);
                        pageListBean.setChoose(true);
                        double youhui = Arith.sub(Double.parseDouble(pageListBean.getYouhui()), Double.parseDouble(pageListBean.getPaid()));
                        double money = Arith.add(Double.parseDouble(pageListBean.getTotal()), youhui);
                        all = Arith.add(all, money);
                        a++;
                    }
                    mIvWeixuan.setBackgroundResource(R.mipmap.yixuan);
                    mTvHeJi.setText("合计:¥" + all);
                    mTvDan.setText("" + a);
                    mTvquanxuan.setText("反选");
                    isAll = true;
                    repaymentOrderAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_huankuan:
                // Joins the chosen ids with a trailing comma. Ids 12 and 15 give "12,15,".
                String orderid = "";
                for (int i = 0; i < OrderList.size(); i++) {
                    if (OrderList.get(i).isChoose()) orderid += OrderList.get(i).getId() + ",";
                }
                // The check is on the computed total, not the count, so a selection whose amounts
                // add up to 0 gets the same toast as no selection.
                if (all == 0) {
                    ToastUtil.showLongToast("请选择订单");
                } else {
                    Intent intent = new Intent(RepaymentOrderActivity.this, RepaymentCashierActivity.class);
                    // Forwards the buyer extras received from the list screen unchanged, and adds
                    // the joined order ids and the total as strings.
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("name", getIntent().getStringExtra("name"));
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("xiaqian", getIntent().getStringExtra("xiaqian"));
                    intent.putExtra("money", all + "");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Sum of the amounts of the chosen orders. Every selection path recomputes it, and onResume
     * resets it.
     */
    double all = 0;

    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, final Response<JSONObject> response) {
            // 请求成功
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // A code of 1 replaces the whole list with the new page. Any other code
                        // shows the server message and leaves the list as is.
                        if (1 == code) {
                            OrderList.clear();
                            OrderListBean orderListBean = gson.fromJson(response.get().toString(), OrderListBean.class);
                            OrderList.addAll(orderListBean.getData().getPageList());
                            repaymentOrderAdapter.notifyDataSetChanged();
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
            // 请求失败
            Log.e("onFailed", "--");
        }

    };
}

/*
 * Fetches one order's details from the server and shows them read-only: buyer, ticket number,
 * time, payment state, totals, amount still owing, and the order lines in a list. initData sets
 * the title and calls detail(), which posts the order id taken from the launching Intent along
 * with the token. The response comes back through httpListener, which Gson-parses the full JSON
 * into OrederDetailsBean and fills the views. The edit button opens ModifyActivity for the same
 * order id.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.OrderDetailsAdapter;
import com.bravalio.caifutong.bean.OrederDetailsBean;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBeforeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvAdd, mTvTitle, mTvGoods, mTvName, mTvCaozuo, mTvDanhao, mTvTime, mTvTotal, mTvPaid,
            mTvQiankuan, mTvXiugai, mTvZuofei, mTvState;

    private RelativeLayout mRlBack;

    private LinearLayout mLlLaout;
    private ListView mLvDetails;

    private Request<JSONObject> request;
    /**
     * Despite its prefix this is an ImageView: a mark shown when the order was changed or voided.
     */
    private ImageView mTvGai;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_before;
    }

    @Override
    protected void initView() {
        mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvAdd = findViewById(R.id.tv_add);
        mLvDetails = findViewById(R.id.lv_details);
        mLlLaout = findViewById(R.id.ll_laout);
        mTvName = findViewById(R.id.tv_name);
        mTvDanhao = findViewById(R.id.tv_danhao);
        mTvTime = findViewById(R.id.tv_time);
        mTvState = findViewById(R.id.tv_state);
        mTvGoods = findViewById(R.id.tv_goods);
        mTvCaozuo = findViewById(R.id.tv_caozuo);
        mTvTotal = findViewById(R.id.tv_total);
        mTvPaid = findViewById(R.id.tv_paid);
        mTvQiankuan = findViewById(R.id.tv_qiankuan);
        mTvXiugai = findViewById(R.id.tv_xiugai);
        mTvXiugai.setOnClickListener(this);
        mTvGai = findViewById(R.id.iv_gai);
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
        mTvTitle.setText("改单前");
        detail();
    }

    private void detail() {
        // The order id comes from the "orderid" extra and type is fixed at 1. The what value 0
        // routes the response to case 0 of httpListener.
        request = NoHttp.createJsonObjectRequest("https://api.example/api/order/detail", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("orderid", getIntent().getStringExtra("orderid"));
        request.add("type", 1);
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    /**
     * Receives responses by their what value. A server code of 1 means success; any other code
     * shows the server's msg as a toast. A JSON field missing from the response is caught and only
     * printed.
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
                            OrederDetailsBean orederDetailsBean = gson.fromJson(response.get().toString(), OrederDetailsBean.class);
                            OrederDetailsBean.DataBean.OrderinfoBean orderinfo = orederDetailsBean.getData().getOrderinfo();
                            mTvGoods.setText(orderinfo.getKeyword());
                            mTvName.setText(orderinfo.getBuyer());
                            mTvDanhao.setText(orderinfo.getPiaohao() + "");
                            mTvTime.setText(orderinfo.getAddt());
                            // A non-zero change flag shows the mark; pay state 4 below also shows
                            // it and swaps its background.
                            if (orderinfo.getChange() != 0) {
                                mTvGai.setVisibility(View.VISIBLE);
                            }

                            // Pay maps to the state label: -1 and 0 are owing, 1 settled, 2
                            // refund, 3 return, 4 void. Any other value leaves the label
                            // unchanged.
                            if (orderinfo.getPay() == -1 || orderinfo.getPay() == 0) {
                                mTvState.setText("赊欠");
                            } else if (orderinfo.getPay() == 1) {
                                mTvState.setText("已结清");
                            } else if (orderinfo.getPay() == 2) {
                                mTvState.setText("退款");
                            } else if (orderinfo.getPay() == 3) {
                                mTvState.setText("退货");
                            } else if (orderinfo.getPay() == 4) {
                                mTvState.setText("作废");
                                mTvGai.setVisibility(View.VISIBLE);
                                mTvGai.setBackgroundResource(R.mipmap.ic_launcher);
                            }

                            String st = orderinfo.getTotal();
                            mTvCaozuo.setText(orderinfo.getCaozuo());
                            mTvTotal.setText(st);
                            mTvPaid.setText(orderinfo.getPaid());

                            // Double.parseDouble requires total, youhui and paid to be numeric
                            // strings.
                            double num1 = Double.parseDouble(st);

                            double num2 = Double.parseDouble(orderinfo.getYouhui());

                            double num3 = Double.parseDouble(orderinfo.getPaid());

                            // Owing is total plus youhui minus paid. For example, total 100,
                            // youhui 5 and paid 80 give 25.0元. A paid amount of 120 gives a
                            // negative result, which shows as 0元.
                            double num = num1 + num2 - num3;

                            if (num > 0) {
                                mTvQiankuan.setText(num + "元");
                            } else {
                                mTvQiankuan.setText("0元");
                            }

                            List<OrederDetailsBean.DataBean.OrderlistBean> orderlist = orederDetailsBean.getData().getOrderlist();
                            // A new adapter is set on every successful fetch, so a reload replaces
                            // the list contents.
                            OrderDetailsAdapter orderDetailsAdapter = new OrderDetailsAdapter(OrderBeforeActivity.this, orderlist);
                            mLvDetails.setAdapter(orderDetailsAdapter);
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        // On success of a request sent with what 1, detail() runs again so the
                        // screen shows the server's current state.
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            detail();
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
            // A failed request is only logged; the views keep what they showed before.
            Log.e("onFailed", "--");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_xiugai:
                // Passes along the same order id this screen was opened with, so the edit screen
                // works on the displayed order.
                Intent intent = new Intent(OrderBeforeActivity.this, ModifyActivity.class);
                intent.putExtra("orderid", getIntent().getStringExtra("orderid"));
                startActivity(intent);
                break;
        }
    }

}

/*
 * Shows one order, identified by the "orderid" extra of the launching intent, and lets the user
 * void it, revoke it, or open related screens. initData calls detail(), which posts with what code
 * 0. On success the shared httpListener fills the buyer, ticket, payment-state and amount views
 * and binds the line items to the ListView. The void and revoke buttons post to the change
 * endpoint with what code 1, and a successful reply there calls detail() again so the screen shows
 * the new state. The activity stays registered on EventBus until onDestroy, and any MessgaeEvent
 * posted meanwhile closes it.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.bravalio.caifutong.bean.MessgaeEvent;
import com.bravalio.caifutong.bean.OrederDetailsBean;
import com.bravalio.caifutong.util.Arith;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private ListView mLvDetails;
    private LinearLayout mLlLaout;
    private LinearLayout mLlState;
    private LinearLayout mLlHuoPin;
    private TextView mTvName;
    private TextView mTvDanhao;
    private TextView mTvTime;
    private TextView mTvState;
    private TextView mTvGoods;
    private TextView mTvCaozuo;
    private TextView mTvTotal;
    private TextView mTvPaid;
    private TextView mTvQiankuan;
    private TextView mTvChexiao;
    private TextView mTvXiugai;
    private TextView mTvZuofei;
    /**
     * Despite its Tv prefix this is an ImageView; it is made visible when change is nonzero or pay
     * is 4, and no code here hides it again.
     */
    private ImageView mTvGai;
    /**
     * Holds only the most recently built request; detail, orderchange and orderchexiao each
     * overwrite it before queuing.
     */
    private Request<JSONObject> request;


    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; without that unregister the bus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLvDetails = (ListView) findViewById(R.id.lv_details);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mLlState = (LinearLayout) findViewById(R.id.ll_state);
        mLlHuoPin = (LinearLayout) findViewById(R.id.ll_huopin);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvDanhao = (TextView) findViewById(R.id.tv_danhao);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvGoods = (TextView) findViewById(R.id.tv_goods);
        mTvCaozuo = (TextView) findViewById(R.id.tv_caozuo);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mTvPaid = (TextView) findViewById(R.id.tv_paid);
        mTvQiankuan = (TextView) findViewById(R.id.tv_qiankuan);
        // The field is named Chexiao but is bound to tv_chaoxiao, which is the id onClick matches
        // to run orderchexiao.
        mTvChexiao = (TextView) findViewById(R.id.tv_chaoxiao);
        mTvXiugai = (TextView) findViewById(R.id.tv_xiugai);
        mTvXiugai.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        mTvZuofei = (TextView) findViewById(R.id.tv_zuofei);
        mTvGai = (ImageView) findViewById(R.id.iv_gai);
        mTvZuofei.setOnClickListener(this);
        mTvChexiao.setOnClickListener(this);


    }

    /**
     * Any MessgaeEvent closes this screen, whatever it carries; the event object is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessgaeEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void initData() {

        // Relies on initView having already bound mTvTitle, and starts the what-0 detail load.
        mTvTitle.setText("订单详情");
        detail();
    }

    /**
     * One listener serves every request from this screen; the what code picks the handling: 0
     * renders a detail response, 1 checks a status-change response.
     */
    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        // A code of 1 means success; any other code only shows msg as a toast. A
                        // missing code or msg raises JSONException, which is logged and leaves the
                        // views as they were.
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            // The same JSON is parsed a second time by Gson into the typed bean,
                            // and every view below is filled from it.
                            OrederDetailsBean orederDetailsBean = gson.fromJson(response.get().toString(), OrederDetailsBean.class);

                            OrederDetailsBean.DataBean.OrderinfoBean orderinfo = orederDetailsBean.getData().getOrderinfo();
                            mTvGoods.setText(orderinfo.getKeyword());
                            mTvName.setText(orderinfo.getBuyer());
                            mTvTime.setText(orderinfo.getAddt());
                            // An empty or null keyword shows a fixed label instead of "票号:" plus
                            // the piaohao value, and hides the goods row; otherwise that row is
                            // shown again.
                            if (TextUtils.isEmpty(orderinfo.getKeyword())) {
                                mTvDanhao.setText("赊欠白条");
                                mLlHuoPin.setVisibility(View.GONE);

                            } else {
                                mTvDanhao.setText("票号:" + orderinfo.getPiaohao());
                                mLlHuoPin.setVisibility(View.VISIBLE);

                            }
                            // A nonzero change flag shows the mTvGai image and relabels tv_add,
                            // which opens OrderBeforeActivity. Nothing resets that label when
                            // change is 0.
                            if (orderinfo.getChange() != 0) {
                                mTvGai.setVisibility(View.VISIBLE);
                                mTvAdd.setText("改单前");

                            }
                            //支付状态
                            if (orderinfo.getPay() == -1) {
                                // pay -1 and pay 0 share the same state label, but only pay 0 can
                                // show the revoke button. pay values outside -1..4 match no
                                // branch, and mTvState keeps its previous text.
                                mTvState.setText("赊欠");
                                mTvChexiao.setVisibility(View.GONE);
                            } else if (orderinfo.getPay() == 0) {
                                mTvState.setText("赊欠");
                                // This is an exact string comparison, so a paid value such as "0"
                                // or "0.0" counts as nonzero and shows the revoke button.
                                if (orderinfo.getPaid().equals("0.00")) {
                                    mTvChexiao.setVisibility(View.GONE);
                                } else {
                                    mTvChexiao.setVisibility(View.VISIBLE);
                                }


                            } else if (orderinfo.getPay() == 1) {
                                mTvChexiao.setVisibility(View.GONE);
                                mTvState.setText("已结清");

                            } else if (orderinfo.getPay() == 2) {
                                mTvChexiao.setVisibility(View.GONE);
                                mTvState.setText("退款");

                            } else if (orderinfo.getPay() == 3) {
                                mTvChexiao.setVisibility(View.GONE);
                                mTvState.setText("退货");
                            } else if (orderinfo.getPay() == 4) {//作废
                                // Voided orders hide the whole mLlState row and show mTvGai; this
                                // branch leaves mTvChexiao's visibility untouched.
                                mLlState.setVisibility(View.GONE);
                                mTvState.setText("作废");
                                mTvGai.setVisibility(View.VISIBLE);

                            }

                            String total = orderinfo.getTotal();//总金额
                            mTvCaozuo.setText(orderinfo.getCaozuo());
                            mTvTotal.setText(total);//总额
                            mTvPaid.setText(orderinfo.getPaid());//已付款
                            // youhui, paid and total must be numeric strings. Double.parseDouble
                            // throws NumberFormatException otherwise, and the surrounding catch
                            // handles only JSONException.
                            double qian = Arith.sub(Double.parseDouble(orderinfo.getYouhui()), Double.parseDouble(orderinfo.getPaid()));

                            double z = Arith.add(Double.parseDouble(total), qian);
                            // Only a positive z is shown, with 元 appended. For example, a z of
                            // -3.5 or 0 displays "0元".
                            if (z > 0) {
                                mTvQiankuan.setText(z + "元");//欠款
                            } else {
                                mTvQiankuan.setText(0 + "元");//欠款
                            }


                            // A new adapter is built on every successful load, so a reload after a
                            // status change replaces the whole item list.
                            List<OrederDetailsBean.DataBean.OrderlistBean> orderlistBeans = orederDetailsBean.getData().getOrderlist();
                            OrderDetailsAdapter orderDetailsAdapter = new OrderDetailsAdapter(OrderDetailsActivity.this, orderlistBeans);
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
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            // A successful void or revoke triggers a fresh detail() load, which
                            // re-renders the state and amounts from the server.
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
            // A failure is only logged; the user sees no message, and the screen keeps whatever it
            // last showed.
            Log.e("onFailed", "--");
        }
    };
    private void detail() {
        // Queued with what code 0, so the response is rendered by the detail branch of
        // httpListener.
        request = NoHttp.createJsonObjectRequest("https://orders.example/api/order/detail", RequestMethod.POST);
        request.addHeader("token",token);
        // The orderid is read from the launching intent on every call, so detail, orderchange and
        // orderchexiao always target the same order.
        request.add("orderid", getIntent().getStringExtra("orderid"));
        request.add("type", 0);
        mQueue.add(OrderDetailsActivity.this, 0, request, httpListener, true, true);
    }
    private void orderchange() {
        request = NoHttp.createJsonObjectRequest("https://orders.example/api/order/change", RequestMethod.POST);
        request.addHeader("token",token);
        request.add("orderid", getIntent().getStringExtra("orderid"));
        // Status 2 is what the tv_zuofei button sends. The what code 1 means the reply only
        // triggers a reload.
        request.add("status", 2);
        mQueue.add(OrderDetailsActivity.this, 1, request, httpListener, true, true);
    }


    //撤销
    private void orderchexiao() {
        request = NoHttp.createJsonObjectRequest("https://orders.example/api/order/change", RequestMethod.POST);
        request.addHeader("token",token);
        request.add("orderid", getIntent().getStringExtra("orderid"));
        // Status 1 is what the tv_chaoxiao button sends. The request has the same shape as
        // orderchange apart from this value.
        request.add("status", 1);
        mQueue.add(OrderDetailsActivity.this, 1, request, httpListener, true, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;

            // Both navigation targets receive the same orderid extra this screen was opened with.
            case R.id.tv_add:
                Intent intent = new Intent(this, OrderBeforeActivity.class);
                intent.putExtra("orderid", getIntent().getStringExtra("orderid"));
                startActivity(intent);
                break;
            case R.id.tv_zuofei:
                orderchange();
                break;
            case R.id.tv_xiugai:
                Intent intent2 = new Intent(this, ModifyActivity.class);
                intent2.putExtra("orderid", getIntent().getStringExtra("orderid"));
                startActivity(intent2);

                break;
            case R.id.tv_chaoxiao:
                orderchexiao();

                break;
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }
}

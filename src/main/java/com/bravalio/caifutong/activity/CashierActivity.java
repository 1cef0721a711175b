/*
 * Runs a checkout screen that totals a list of goods, lets the user key in an adjustment or a
 * received amount on an on-screen keypad, and posts the order as JSON. The goods come either from
 * the launching intent, when its "type" extra is "1", or from every row of the local goods table,
 * and their money strings are summed into allMoney. Two text watchers chain the figures: a new
 * adjustment rewrites the received amount, and a new received amount rewrites the owed amount, so
 * setting either field's text, by key or by code, recomputes what follows from it. The keypad
 * edits whichever field type selects, through the ymoney and smoney buffers. Paying sends either a
 * create or an edit request, and the shared listener routes the answer by request code 1 or 0 and
 * closes the screen when the server's code is 1.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.goods.dao.DaoSession;
import com.google.gson.Gson;
import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.GoodsModel;
import com.bravalio.caifutong.bean.MessgaeEvent;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keypad keys, the two sign buttons, the two area selectors, the customer row and both pay buttons
 * all report to onClick, because initView sets this activity as their click listener.
 */
public class CashierActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private RelativeLayout mRlShiShou;
    private RelativeLayout mRlYouHui;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private TextView mTvName;
    private TextView mTvMoneyQian;
    private TextView mTvFuHao;
    private TextView mTvMoling;
    private LinearLayout mLlName;
    private TextView mTvMoney;
    private TextView mRbYouhui;
    private TextView mRbDuoshou;
    private TextView mTvYouhuiMoney;
    private TextView mTvShishou;
    private TextView mTvSheqian;
    private RadioGroup mRadioGroup;
    private RelativeLayout mRlWeixin;
    private RelativeLayout mRlZhjifubao;
    private RelativeLayout mRlYinhangka;
    private RelativeLayout mRlXianjin;
    private RelativeLayout mRlQita;
    private TextView mTvOne;
    private TextView mTvTwo;
    private TextView mTvThree;
    private TextView mTvDele;
    private TextView mTvFour;
    private TextView mTvFive;
    private TextView mTvSix;
    private TextView mTvClear;
    private TextView mTvSeven;
    private TextView mTvEight;
    private TextView mTvNine;
    private TextView mTvDian;
    private TextView mTvZero;
    private TextView mTvHundred;
    private TextView mTvZhengDan;
    private TextView mTvPay;

    /**
     * The watchers, both sign buttons, the rounding key and the signed youhui value sent with the
     * order all read this flag.
     */
    int youhui = 0;//0优惠   1为多收
    /**
     * Set only by the radio group listener. It starts at 1 and is sent as paytype.
     */
    int zhifu = 1;//1为现金   2为支付宝   3为微信   4为其他    5银行卡
    /**
     * Built once in initData as the sum of the goods' money. It stays fixed while the adjustment
     * and received amounts change around it.
     */
    private Double allMoney;//订单总金额
    private String name;
    /**
     * Holds only the last request built, because each createorder or ordereditor call replaces it
     * before queueing.
     */
    private Request<JSONObject> request;
    /**
     * Filled in initData from the intent or the local table, then read again item by item whenever
     * an order body is built.
     */
    private List<GoodsModel> goodsModels;
    /**
     * Stays null when the goods came from the intent. That is what lets a successful create skip
     * clearing the local table.
     */
    private DaoSession daoSession;
    /**
     * Characters typed for the adjustment since it was last reset. Empty means nothing has been
     * typed, so the next digit replaces what the field shows.
     */
    String ymoney = "";
    /**
     * The same typed buffer for the received amount. The adjustment watcher empties it whenever it
     * recomputes the received amount.
     */
    String smoney = "";
    /**
     * Empty or null for a walk-in buyer, which blocks the credit checkout. It is replaced by the
     * customer picker's result.
     */
    private String buyersid;
    int type = 0;   //0为优惠，1为实收区域设置

    @Override
    protected void initView() {
        // Looks up the views once. Every clickable one reports to onClick, so a new key needs both
        // a listener here and a case there.
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlShiShou = (RelativeLayout) findViewById(R.id.rl_shishou);
        mRlYouHui = (RelativeLayout) findViewById(R.id.rl_youhui);
        mRlBack.setOnClickListener(this);
        mRlShiShou.setOnClickListener(this);
        mRlYouHui.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvMoneyQian = (TextView) findViewById(R.id.tv_money_qian);
        mTvFuHao = (TextView) findViewById(R.id.tv_fuhao);
        mTvMoling = (TextView) findViewById(R.id.tv_moling);
        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        mTvMoling.setOnClickListener(this);
        mLlName.setOnClickListener(this);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mRbYouhui = (TextView) findViewById(R.id.rb_youhui);
        mRbYouhui.setOnClickListener(this);
        mRbDuoshou = (TextView) findViewById(R.id.rb_duoshou);
        mRbDuoshou.setOnClickListener(this);
        mTvYouhuiMoney = (TextView) findViewById(R.id.tv_youhui_money);
        mTvShishou = (TextView) findViewById(R.id.tv_shishou);
        mTvSheqian = (TextView) findViewById(R.id.tv_sheqian);
        // The radio group gets a change listener in setListener rather than a click listener here.
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);

        mTvOne = (TextView) findViewById(R.id.tv_one);
        mTvOne.setOnClickListener(this);
        mTvTwo = (TextView) findViewById(R.id.tv_two);
        mTvTwo.setOnClickListener(this);
        mTvThree = (TextView) findViewById(R.id.tv_three);
        mTvThree.setOnClickListener(this);
        mTvDele = (TextView) findViewById(R.id.tv_dele);
        mTvDele.setOnClickListener(this);
        mTvFour = (TextView) findViewById(R.id.tv_four);
        mTvFour.setOnClickListener(this);
        mTvFive = (TextView) findViewById(R.id.tv_five);
        mTvFive.setOnClickListener(this);
        mTvSix = (TextView) findViewById(R.id.tv_six);
        mTvSix.setOnClickListener(this);
        mTvClear = (TextView) findViewById(R.id.tv_clear);
        mTvClear.setOnClickListener(this);
        mTvSeven = (TextView) findViewById(R.id.tv_seven);
        mTvSeven.setOnClickListener(this);
        mTvEight = (TextView) findViewById(R.id.tv_eight);
        mTvEight.setOnClickListener(this);
        mTvNine = (TextView) findViewById(R.id.tv_nine);
        mTvNine.setOnClickListener(this);
        mTvDian = (TextView) findViewById(R.id.tv_dian);
        mTvDian.setOnClickListener(this);
        mTvZero = (TextView) findViewById(R.id.tv_zero);
        mTvZero.setOnClickListener(this);
        mTvHundred = (TextView) findViewById(R.id.tv_hundred);
        mTvHundred.setOnClickListener(this);
        mTvZhengDan = (TextView) findViewById(R.id.tv_zhengdan);
        mTvZhengDan.setOnClickListener(this);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mTvPay.setOnClickListener(this);

    }


    @Override
    protected void initTableBar() {
        // Both helper calls set the status bar colour to white.
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {
        // Maps the checked button to the payment code noted on zhifu. An unknown id keeps the
        // previous code, and if nothing is ever checked the code stays at 1.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_xianjin:
                        zhifu = 1;
                        break;
                    case R.id.rb_zhifubao:
                        zhifu = 2;
                        break;
                    case R.id.rb_wexin:
                        zhifu = 3;
                        break;
                    case R.id.rb_qita:
                        zhifu = 4;
                        break;
                    case R.id.rb_yinhangka:
                        zhifu = 5;
                        break;
                    default:
                        break;
                }
            }
        });
        // First link of the chain: any change to the adjustment text, whether typed or set by
        // code, rewrites the received amount.
        mTvYouhuiMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adjustment text must parse as a number here. Example: a total of 15.5 and an
                // adjustment of 2 give a received amount of 13.5 when youhui is 0 and 17.5 when it
                // is 1. That setText then fires the received watcher below.
                double youhuimoney = Double.parseDouble(mTvYouhuiMoney.getText().toString().trim());
                // The received amount is computed anew, so what was typed into it is dropped.
                smoney = "";
                if (youhui == 0) {
                    mTvShishou.setText(String.valueOf(Arith.sub(allMoney, youhuimoney)));
                } else {
                    mTvShishou.setText(String.valueOf(Arith.add(allMoney, youhuimoney)));

                }

            }
        });
        // Second link of the chain: any change to the received text recomputes the owed amount.
        mTvShishou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The owed amount is the total minus or plus the adjustment, minus the received
                // amount, floored at 0. Example with youhui 0: a total of 15.5, an adjustment of 2
                // and a received amount of 10 give 3.5, while a received amount of 20 gives a
                // negative value, so "0" is shown instead.
                double shiShouMoney = Double.parseDouble(mTvShishou.getText().toString().trim());
                double youhuimoney = Double.parseDouble(mTvYouhuiMoney.getText().toString().trim());
                if (youhui == 0) {
                    if ((allMoney - youhuimoney - shiShouMoney) > 0) {
                        mTvSheqian.setText(String.valueOf(Arith.sub(Arith.sub(allMoney, youhuimoney), shiShouMoney)));
                    } else {
                        mTvSheqian.setText("0");
                    }
                } else {
                    if ((allMoney + youhuimoney - shiShouMoney) > 0) {
                        mTvSheqian.setText(String.valueOf(Arith.sub(Arith.add(allMoney, youhuimoney), shiShouMoney)));
                    } else {
                        mTvSheqian.setText("0");
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {
        // A missing or empty buyer name shows the walk-in label on screen. The name field itself
        // keeps what was passed and is sent with the order.
        name = getIntent().getStringExtra("buyer");
        if (TextUtils.isEmpty(name)) {
            mTvName.setText("临时客户");
        } else {
            mTvName.setText(name);
        }
        // Without a buyer id the credit checkout is refused later. Picking a customer sets it.
        buyersid = getIntent().getStringExtra("buyerid");
        mTvTitle.setText("收银台");

        // A "type" of "1" means the goods arrive in the intent together with an orderid, and
        // paying edits that order. Otherwise the whole local goods table is checked out and a new
        // order is created.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            goodsModels = getIntent().getParcelableArrayListExtra("goodsModel");

        } else {
            daoSession = MyApplication.getDaoSession();
            goodsModels = daoSession.getGoodsModelDao().loadAll();
        }

        // Each item's money string is parsed and added through Arith. Example: items "12.5" and
        // "3" give 15.5, and an empty list leaves 0.0.
        allMoney = 0.0;
        for (int i = 0; i < goodsModels.size(); i++) {
            String money = goodsModels.get(i).getMoney();
            allMoney = Arith.add(allMoney, Double.parseDouble(money));
            Log.e("money", money);
        }
        mTvMoney.setText("合计：" + allMoney + "元");
        // Seeds the received field with the total. Once the watcher from setListener is attached,
        // this also fills the owed field, which needs the adjustment field to hold a number
        // already.
        mTvShishou.setText("" + allMoney);

    }

    /**
     * Queued with request code 1, which onSucceed reads as a create. token and mQueue come from
     * the base activity.
     */
    private void createorder(String json) {
        request = NoHttp.createJsonObjectRequest("https://api.example/api/order/createorder", RequestMethod.POST);
        request.addHeader("token", token);
        request.setDefineRequestBodyForJson(json);

        mQueue.add(this, 1, request, httpListener, true, true);
    }

    /**
     * Sends the same header and body as createorder, but request code 0 routes the answer to the
     * edit branch.
     */
    private void ordereditor(String json) {
        request = NoHttp.createJsonObjectRequest("https://api.example/api/order/editor", RequestMethod.POST);
        request.addHeader("token", token);
        request.setDefineRequestBodyForJson(json);

        mQueue.add(this, 0, request, httpListener, true, true);
    }

    /**
     * Answers arrive here with the request code given when queueing. Only a code field of 1 counts
     * as success; any other value shows the msg text, and a body without these fields is only
     * logged.
     */
    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            // After an edit, the modify screen is also closed if it is still
                            // alive. A MessgaeEvent is then posted so subscribers can react before
                            // this screen finishes.
                            if (ModifyActivity.instance != null) {
                                ModifyActivity.instance.finish();
                            }
                            MessgaeEvent messgaeEvent = new MessgaeEvent();
                            EventBus.getDefault().post(messgaeEvent);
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
                        if (1 == code) {
                            // the local cart only exists when the goods were not passed in by intent
                            if (daoSession != null) {
                                daoSession.getGoodsModelDao().deleteAll();
                            }
                            // Unlike the edit branch, a create finishes without posting an event.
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
            // Failures are only logged. The screen stays open and shows the user nothing.
            Log.e("onFailed", "--");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back leaves without sending anything.
            case R.id.rl_back:
                finish();
                break;
            // Tapping an area picks which field the keypad edits and swaps the two highlight
            // backgrounds. Both typed buffers are kept as they are.
            case R.id.rl_shishou:
                type = 1;
                mRlYouHui.setBackgroundResource(R.drawable.bg_f8f8f8_small_radiu2);
                mRlShiShou.setBackgroundResource(R.drawable.bg_1ab358_choose_radiu2);
                break;
            case R.id.rl_youhui:
                type = 0;
                mRlShiShou.setBackgroundResource(R.drawable.bg_f8f8f8_small_radiu2);
                mRlYouHui.setBackgroundResource(R.drawable.bg_1ab358_choose_radiu2);
                break;
            case R.id.tv_moling://模零
                double shiShouMoney1 = Double.parseDouble(mTvShishou.getText().toString().trim());
                double youhuimoney1 = Double.parseDouble(mTvYouhuiMoney.getText().toString().trim());
                // Splits off the fractional part of the received amount. Example: a received
                // amount of 37.6 gives zhengshu 37 and ling 0.6.
                double zhengshu = Math.floor(shiShouMoney1);
                Log.e("zhengshu", zhengshu + "--" + shiShouMoney1);

                double ling = Arith.sub(shiShouMoney1, zhengshu);
                // The new adjustment text fires the adjustment watcher, which rewrites the
                // received amount and, through it, the owed amount. What was typed is dropped, so
                // the keys then treat the rounded adjustment as shown, not typed.
                ymoney = "";
                // The fraction moves into the adjustment in the direction the sign label shows.
                // With "-", an adjustment of 0 and a total of 37.6, the adjustment becomes 0.6,
                // the received amount 37.0 and the owed amount 0. With "+", the adjustment is
                // lowered by the fraction instead.
                if ("-".equals(mTvFuHao.getText().toString().trim())) {
                    mTvYouhuiMoney.setText("" + Arith.add(youhuimoney1, ling));
                } else {
                    mTvYouhuiMoney.setText("" + Arith.sub(youhuimoney1, ling));
                }
                break;
            case R.id.rb_youhui:
                // Switches to subtracting the adjustment and updates the sign label that the
                // rounding key reads. The received amount is left as it is, and only the owed
                // amount is recomputed.
                youhui = 0;
                mTvFuHao.setText("-");
                mRbYouhui.setBackgroundResource(R.drawable.bg_1ab358_radiu2);
                mRbDuoshou.setBackgroundResource(R.drawable.bg_ddd_radiu2);
                mRbYouhui.setTextColor(Color.parseColor("#ffffff"));
                mRbDuoshou.setTextColor(Color.parseColor("#222222"));
                double shiShouMoney = Double.parseDouble(mTvShishou.getText().toString().trim());
                double youhuimoney = Double.parseDouble(mTvYouhuiMoney.getText().toString().trim());
                // youhui was set to 0 just above, so the owed amount becomes the total minus the
                // adjustment minus the received amount, floored at 0.
                if (youhui == 0) {
                    if ((allMoney - youhuimoney - shiShouMoney) > 0) {
                        mTvSheqian.setText(String.valueOf(Arith.sub(Arith.sub(allMoney, youhuimoney), shiShouMoney)));
                    } else {
                        mTvSheqian.setText("0");
                    }
                } else {
                    if ((allMoney + youhuimoney - shiShouMoney) > 0) {
                        mTvSheqian.setText(String.valueOf(allMoney + youhuimoney - shiShouMoney));
                    } else {
                        mTvSheqian.setText("0");
                    }
                }
                break;
            case R.id.rb_duoshou:
                // Switches to adding the adjustment. As with the other sign button, only the owed
                // amount is recomputed.
                youhui = 1;
                mTvFuHao.setText("+");
                mRbDuoshou.setBackgroundResource(R.drawable.bg_1ab358_radiu2);
                mRbYouhui.setBackgroundResource(R.drawable.bg_ddd_radiu2);
                mRbDuoshou.setTextColor(Color.parseColor("#ffffff"));
                mRbYouhui.setTextColor(Color.parseColor("#222222"));
                double shiShouMoney11 = Double.parseDouble(mTvShishou.getText().toString().trim());
                double youhuimoney11 = Double.parseDouble(mTvYouhuiMoney.getText().toString().trim());
                // youhui is 1 here, so the owed amount becomes the total plus the adjustment minus
                // the received amount, floored at 0. Example: a total of 15.5, an adjustment of 2
                // and a received amount of 15.5 give 2.
                if (youhui == 0) {
                    if ((allMoney - youhuimoney11 - shiShouMoney11) > 0) {
                        mTvSheqian.setText(String.valueOf(allMoney - youhuimoney11 - shiShouMoney11));
                    } else {
                        mTvSheqian.setText("0");
                    }
                } else {
                    if ((allMoney + youhuimoney11 - shiShouMoney11) > 0) {
                        mTvSheqian.setText(String.valueOf(Arith.sub(Arith.add(allMoney, youhuimoney11), shiShouMoney11)));
                    } else {
                        mTvSheqian.setText("0");
                    }
                }
                break;
            case R.id.ll_name:
                // Opens the customer picker. Its answer comes back through onActivityResult under
                // request code 112.
                Intent intent = new Intent(CashierActivity.this, ChooseCustomerActivity.class);
                startActivityForResult(intent, 112);
                break;
            case R.id.tv_one:
                // All digit keys share one pattern: when the target field shows "0", the digit
                // starts a new buffer, and otherwise it is appended to the buffer. Example: with
                // the adjustment at "0", pressing 1 then 2 shows "12". With the received field
                // showing the seeded total and an empty buffer, the first digit replaces the
                // total.
                if (type == 0) {
                    if (mTvYouhuiMoney.getText().toString().equals("0")) {
                        ymoney = "1";
                    } else {
                        ymoney = ymoney + "1";
                    }
                    mTvYouhuiMoney.setText(ymoney);
                } else {
                    if (mTvShishou.getText().toString().equals("0")) {
                        smoney = "1";
                    } else {
                        smoney = smoney + "1";
                    }
                    mTvShishou.setText(smoney);
                }


                break;
            case R.id.tv_two:
                if (type == 0) {
                    if (mTvYouhuiMoney.getText().toString().equals("0")) {
                        ymoney = "2";
                    } else {
                        ymoney = ymoney + "2";
                    }
                    mTvYouhuiMoney.setText(ymoney);
                } else {
                    if (mTvShishou.getText().toString().equals("0")) {
                        smoney = "2";
                    } else {
                        smoney = smoney + "2";
                    }
                    mTvShishou.setText(smoney);
                }

                break;
            case R.id.tv_three:
                if (type == 0) {
                    if (mTvYouhuiMoney.getText().toString().equals("0")) {
                        ymoney = "3";
                    } else {
                        ymoney = ymoney + "3";
                    }
                    mTvYouhuiMoney.setText(ymoney);
                } else {
                    if (mTvShishou.getText().toString().equals("0")) {
                        smoney = "3";
                    } else {
                        smoney = smoney + "3";
                    }
                    mTvShishou.setText(smoney);
                }

                break;
            // With one character or less left, deleting resets the field to the "0" placeholder
            // and empties the buffer. Otherwise the last character is dropped: of the typed text,
            // or of the shown amount when nothing has been typed yet.
            case R.id.tv_dele:
                if (type == 0) {
                    if (mTvYouhuiMoney.getText().toString().equals("0") || (mTvYouhuiMoney.length() < 2)) {
                        ymoney = "";
                        mTvYouhuiMoney.setText("0");
                    } else {
                        // Copying the shown text first lets delete trim an amount that was set by
                        // code. Example: the received field shows "15.5" with nothing typed, so
                        // the buffer becomes "15.5" and the field then shows "15.".
                        if (ymoney.isEmpty()) ymoney = mTvYouhuiMoney.getText().toString().trim();
                        ymoney = ymoney.substring(0, ymoney.length() - 1);
                        mTvYouhuiMoney.setText(ymoney);
                    }
                } else {
                    if (mTvShishou.getText().toString().equals("0") || (mTvShishou.length() < 2)) {
                        smoney = "";
                        mTvShishou.setText("0");
                    } else {
                        if (smoney.isEmpty()) smoney = mTvShishou.getText().toString().trim();
                        smoney = smoney.substring(0, smoney.length() - 1);
                        mTvShishou.setText(smoney);
                    }
                }

                break;
            case R.id.tv_four:
                if (type == 0) {
                    if (mTvYouhuiMoney.getText().toString().equals("0")) {
                        ymoney = "4";
                    } else {
                        ymoney = ymoney + "4";
                    }
                    mTvYouhuiMoney.setText(ymoney);
                } else {
                    if (mTvShishou.getText().toString().equals("0")) {
                        smoney = "4";
                    } else {
                        smoney = smoney + "4";
                    }
                    mTvShishou.setText(smoney);
                }

                break;
            case R.id.tv_five:
                if (type == 0) {
                    if (mTvYouhuiMoney.getText().toString().equals("0")) {
                        ymoney = "5";
                    } else {
                        ymoney = ymoney + "5";
                    }
                    mTvYouhuiMoney.setText(ymoney);
                } else {
                    if (mTvShishou.getText().toString().equals("0")) {
                        smoney = "5";
                    } else {
                        smoney = smoney + "5";
                    }
                    mTvShishou.setText(smoney);
                }

                break;
            case R.id.tv_six:
                if (type == 0) {
                    if (mTvYouhuiMoney.getText().toString().equals("0")) {
                        ymoney = "6";
                    } else {
                        ymoney = ymoney + "6";
                    }
                    mTvYouhuiMoney.setText(ymoney);
                } else {
                    if (mTvShishou.getText().toString().equals("0")) {
                        smoney = "6";
                    } else {
                        smoney = smoney + "6";
                    }
                    mTvShishou.setText(smoney);
                }

                break;
            case R.id.tv_clear:
                // Clear resets the field to "0". For the adjustment this fires its watcher, which
                // puts the received amount back to the total.
                if (type == 0) {
                    ymoney = "";
                    mTvYouhuiMoney.setText("0");
                } else {
                    smoney = "";
                    mTvShishou.setText("0");
                }

                break;
            case R.id.tv_seven:
                if (type == 0) {
                    if (mTvYouhuiMoney.getText().toString().equals("0")) {
                        ymoney = "7";
                    } else {
                        ymoney = ymoney + "7";
                    }
                    mTvYouhuiMoney.setText(ymoney);
                } else {
                    if (mTvShishou.getText().toString().equals("0")) {
                        smoney = "7";
                    } else {
                        smoney = smoney + "7";
                    }
                    mTvShishou.setText(smoney);
                }

                break;
            case R.id.tv_eight:
                if (type == 0) {
                    if (mTvYouhuiMoney.getText().toString().equals("0")) {
                        ymoney = "8";
                    } else {
                        ymoney = ymoney + "8";
                    }
                    mTvYouhuiMoney.setText(ymoney);
                } else {
                    if (mTvShishou.getText().toString().equals("0")) {
                        smoney = "8";
                    } else {
                        smoney = smoney + "8";
                    }
                    mTvShishou.setText(smoney);
                }

                break;
            case R.id.tv_nine:
                if (type == 0) {
                    if (mTvYouhuiMoney.getText().toString().equals("0")) {
                        ymoney = "9";
                    } else {
                        ymoney = ymoney + "9";
                    }
                    mTvYouhuiMoney.setText(ymoney);
                } else {
                    if (mTvShishou.getText().toString().equals("0")) {
                        smoney = "9";
                    } else {
                        smoney = smoney + "9";
                    }
                    mTvShishou.setText(smoney);
                }

                break;
            // A decimal point is appended only while the typed text has none, so an amount holds
            // at most one point; typed first, it starts the amount as "0.".
            case R.id.tv_dian:
                if (type == 0) {
                    if (ymoney.indexOf(".") == -1) {
                        ymoney = ymoney + ".";
                    }
                    // Example: an empty buffer becomes "." and then "0.", and "12" becomes "12.".
                    // "1.5" is left as it is and simply shown again.
                    if (ymoney.startsWith(".")) ymoney = "0" + ymoney;
                    mTvYouhuiMoney.setText(ymoney);
                } else {
                    if (smoney.indexOf(".") == -1) {
                        smoney = smoney + ".";
                    }
                    if (smoney.startsWith(".")) smoney = "0" + smoney;
                    mTvShishou.setText(smoney);
                }

                break;
            case R.id.tv_zero:
                if (type == 0) {
                    // Zero is ignored while the field shows "0", so leading zeros never build up.
                    // Otherwise it is appended to the buffer, and with nothing typed it replaces
                    // the shown amount with "0".
                    if (mTvYouhuiMoney.getText().toString().equals("0")) {
                        mTvYouhuiMoney.setText("0");
                    } else {
                        ymoney = ymoney + "0";
                        mTvYouhuiMoney.setText(ymoney);
                    }
                } else {
                    if (mTvShishou.getText().toString().equals("0")) {
                        mTvShishou.setText("0");
                    } else {
                        smoney = smoney + "0";
                        mTvShishou.setText(smoney);
                    }
                }

                break;
            case R.id.tv_hundred:
                if (type == 0) {
                    // The double-zero key follows the zero key's rule but appends "00". Example: a
                    // buffer of "12" becomes "1200".
                    if (mTvYouhuiMoney.getText().toString().equals("0")) {
                        mTvYouhuiMoney.setText("0");
                    } else {
                        ymoney = ymoney + "00";
                        mTvYouhuiMoney.setText(ymoney);
                    }
                } else {
                    if (mTvShishou.getText().toString().equals("0")) {
                        mTvShishou.setText("0");
                    } else {
                        smoney = smoney + "00";
                        mTvShishou.setText(smoney);
                    }
                }

                break;
            case R.id.tv_zhengdan://结算
                // A credit checkout needs a buyer id. Without one, a toast refuses it and nothing
                // is sent.
                if (TextUtils.isEmpty(buyersid)) {
                    ToastUtil.showLongToast("临时客户不能赊欠");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // Each item sends pid and type, and its amount fields depend on the type. Type
                    // 3 sends price and saleNumber. Type 2 sends saleNumber, saleWeight taken from
                    // remarks, and price. Type 1 sends its num as saleWeight, with price. Any
                    // other type sends neither.
                    for (int i = 0; i < goodsModels.size(); i++) {
                        GoodsModel model = goodsModels.get(i);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("pid", model.getGoodsId());
                        jsonObject1.put("type", model.getType());
                        if (model.getType() == 3) {
                            jsonObject1.put("price", model.getPrice());
                            jsonObject1.put("saleNumber", model.getNum());
                        } else if (model.getType() == 2) {
                            jsonObject1.put("saleNumber", model.getNum());
                            jsonObject1.put("saleWeight", model.getRemarks());
                            jsonObject1.put("price", model.getPrice());
                        } else if (model.getType() == 1) {
                            jsonObject1.put("saleWeight", model.getNum());
                            jsonObject1.put("price", model.getPrice());
                        }
                        jsonArray.put(jsonObject1);
                    }
                    jsonObject.put("remark", getIntent().getStringExtra("remarks"));
                    // The adjustment is sent as text with its sign in front. Example: an
                    // adjustment of "2.5" with youhui 0 is sent as "-2.5".
                    if (youhui == 0) {
                        jsonObject.put("youhui", "-" + mTvYouhuiMoney.getText().toString().trim());
                    } else {
                        jsonObject.put("youhui", "+" + mTvYouhuiMoney.getText().toString().trim());
                    }
                    // Whatever the received field shows, nothing is recorded as received in this
                    // checkout.
                    jsonObject.put("paid", 0);//实收
                    jsonObject.put("calculationItemList", jsonArray);
                    jsonObject.put("paytype", zhifu);
                    jsonObject.put("buyer", name);
                    jsonObject.put("buyerid", buyersid);
                    // An order passed in by intent still goes through createorder here, with its
                    // orderid attached.
                    if ("1".equals(getIntent().getStringExtra("type"))) {
                        jsonObject.put("orderid", getIntent().getStringExtra("orderid"));
                    }
                    createorder(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_pay:
                // For goods passed by intent, the existing order is edited and paid is taken from
                // the received field. Otherwise a new order is created with the same fields but no
                // orderid.
                if ("1".equals(getIntent().getStringExtra("type"))) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < goodsModels.size(); i++) {
                            GoodsModel model = goodsModels.get(i);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("pid", model.getGoodsId());
                            jsonObject1.put("type", model.getType());
                            if (model.getType() == 3) {
                                jsonObject1.put("price", model.getPrice());
                                jsonObject1.put("saleNumber", model.getNum());
                            } else if (model.getType() == 2) {
                                jsonObject1.put("saleNumber", model.getNum());
                                jsonObject1.put("saleWeight", model.getRemarks());
                                jsonObject1.put("price", model.getPrice());
                            } else if (model.getType() == 1) {
                                jsonObject1.put("saleWeight", model.getNum());
                                jsonObject1.put("price", model.getPrice());
                            }
                            jsonArray.put(jsonObject1);
                        }
                        jsonObject.put("remark", getIntent().getStringExtra("remarks"));
                        if (youhui == 0) {
                            jsonObject.put("youhui", "-" + mTvYouhuiMoney.getText().toString().trim());
                        } else {
                            jsonObject.put("youhui", "+" + mTvYouhuiMoney.getText().toString().trim());
                        }
                        // paid is sent as the received field's text, not as a number.
                        jsonObject.put("paid", mTvShishou.getText().toString().trim());
                        jsonObject.put("calculationItemList", jsonArray);
                        jsonObject.put("paytype", zhifu);
                        jsonObject.put("buyer", name);
                        jsonObject.put("buyerid", buyersid);
                        jsonObject.put("orderid", getIntent().getStringExtra("orderid"));

                        ordereditor(jsonObject.toString());
                        Log.e("jsonObject", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {


                    // Builds the same body as the edit branch, minus orderid, and sends it as a
                    // create. Here daoSession was set in initData, so a success clears the local
                    // goods table.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < goodsModels.size(); i++) {
                            GoodsModel model = goodsModels.get(i);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("pid", model.getGoodsId());
                            jsonObject1.put("type", model.getType());
                            if (model.getType() == 3) {
                                jsonObject1.put("price", model.getPrice());
                                jsonObject1.put("saleNumber", model.getNum());
                            } else if (model.getType() == 2) {
                                jsonObject1.put("saleNumber", model.getNum());
                                jsonObject1.put("saleWeight", model.getRemarks());
                                jsonObject1.put("price", model.getPrice());
                            } else if (model.getType() == 1) {
                                jsonObject1.put("saleWeight", model.getNum());
                                jsonObject1.put("price", model.getPrice());
                            }
                            jsonArray.put(jsonObject1);
                        }
                        jsonObject.put("remark", getIntent().getStringExtra("remarks"));
                        if (youhui == 0) {
                            jsonObject.put("youhui", "-" + mTvYouhuiMoney.getText().toString().trim());
                        } else {
                            jsonObject.put("youhui", "+" + mTvYouhuiMoney.getText().toString().trim());
                        }
                        jsonObject.put("paid", mTvShishou.getText().toString().trim());
                        jsonObject.put("calculationItemList", jsonArray);
                        jsonObject.put("paytype", zhifu);
                        jsonObject.put("buyer", name);
                        jsonObject.put("buyerid", buyersid);
                        createorder(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any result that carries data replaces the name and buyer
        // id, and a missing id extra leaves buyersid null.
        if (requestCode == 112 && data != null) {
            name = data.getStringExtra("name");
            mTvName.setText(name);
            buyersid = data.getStringExtra("id");
        }
    }

    @Override
    protected int getLayoutId() {
        // The ids that initView looks up come from this layout.
        return R.layout.activity_cashier;
    }
}

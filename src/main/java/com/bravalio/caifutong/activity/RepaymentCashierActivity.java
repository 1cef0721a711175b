/*
 * Collects a repayment for a buyer. It shows the amounts passed in the intent, lets the cashier
 * type either a discount or the amount received on an on-screen keypad, picks a payment type, and
 * posts the repayment to the server. initData reads the name, id, xiaqian and money extras, shows
 * money as the received amount and keeps it as allMoney. onClick sends every keypad press to
 * whichever field type selects, building the text in the ymoney or smoney buffer; any change to
 * the discount text rewrites the received amount through Arith.sub from allMoney and the discount.
 * The pay key sends the received text and zhifu, with or without the intent's orderid, and a
 * success reply closes the screen.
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
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.GoodsModel;
import com.bravalio.caifutong.util.Arith;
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

/**
 * 还款选择界面
 */
public class RepaymentCashierActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;

    private TextView mTvTitle;

    private TextView mTvAdd;

    private LinearLayout mLlLaout;

    private TextView mTvName;

    private TextView mTvMoneyQian;

    private TextView mTvFuHao;

    private LinearLayout mLlName;

    private TextView mTvMoney;

    private TextView mTvShishou;

    private TextView mTvSheqian;

    private RadioGroup mRadioGroup;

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

    private TextView mTvPay;

    private TextView mTvZhengDan;

    private TextView mTvYouhuiMoney;


    private TextView mRbYouhui;


    private TextView mRbDuoshou;

    private RelativeLayout mRlShiShou;

    private RelativeLayout mRlYouHui;

    private RelativeLayout mRlXianjin;

    private RelativeLayout mRlZhjifubao;

    private RelativeLayout mRlWeixin;

    private RelativeLayout mRlYinhangka;

    private RelativeLayout mRlQita;

    private Request<JSONObject> request;
    int youhui = 0;

    /**
     * Sent as paytype. The radio group listener sets it from 1 to 5, and the default of 1 is the
     * same value the rb_xianjin choice gives.
     */
    int zhifu = 1;
    private List<GoodsModel> goodsModels;

    private String name;


    private String buyersid;

    /**
     * Digits typed for the discount field. The keypad appends to this buffer and then shows it, so
     * the buffer and the shown text move together.
     */
    String ymoney = "";


    /**
     * Digits typed for the received-amount field. The buffer starts empty even though initData
     * shows the intent's money in that field, so the first digit typed over that amount starts a
     * new number: with 250 shown and an empty buffer, pressing 1 shows 1.
     */
    String smoney = "";

    private DaoSession daoSession;

    /**
     * The total taken from the money extra. The discount watcher subtracts the discount from it,
     * so it has to be set before the discount text first changes.
     */
    private Double allMoney;

    /**
     * Selects which field the keypad edits: 1 for the received amount, 0 for the discount.
     * rl_shishou and rl_youhui switch it and swap their backgrounds to mark the active field.
     */
    int type = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cashier_repayment;
    }

    /**
     * All keypad keys, both field selectors, the name row and back are routed to onClick. The
     * radio group and the discount text get their listeners in setListener instead.
     */
    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlShiShou = (RelativeLayout) findViewById(R.id.rl_shishou);
        mRlYouHui = (RelativeLayout) findViewById(R.id.rl_youhui);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);

        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvMoneyQian = (TextView) findViewById(R.id.tv_money_qian);
        mTvFuHao = (TextView) findViewById(R.id.tv_fuhao);

        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        mLlName.setOnClickListener(this);

        mTvMoney = (TextView) findViewById(R.id.tv_money);

        mRbYouhui = (TextView) findViewById(R.id.rb_youhui);
        mRbYouhui.setOnClickListener(this);
        mRbDuoshou = (TextView) findViewById(R.id.rb_duoshou);
        mRbDuoshou.setOnClickListener(this);
        mTvYouhuiMoney = (TextView) findViewById(R.id.tv_youhui_money);


        mTvShishou = (TextView) findViewById(R.id.tv_shishou);


        mTvSheqian = (TextView) findViewById(R.id.tv_sheqian);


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


        mRlBack.setOnClickListener(this);
        mRlShiShou.setOnClickListener(this);
        mRlYouHui.setOnClickListener(this);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);

        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {
        // Maps the checked button to the paytype code: rb_xianjin 1, rb_zhifubao 2, rb_wexin 3,
        // rb_qita 4, rb_yinhangka 5. Any other id leaves zhifu unchanged.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_xianjin://现金
                        zhifu = 1;
                        break;
                    case R.id.rb_zhifubao://支付宝
                        zhifu = 2;
                        break;
                    case R.id.rb_wexin://微信
                        zhifu = 3;
                        break;
                    case R.id.rb_qita://其他
                        zhifu = 4;
                        break;
                    case R.id.rb_yinhangka://银行卡
                        zhifu = 5;
                        break;
                }
            }
        });



        // Ties the received amount to the discount. Each change writes a new received text and
        // leaves smoney untouched, so it also overwrites a received amount typed earlier.
        mTvYouhuiMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Parses the shown discount as a double and passes allMoney and that value to
                // Arith.sub; for example, typing 1 and then 5 yields results for discounts 1.0 and
                // then 15.0. A trailing dot such as "12." still parses, as 12.0.
                mTvShishou.setText(String.valueOf(Arith.sub(allMoney, Double.parseDouble(mTvYouhuiMoney.getText().toString().trim()))));
            }
        });

        mTvShishou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {


        // The name and id extras identify the buyer. buyersid may be null or empty; the
        // tv_zhengdan key checks for that, and onActivityResult can replace it.
        name = getIntent().getStringExtra("name");
        mTvName.setText(name);

        buyersid = getIntent().getStringExtra("id");

        mTvTitle.setText("收银台");
        // The same xiaqian value fills both the amount label and the total line, each followed by
        // 元.
        mTvMoneyQian.setText(getIntent().getStringExtra("xiaqian") + "元");
        mTvMoney.setText("合计：" + getIntent().getStringExtra("xiaqian") + "元");

        mTvShishou.setText(getIntent().getStringExtra("money"));
        // Parsed from the same money string, so a missing extra or a non-numeric one throws here.
        allMoney = Double.parseDouble(getIntent().getStringExtra("money"));
    }

    /**
     * 还款
     * <p>
     * post请求，路径 buyer/huankuan
     * <p>
     * //请求参数
     * <p>
     * uid2 = xxxx
     * orderid = xxx
     * paid = xxx
     * paytype = xxx
     */

    private void huankuan() {
        // Sends the repayment tied to the intent's orderid. paid is the received text as shown, so
        // the server gets whatever the keypad or the discount watcher last wrote.
        request = NoHttp.createJsonObjectRequest("https://pay.example/api/buyer/huankuan", RequestMethod.POST);

        request.addHeader("token", token);

        request.add("uid2", buyersid);

        request.add("orderid", getIntent().getStringExtra("orderid"));
        request.add("paid", mTvShishou.getText().toString().trim());
        request.add("paytype", zhifu);

        // Queued with what 1, whose handler closes the screen when the reply's code is 1.
        mQueue.add(this, 1, request, httpListener, true, true);
    }



    /**
     * 还款
     * <p>
     * post请求，路径 buyer/huankuan
     * <p>
     * //请求参数
     * <p>
     * uid2 = xxxx
     * paid = xxx
     * paytype = xxx
     */

    private void huankuanmoney() {
        // Uses the same endpoint and fields as huankuan but leaves out orderid; onClick picks this
        // one when the type extra is "1".
        request = NoHttp.createJsonObjectRequest("https://pay.example/api/buyer/huankuan", RequestMethod.POST);

        request.addHeader("token", token);

        request.add("uid2", buyersid);

        request.add("paid", mTvShishou.getText().toString().trim());
        request.add("paytype", zhifu);

        mQueue.add(this, 1, request, httpListener, true, true);
    }

    /**
     * Case 0 only toasts msg on a failing code. Both requests in this activity use what 1, where a
     * code of 1 finishes the activity and any other code toasts msg. A JSONException, such as a
     * missing code or msg key, is only printed.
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
                        if (1 == code) {
                            // The screen closes only after the server confirms with code 1; on any
                            // other code it stays open with its amounts.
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
            // A failed request is only logged, and the screen stays open with its amounts.
            Log.e("onFailed", "--");

        }
    };

    @Override
    public void onClick(View v) {
        // Each keypad key writes to the discount field when type is 0 and to the received field
        // otherwise, applying much the same rules to both.
        switch (v.getId()) {
            case R.id.rl_shishou:
                // Switching fields does not reset either buffer, so returning to a field continues
                // from what its buffer held.
                type = 1;
                mRlYouHui.setBackgroundResource(R.drawable.bg_f8f8f8_small_radiu2);
                mRlShiShou.setBackgroundResource(R.drawable.bg_1ab358_choose_radiu2);
                break;
            case R.id.rl_youhui:
                type = 0;
                mRlShiShou.setBackgroundResource(R.drawable.bg_f8f8f8_small_radiu2);
                mRlYouHui.setBackgroundResource(R.drawable.bg_1ab358_choose_radiu2);
                break;

            case R.id.ll_name:
                finish();
                break;
            // The hundred key appends two zeros to the buffer, turning 5 into 500. On a field
            // showing 0 it leaves 0, so it cannot start a number.
            case R.id.tv_hundred://一百
                if (type == 0) {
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
            case R.id.tv_zhengdan:
                // Only warns when the buyer has no id; for a buyer with an id the key does nothing
                // here.
                if (TextUtils.isEmpty(buyersid)) {
                    ToastUtil.showLongToast("临时客户不能赊欠");
                }
                break;
            case R.id.tv_dele:
                if (type == 0) {
                    // Resets to 0 when the shown text is 0 or a single character, so 7 becomes 0.
                    // Otherwise it drops the last character, so 125 becomes 12.
                    if (mTvYouhuiMoney.getText().toString().equals("0") || mTvYouhuiMoney.length() < 2) {
                        ymoney = "";
                        mTvYouhuiMoney.setText("0");
                    } else {
                        ymoney = ymoney.substring(0, ymoney.length() - 1);
                        mTvYouhuiMoney.setText(ymoney);
                    }
                } else {
                    if (mTvShishou.getText().toString().equals("0") || mTvShishou.length() < 2) {
                        smoney = "";
                        mTvShishou.setText("0");
                    } else {
                        // the amount may have been preset from the intent, so trim what is shown
                        smoney = mTvShishou.getText().toString();
                        smoney = smoney.substring(0, smoney.length() - 1);
                        mTvShishou.setText(smoney);
                    }
                }
                break;
            // Each digit key replaces a shown 0 with the digit, so the field never reads like 07.
            // Otherwise the digit is appended to the buffer, so 12 followed by 3 gives 123.
            case R.id.tv_one:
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
            // Clear empties the buffer and shows 0, so the next digit goes through the shown-0
            // check and starts a new number.
            case R.id.tv_clear:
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
            case R.id.tv_dian:
                if (type == 0) {
                    // A dot is added only if the shown text has none, e.g. "12" becomes "12.", and
                    // pressing again keeps "12.". From a cleared field the buffer is empty, so the
                    // result starts with a zero: "0.".
                    if (mTvYouhuiMoney.getText().toString().indexOf(".") == -1) {
                        ymoney = ymoney + ".";
                    }
                    if (ymoney.startsWith(".")) ymoney = "0" + ymoney;
                    mTvYouhuiMoney.setText(ymoney);
                } else {
                    // The received field gets the same single-dot rule but no leading zero, so a
                    // dot pressed on an empty buffer shows a bare dot.
                    if (mTvShishou.getText().toString().indexOf(".") == -1) {
                        smoney = smoney + ".";
                    }
                    mTvShishou.setText(smoney);
                }
                break;
            case R.id.tv_zero:
                // Zero pressed on a field showing 0 keeps it at 0, so leading zeros never build
                // up; otherwise the 0 is appended like any other digit.
                if (type == 0) {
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
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_pay:
                // Only a type extra of "1" sends without orderid; any other value, or no extra at
                // all, sends huankuan with orderid.
                if ("1".equals(getIntent().getStringExtra("type"))) {
                    huankuanmoney();
                } else {
                    huankuan();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 112 brings back a chosen buyer: name and id replace the current ones, so
        // the next payment goes out under that uid2. A null data intent leaves both unchanged.
        if (requestCode == 112) {
            if (null != data) {
                name = data.getStringExtra("name");
                mTvName.setText(name);
                buyersid = data.getStringExtra("id");
            }

        }
    }

}

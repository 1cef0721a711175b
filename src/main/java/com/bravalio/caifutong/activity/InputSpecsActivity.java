/*
 * Lets the user key in a quantity and a unit price for one goods item on an on-screen keypad, then
 * builds a GoodsModel from them and returns it to the caller. initData fills the labels and the
 * starting price from the launching intent's extras, and onClick handles every key. The fields num
 * and money are the typed-text buffers behind the quantity and price displays. The field type
 * picks which of the two each key edits, so the user must select a field before its digits land
 * there. Pressing pay parses both displays, may store the model through the DaoSession, and
 * finishes with result code 106.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.goods.dao.DaoSession;
import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.GoodsModel;
import com.bravalio.caifutong.util.Arith;
import com.bravalio.caifutong.util.StatusBarCompat;

/**
 * 输入定量 价格
 */
public class InputSpecsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Obtained in initData from MyApplication and used only on pay, to insert the built model.
     */
    private DaoSession daoSession;
    private LinearLayout mLlLaout;
    private TextView mTvName, mTvSpecs, mTvPrice, mTvNumSpecs, mTvSpecsNum, mTvPriceNum;
    private TextView mTvOne, mTvTwo, mTvThree, mTvFour, mTvFive, mTvSix, mTvSeven, mTvEight, mTvNine, mTvHundred, mTvZero, mTvDian, mTvClear, mTvDele;
    private TextView mTvPay, mTvAdd;
    /**
     * Typed text behind the price display. It starts empty even though initData shows the intent's
     * price, so the first digit in price mode replaces that price: with "12.5" shown, pressing 3
     * gives "" + "3" = "3".
     */
    String money = "";
    /**
     * Typed text behind the quantity display; digit keys build on this buffer, not on the
     * displayed text.
     */
    String num = "";
    int type = 0; //0 standardNum 1 standardMoney;

    private TextView mTvTitle;
    private RelativeLayout mRlBack;
    private LinearLayout mLlNum, mLlPrice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_specs;
    }

    /**
     * Looks up every view and makes this activity the click listener for the keypad, both value
     * areas and the back button, so nothing is left for setListener to wire.
     */
    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mLlNum = (LinearLayout) findViewById(R.id.ll_num);
        mLlPrice = (LinearLayout) findViewById(R.id.ll_price);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSpecs = (TextView) findViewById(R.id.tv_specs);
        mTvNumSpecs = (TextView) findViewById(R.id.tv_num_specs);
        mTvSpecsNum = (TextView) findViewById(R.id.tv_specs_num);
        mTvPrice = (TextView) findViewById(R.id.tv_price);

        mTvPriceNum = (TextView) findViewById(R.id.tv_price_num);
        mTvOne = (TextView) findViewById(R.id.tv_one);
        mTvOne.setOnClickListener(this);

        // Both the row containers and their value texts select a field, so a tap anywhere on a row
        // switches the target.
        mLlPrice.setOnClickListener(this);
        mLlNum.setOnClickListener(this);
        mTvPriceNum.setOnClickListener(this);
        mTvSpecsNum.setOnClickListener(this);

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
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mTvPay.setOnClickListener(this);
    }


    /**
     * Left empty because every listener is registered in initView.
     */
    @Override
    protected void setListener() {
    }

    /**
     * Reads name, packWeight, unitName and price from the launching intent; a missing extra shows
     * as "null" in the concatenated labels.
     */
    @Override
    protected void initData() {
        mTvTitle.setText("开单");
        daoSession = MyApplication.getDaoSession();
        mTvName.setText(getIntent().getStringExtra("name"));
        // The pack weight label shows 定 followed by the raw extra; the same extra is parsed as a
        // number on pay.
        mTvSpecs.setText("定" + getIntent().getStringExtra("packWeight"));
        mTvNumSpecs.setText("数量(" + getIntent().getStringExtra("unitName") + ")");
        mTvPrice.setText("单价(元/" + getIntent().getStringExtra("unitName") + ")");
        // Only the display gets the starting price; money stays empty, as noted at its field.
        mTvPriceNum.setText(getIntent().getStringExtra("price"));
    }

    /**
     * Handles the back button, the two field selectors and every keypad key; each key edits the
     * buffer chosen by type and then mirrors it into that field's display.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_num:
            case R.id.tv_specs_num:
                // Highlights the quantity row and greys the price row so the selection is visible;
                // later keys write to num.
                mLlNum.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlPrice.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type = 0;
                break;
            case R.id.ll_price:
            case R.id.tv_price_num:
                mLlPrice.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlNum.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type = 1;
                break;
            // Digit keys 1 to 9 share one pattern: if the display reads exactly "0", the buffer is
            // replaced by the digit, dropping the placeholder zero; otherwise the digit is
            // appended to the buffer. Example: display "0", press 1 then 2, buffer becomes "1"
            // then "12".
            case R.id.tv_one:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "1";
                    } else {
                        num = num + "1";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "1";
                    } else {
                        money = money + "1";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_two:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "2";
                    } else {
                        num = num + "2";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "2";
                    } else {
                        money = money + "2";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_three:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "3";
                    } else {
                        num = num + "3";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "3";
                    } else {
                        money = money + "3";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_dele:
                //删除最后一位
                if (type == 0) {
                    // The quantity branch tests the display's length while the price branch tests
                    // the buffer's length. Either way, a one-character value or a shown "0" resets
                    // to an empty buffer and a "0" display. Example: "12" becomes "1", then "1"
                    // resets to "0".
                    if (mTvSpecsNum.getText().toString().equals("0") || mTvSpecsNum.length() < 2) {
                        num = "";
                        mTvSpecsNum.setText("0");
                    } else {
                        // Drops the last typed character, e.g. "3.5" becomes "3.".
                        num = num.substring(0, num.length() - 1);
                        mTvSpecsNum.setText(num);
                    }
                } else {
                    // Because money starts empty, deleting right after the initial price is shown
                    // clears it straight to "0".
                    if (mTvPriceNum.getText().toString().equals("0") || money.length() < 2) {
                        money = "";
                        mTvPriceNum.setText("0");
                    } else {
                        money = money.substring(0, money.length() - 1);
                        mTvPriceNum.setText(money);
                    }
                }
                break;
            case R.id.tv_four:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "4";
                    } else {
                        num = num + "4";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "4";
                    } else {
                        money = money + "4";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_five:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "5";
                    } else {
                        num = num + "5";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "5";
                    } else {
                        money = money + "5";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_six:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "6";
                    } else {
                        num = num + "6";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "6";
                    } else {
                        money = money + "6";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Clears only the selected field; the other keeps its value.
            case R.id.tv_clear:
                if (type == 0) {
                    num = "";
                    mTvSpecsNum.setText("0");
                } else {
                    money = "";
                    mTvPriceNum.setText("0");
                }
                break;
            case R.id.tv_seven:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "7";
                    } else {
                        num = num + "7";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "7";
                    } else {
                        money = money + "7";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_eight:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "8";
                    } else {
                        num = num + "8";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "8";
                    } else {
                        money = money + "8";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_nine:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "9";
                    } else {
                        num = num + "9";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "9";
                    } else {
                        money = money + "9";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_dian:
                if (type == 0) {
                    // A point is added only if the typed text has none, so a value holds at most
                    // one point.
                    if (num.indexOf(".") == -1) {
                        num += ".";
                    }
                    // A leading point gets a zero so the text stays parseable. An empty buffer
                    // gives "." and then "0."; a following 5 is appended to make "0.5", because
                    // the display no longer equals "0".
                    if (num.startsWith(".")) {
                        num = "0" + num;
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    // Same point rule, applied to the price buffer.
                    if (money.indexOf(".") == -1) {
                        money += ".";
                    }
                    if (money.startsWith(".")) {
                        money = "0" + money;
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_zero:
                if (type == 0) {
                    // A zero on a "0" display is ignored, so no leading zeros build up; otherwise
                    // it is appended, e.g. "10" becomes "100".
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        mTvSpecsNum.setText("0");
                    } else {
                        num = num + "0";
                        mTvSpecsNum.setText(num);
                    }
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        mTvPriceNum.setText("0");
                    } else {
                        money = money + "0";
                        mTvPriceNum.setText(money);
                    }
                }
                break;
            // The 00 key appends two zeros, so "12" becomes "1200"; like the zero key, it does
            // nothing on a "0" display.
            case R.id.tv_hundred:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        mTvSpecsNum.setText("0");
                    } else {
                        num = num + "00";
                        mTvSpecsNum.setText(num);
                    }
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        mTvPriceNum.setText("0");
                    } else {
                        money = money + "00";
                        mTvPriceNum.setText(money);
                    }
                }
                break;
            case R.id.tv_pay:
                // Pay reads the displayed texts rather than the buffers, so an untouched price
                // field still uses the intent's price; the local num and money below shadow the
                // fields.
                String specs = mTvSpecsNum.getText().toString().trim();
                String price = mTvPriceNum.getText().toString().trim();
                // Double.parseDouble accepts a trailing point such as "3." as 3.0 and throws
                // NumberFormatException on text that is not a number.
                double num = Double.parseDouble(specs);
                double money = Double.parseDouble(price);
                String packWeight = getIntent().getStringExtra("packWeight");
                // packWeight must be a numeric string in the intent; Double.parseDouble throws
                // NullPointerException when the extra is missing.
                double specsDou = Double.parseDouble(packWeight);
                GoodsModel goodsModel = new GoodsModel();
                // The stored money is Arith.mul of quantity and unit price, kept as a string
                // alongside the raw price and quantity texts.
                goodsModel.setMoney(String.valueOf(Arith.mul(num, money)));
                goodsModel.setName(getIntent().getStringExtra("name"));
                goodsModel.setPrice(price);
                goodsModel.setNum(specs);
                goodsModel.setType(getIntent().getIntExtra("type", 0));
                goodsModel.setPackWeight(packWeight);
                // The type and id extras fall back to 0 when absent.
                goodsModel.setGoodsId(getIntent().getIntExtra("id", 0));
                goodsModel.setUnitName(getIntent().getStringExtra("unitName"));
                // Remarks hold Arith.mul of quantity and pack weight.
                goodsModel.setRemarks(String.valueOf(Arith.mul(num, specsDou)));
                // A modify extra of "-1" skips the database insert, but the model is still
                // returned to the caller below.
                if (!("-1".equals(getIntent().getStringExtra("modify")))) {
                    daoSession.insert(goodsModel);
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("goodsModel", goodsModel);
                intent.putExtras(bundle);
                // The caller receives the model under the key "goodsModel" with result code 106.
                setResult(106, intent);
                finish();
                break;
        }
    }

    /**
     * Sets a white status bar through StatusBarCompat.
     */
    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }
}

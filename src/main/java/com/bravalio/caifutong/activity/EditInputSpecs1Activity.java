/*
 * Provides an order-entry screen with an on-screen numeric keypad for setting the quantity and
 * unit price of one goods item, then hands the item back to the screen that opened it. Intent
 * extras fill in the name, price and quantity. Tapping the quantity or price box sets type, which
 * decides whether the keypad edits the num or the money buffer, and highlights that box. Each key
 * changes the active buffer and copies it into the matching TextView. The pay key parses both
 * displays, builds a new GoodsModel or loads a stored one, writes edits back through the DAO
 * session, and returns the model as a Parcelable with result code 106.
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

public class EditInputSpecs1Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private TextView mTvName;
    private TextView mTvSpecs;
    private TextView mTvNumSpecs;
    private TextView mTvSpecsNum;
    private LinearLayout mLlNum;
    private TextView mTvPrice;
    private TextView mTvPriceNum;
    private LinearLayout mLlPrice;
    /**
     * Keypad keys; all of them, plus the back button and both value boxes, send taps to onClick in
     * this class.
     */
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

    /**
     * Price text typed so far. It starts empty rather than holding the prefilled price, so the
     * first digit key replaces the value shown from the intent instead of extending it. For
     * example, a shown price of 12 followed by 3 displays 3.
     */
    String money = "";
    /**
     * Quantity text typed so far, with the same empty start as money. onClick's pay case declares
     * a local with this name, so that case reads the display and not this buffer.
     */
    String num = "";
    // 0: editing the quantity, 1: editing the price
    int type = 0;
    /**
     * Used only by the pay key, to load the record being edited and to update it.
     */
    private DaoSession daoSession;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_specs1;

    }

    /**
     * Finds every view and attaches this activity as the click listener. initData writes to the
     * title, name and value views, so it relies on this method having run first.
     */
    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvSpecs = (TextView) findViewById(R.id.tv_specs);
        mTvNumSpecs = (TextView) findViewById(R.id.tv_num_specs);
        mTvSpecsNum = (TextView) findViewById(R.id.tv_specs_num);
        mLlNum = (LinearLayout) findViewById(R.id.ll_num);
        mLlNum.setOnClickListener(this);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvPriceNum = (TextView) findViewById(R.id.tv_price_num);
        mLlPrice = (LinearLayout) findViewById(R.id.ll_price);
        mLlPrice.setOnClickListener(this);
        mTvOne = (TextView) findViewById(R.id.tv_one);
        mTvOne.setOnClickListener(this);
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

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    /**
     * Left empty because initView already attaches every listener.
     */
    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        mTvTitle.setText("开单");
        // The session is fetched here but only used when the pay key is pressed.
        daoSession = MyApplication.getDaoSession();
        String name = getIntent().getStringExtra("name");
        mTvName.setText(name);
        mTvPriceNum.setText(getIntent().getStringExtra("price"));
        // The quantity display starts from the "zhongliang" extra. The num buffer is still empty
        // at this point.
        mTvSpecsNum.setText(getIntent().getStringExtra("zhongliang"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The box and its inner number text both select quantity mode. The number text has its
            // own listener, so a tap on it would otherwise never reach the box's case.
            case R.id.ll_num:
            case R.id.tv_specs_num:
                // Highlights the active box and greys the other one, so the user can see which
                // field the keys will edit.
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
            // Digit keys check the display rather than the buffer. A display of "0" means the
            // field is blank, so the digit replaces it; otherwise the digit is appended. For
            // example, starting from "0", pressing 5 then 2 gives "5" and then "52".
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
            // Same replace-or-append rule as the 1 key.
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
            // Backspace removes one character only when the display is not "0", is at least two
            // characters long, and the buffer is non-empty. Any other case resets the field to
            // blank and shows "0". For example, "52" becomes "5", and a second press turns the
            // one-character "5" into "0" with an empty buffer.
            case R.id.tv_dele:
                if (type == 0) {
                    if (!mTvSpecsNum.getText().toString().equals("0") && mTvSpecsNum.getText().length() >= 2 && !num.isEmpty()) {
                        num = num.substring(0, num.length() - 1);
                        mTvSpecsNum.setText(num);
                    } else {
                        num = "";
                        mTvSpecsNum.setText("0");
                    }
                } else {
                    if (!mTvPriceNum.getText().toString().equals("0") && mTvPriceNum.getText().length() >= 2 && !money.isEmpty()) {
                        money = money.substring(0, money.length() - 1);
                        mTvPriceNum.setText(money);
                    } else {
                        money = "";
                        mTvPriceNum.setText("0");
                    }
                }
                break;
            // Digits 4 to 9 repeat the replace-or-append rule of the 1 key for whichever field
            // type selects.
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
                // A point typed while the display shows a prefilled value with an empty buffer
                // also gives "0.", dropping that value.
                if (type == 0) {
                    // Checks the typed text so each field gets at most one decimal point. A
                    // point typed into an empty buffer becomes "0.", so "." then 5 reads "0.5".
                    if (num.indexOf(".") == -1) {
                        num = num + ".";
                    }
                    if (num.startsWith(".")) {
                        num = "0" + num;
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (money.indexOf(".") == -1) {
                        money = money + ".";
                    }
                    if (money.startsWith(".")) {
                        money = "0" + money;
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Zero is appended only when the display is not "0", which keeps leading zeros out. On
            // a blank field the display stays "0" and the buffer stays unchanged. A display of
            // "0." gives "0.0", because it is not equal to "0".
            case R.id.tv_zero:
                if (type == 0) {
                    if (!mTvSpecsNum.getText().toString().equals("0")) {
                        num = num + "0";
                    } else {
                        mTvSpecsNum.setText("0");
                        break;
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (!mTvPriceNum.getText().toString().equals("0")) {
                        money = money + "0";
                    } else {
                        mTvPriceNum.setText("0");
                        break;
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Clear empties only the active field's buffer and shows "0", leaving the other field
            // alone.
            case R.id.tv_clear:
                if (type == 0) {
                    num = "";
                    mTvSpecsNum.setText("0");

                } else {
                    money = "";
                    mTvPriceNum.setText("0");
                }
                break;
            // Appends two zeros unless the field is blank, where the key has no effect. For
            // example, "5" becomes "500", but "0" stays "0". The empty branch below is the case
            // that falls through to the append.
            case R.id.tv_hundred:
                if (type == 0) {
                    if (!mTvSpecsNum.getText().toString().equals("0")) {

                    } else {
                        mTvSpecsNum.setText("0");
                        break;
                    }
                    num = num + "00";
                    mTvSpecsNum.setText(num);

                } else {
                    if (!mTvPriceNum.getText().toString().equals("0")) {

                    } else {
                        mTvPriceNum.setText("0");
                        break;
                    }
                    money = money + "00";
                    mTvPriceNum.setText(money);
                }
                break;
            // Builds the result from what the two displays currently show, not from the buffers.
            // So an untouched prefilled value is used as it was passed in.
            case R.id.tv_pay:
                // This local shadows the num field for the rest of this case.
                String num = mTvSpecsNum.getText().toString().trim();
                String price = mTvPriceNum.getText().toString().trim();
                // Double.parseDouble accepts a trailing point, so a display such as "5." parses as
                // 5.0.
                double db1 = Double.parseDouble(num);
                double db2 = Double.parseDouble(price);
                Intent intent = new Intent();
                String modify = getIntent().getStringExtra("modify");

                // "-1" means a new item; otherwise the stored item is edited in place
                GoodsModel goodsModel;
                // Only the literal "-1" creates a new model. Any other value, including a missing
                // extra, loads the row whose id comes from "idbyq".
                if ("-1".equals(modify)) {
                    goodsModel = new GoodsModel();
                } else {
                    // Falls back to row id 0 when the "idbyq" extra is absent.
                    long idbyq = getIntent().getLongExtra("idbyq", 0);
                    goodsModel = daoSession.getGoodsModelDao().loadByRowId(idbyq);
                }

                // Stores the result of Arith.mul on quantity and price, turned into a string.
                // Price and quantity are stored as the display text, while the type and goods id
                // are copied from the intent with 0 as the default.
                goodsModel.setMoney(Arith.mul(db1, db2) + "");
                goodsModel.setName(getIntent().getStringExtra("name"));
                goodsModel.setPrice(price);
                goodsModel.setNum(num);
                goodsModel.setType(getIntent().getIntExtra("type", 0));
                goodsModel.setGoodsId(getIntent().getIntExtra("id", 0));
                // The unit name is always this fixed value, whatever unit the caller uses.
                goodsModel.setUnitName("斤");
                // Only a loaded record is written back here. A new model is returned without being
                // stored by this class.
                if (!"-1".equals(modify)) {
                    daoSession.update(goodsModel);
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable("goodsModel", goodsModel);
                intent.putExtras(bundle);
                // The caller receives the model under the key "goodsModel" with result code 106,
                // and this screen closes.
                setResult(106, intent);
                finish();
                break;
        }

    }
}

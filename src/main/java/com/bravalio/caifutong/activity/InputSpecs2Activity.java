/*
 * Runs a keypad screen where the user enters a quantity and two price-row values for one goods
 * item passed in through intent extras, then hands the item back as a GoodsModel. A type flag
 * picks which of three display fields the keypad writes to. Each field has its own string buffer
 * (num, money, jin) that the key handlers edit and then copy into the TextView, with a display of
 * "0" standing for an empty entry. Tapping a row or its value changes the flag and moves the
 * highlight background. The confirm key parses the two price-row texts, multiplies them for the
 * amount, inserts the model through the application's DaoSession unless the modify extra is "-1",
 * and finishes with result code 106.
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

public class InputSpecs2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Characters typed for mTvPriceNum while type is 1. It starts empty, so the first digit
     * replaces the "0" display instead of following it.
     */
    String money = "";
    /**
     * Characters typed for the quantity display mTvSpecsNum while type is 0. Inside the confirm
     * case a local double with the same name hides this field, so that case never reads or changes
     * it.
     */
    String num = "";
    /**
     * Characters typed for mTvPriceJin while type is 2. It starts empty even though initData fills
     * that display from the price extra, and the delete key is the only place that copies the
     * display back into it.
     */
    String jin = "";
    /**
     * Selects the keypad target: 0 is quantity, 2 is mTvPriceJin, and 1 or any other value falls
     * to the money branch. It starts at 0, so keys write the quantity before any row is tapped.
     */
    int type = 0;

    private LinearLayout mLlNum;
    private LinearLayout mLlPrice;
    private LinearLayout mLlSalesMoney;
    private TextView mTvName;
    private TextView mTvSpecs;
    private TextView mTvNumSpecs;
    private TextView mTvSpecsNum;
    private TextView mTvPrice;
    private TextView mTvPriceNum;
    private TextView mTvPriceJin;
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
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;

    /**
     * Fetched in initData and used only by the confirm key to insert the finished model.
     */
    private DaoSession daoSession;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_specs2;
    }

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
        mTvPriceJin = (TextView) findViewById(R.id.tv_price_jin);
        mLlSalesMoney = (LinearLayout) findViewById(R.id.ll_sales_money);
        mLlSalesMoney.setOnClickListener(this);
        mTvOne = (TextView) findViewById(R.id.tv_one);
        mTvOne.setOnClickListener(this);
        // The value TextViews share the listener with their rows, so tapping the number itself
        // selects the field just as tapping the row does.
        mTvPriceNum.setOnClickListener(this);
        mTvSpecsNum.setOnClickListener(this);
        mTvPriceJin.setOnClickListener(this);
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
    protected void setListener() {

    }

    @Override
    protected void initTableBar() {
        // Both status-bar helpers are given white, matching the screen's white title bar.
        StatusBarCompat.compat(InputSpecs2Activity.this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, InputSpecs2Activity.this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("开单");
        daoSession = MyApplication.getDaoSession();
        mTvName.setText(getIntent().getStringExtra("name"));
        mTvNumSpecs.setText("数量(" + getIntent().getStringExtra("unitName") + ")");
        // The price extra goes only to the display, not into jin. If a user selects this row and
        // presses 3, jin goes from empty to "3", and the display shows "3" in place of a preset
        // such as "12.5".
        mTvPriceJin.setText(getIntent().getStringExtra("price"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each selection case highlights its own row, resets the other two to the grey
            // drawable and sets type. Buffers are not cleared, so returning to a row continues
            // editing its earlier text.
            case R.id.ll_num:
            case R.id.tv_specs_num:
                mLlNum.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlPrice.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                mLlSalesMoney.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type = 0;
                break;
            case R.id.ll_price:
            case R.id.tv_price_num:
                mLlPrice.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlNum.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                mLlSalesMoney.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type = 1;
                break;
            case R.id.ll_sales_money:
            case R.id.tv_price_jin:
                mLlSalesMoney.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlPrice.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                mLlNum.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type = 2;
                break;
            // Closes the screen without calling setResult, and nothing is inserted.
            case R.id.rl_back:
                finish();
                break;
            // Digit keys all follow this shape. If the display reads exactly "0", the buffer
            // becomes the digit so no leading zero is kept. Otherwise the digit is appended. For
            // example, "0" then 1 gives "1", and a following 2 gives "12". A display of "0." is
            // not "0", so pressing 5 gives "0.5".
            case R.id.tv_one:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "1";
                    } else {
                        num += "1";
                    }
                    mTvSpecsNum.setText(num);
                } else if (type == 2) {
                    if (mTvPriceJin.getText().toString().equals("0")) {
                        jin = "1";
                    } else {
                        jin += "1";
                    }
                    mTvPriceJin.setText(jin);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "1";
                    } else {
                        money += "1";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Same replace-or-append rule as the 1 key, with the digit 2.
            case R.id.tv_two:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "2";
                    } else {
                        num += "2";
                    }
                    mTvSpecsNum.setText(num);
                } else if (type == 2) {
                    if (mTvPriceJin.getText().toString().equals("0")) {
                        jin = "2";
                    } else {
                        jin += "2";
                    }
                    mTvPriceJin.setText(jin);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "2";
                    } else {
                        money += "2";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_three:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "3";
                    } else {
                        num += "3";
                    }
                    mTvSpecsNum.setText(num);
                } else if (type == 2) {
                    if (mTvPriceJin.getText().toString().equals("0")) {
                        jin = "3";
                    } else {
                        jin += "3";
                    }
                    mTvPriceJin.setText(jin);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "3";
                    } else {
                        money += "3";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Delete works on the selected field. A display of "0" just clears the buffer. Text of
            // two or more characters loses its last buffer character. A single character falls
            // back to "0" with an empty buffer. For example, "12" becomes "1", then "0".
            case R.id.tv_dele://删除
                if (type == 0) {
                    if ((mTvSpecsNum.getText().toString()).equals("0")) {
                        num = "";
                        mTvSpecsNum.setText("0");
                    } else if (mTvSpecsNum.getText().length() >= 2) {
                        // Trims the buffer, not the display text, so this depends on num holding
                        // the same characters that mTvSpecsNum shows.
                        num = num.substring(0, num.length() - 1);
                        mTvSpecsNum.setText(num);
                    } else {
                        num = "";
                        mTvSpecsNum.setText("0");
                    }
                } else if (type == 2) {
                    if ((mTvPriceJin.getText().toString()).equals("0")) {
                        jin = "";
                        mTvPriceJin.setText("0");
                    } else if (mTvPriceJin.getText().length() >= 2) {
                        // When the price display still holds the preset from initData, jin is
                        // empty, so it is seeded from the display first. A preset "12.5" then
                        // trims to "12.".
                        if (jin.isEmpty()) jin = mTvPriceJin.getText().toString().trim();
                        jin = jin.substring(0, jin.length() - 1);
                        mTvPriceJin.setText(jin);
                    } else {
                        jin = "";
                        mTvPriceJin.setText("0");
                    }
                } else {
                    if ((mTvPriceNum.getText().toString()).equals("0")) {
                        money = "";
                        mTvPriceNum.setText("0");
                    } else if (mTvPriceNum.getText().length() >= 2) {
                        // Trims the money buffer, which has to match what mTvPriceNum shows.
                        money = money.substring(0, money.length() - 1);
                        mTvPriceNum.setText(money);
                    } else {
                        money = "";
                        mTvPriceNum.setText("0");
                    }
                }
                break;
            // Same replace-or-append rule as the other digit keys, with 4.
            case R.id.tv_four://4
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "4";
                    } else {
                        num += "4";
                    }
                    mTvSpecsNum.setText(num);
                } else if (type == 2) {
                    if (mTvPriceJin.getText().toString().equals("0")) {
                        jin = "4";
                    } else {
                        jin += "4";
                    }
                    mTvPriceJin.setText(jin);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "4";
                    } else {
                        money += "4";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Same digit rule, with 5.
            case R.id.tv_five: //5
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "5";
                    } else {
                        num += "5";
                    }
                    mTvSpecsNum.setText(num);
                } else if (type == 2) {
                    if (mTvPriceJin.getText().toString().equals("0")) {
                        jin = "5";
                    } else {
                        jin += "5";
                    }
                    mTvPriceJin.setText(jin);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "5";
                    } else {
                        money += "5";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Same digit rule, with 6.
            case R.id.tv_six: //6
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "6";
                    } else {
                        num += "6";
                    }
                    mTvSpecsNum.setText(num);
                } else if (type == 2) {
                    if (mTvPriceJin.getText().toString().equals("0")) {
                        jin = "6";
                    } else {
                        jin += "6";
                    }
                    mTvPriceJin.setText(jin);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "6";
                    } else {
                        money += "6";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Clears only the selected field's buffer and shows "0". The other two fields keep
            // their values.
            case R.id.tv_clear: //清空
                if (type == 0) {
                    num = "";
                    mTvSpecsNum.setText("0");

                } else if (type == 2) {
                    jin = "";
                    mTvPriceJin.setText("0");
                } else {
                    money = "";
                    mTvPriceNum.setText("0");
                }
                break;
            // Same digit rule, with 7.
            case R.id.tv_seven://7
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "7";
                    } else {
                        num += "7";
                    }
                    mTvSpecsNum.setText(num);
                } else if (type == 2) {
                    if (mTvPriceJin.getText().toString().equals("0")) {
                        jin = "7";
                    } else {
                        jin += "7";
                    }
                    mTvPriceJin.setText(jin);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "7";
                    } else {
                        money += "7";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Same digit rule, with 8.
            case R.id.tv_eight://8
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "8";
                    } else {
                        num += "8";
                    }
                    mTvSpecsNum.setText(num);
                } else if (type == 2) {
                    if (mTvPriceJin.getText().toString().equals("0")) {
                        jin = "8";
                    } else {
                        jin += "8";
                    }
                    mTvPriceJin.setText(jin);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "8";
                    } else {
                        money += "8";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Same digit rule, with 9.
            case R.id.tv_nine://9
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "9";
                    } else {
                        num += "9";
                    }
                    mTvSpecsNum.setText(num);
                } else if (type == 2) {
                    if (mTvPriceJin.getText().toString().equals("0")) {
                        jin = "9";
                    } else {
                        jin += "9";
                    }
                    mTvPriceJin.setText(jin);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "9";
                    } else {
                        money += "9";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_dian://.
                if (type == 0) {
                    // The dot is added only if the typed text has none yet, so a second dot is
                    // ignored. A leading dot gets a zero in front, so pressing it on an empty
                    // field gives "0.".
                    if (num.indexOf(".") == -1) {
                        num += ".";
                    }
                    if (num.startsWith(".")) {
                        num = "0" + num;
                    }
                    mTvSpecsNum.setText(num);
                } else if (type == 2) {
                    // Same single-dot and leading-zero rules as the quantity branch. Because jin
                    // starts empty, a dot pressed over the preset price shows "0." in its place.
                    if (jin.indexOf(".") == -1) {
                        jin += ".";
                    }
                    if (jin.startsWith(".")) {
                        jin = "0" + jin;
                    }
                    mTvPriceJin.setText(jin);
                } else {
                    // Same dot rules for the money buffer. For example, "12" becomes "12.", and a
                    // second press leaves it unchanged.
                    if (money.indexOf(".") == -1) {
                        money += ".";
                    }
                    if (money.startsWith(".")) {
                        money = "0" + money;
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // When the display is "0", it is set to "0" again and the buffer is left alone, so no
            // run of leading zeros can form. Otherwise a zero is appended, for example "0."
            // becomes "0.0" and "12" becomes "120".
            case R.id.tv_zero://0
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        mTvSpecsNum.setText("0");
                    } else {
                        num += "0";
                        mTvSpecsNum.setText(num);
                    }
                } else if (type == 2) {
                    if (mTvPriceJin.getText().toString().equals("0")) {
                        mTvPriceJin.setText("0");
                    } else {
                        jin += "0";
                        mTvPriceJin.setText(jin);
                    }
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        mTvPriceNum.setText("0");
                    } else {
                        money += "0";
                        mTvPriceNum.setText(money);
                    }
                }
                break;
            // Uses the same "0" guard as the zero key but appends two zeros, so "12" becomes
            // "1200" while "0" stays "0".
            case R.id.tv_hundred: // 00
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        mTvSpecsNum.setText("0");
                    } else {
                        num += "00";
                        mTvSpecsNum.setText(num);
                    }
                } else if (type == 2) {
                    if (mTvPriceJin.getText().toString().equals("0")) {
                        mTvPriceJin.setText("0");
                    } else {
                        jin += "00";
                        mTvPriceJin.setText(jin);
                    }
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        mTvPriceNum.setText("0");
                    } else {
                        money += "00";
                        mTvPriceNum.setText(money);
                    }
                }
                break;
            // Confirms the entry and builds the GoodsModel that is both stored and returned to the
            // caller.
            case R.id.tv_pay: //选定
                String priceJin = mTvPriceJin.getText().toString().trim();
                String priceNum = mTvPriceNum.getText().toString().trim();
                // Both display texts must form numbers. "0" and text ending in a dot such as "12."
                // parse, giving 0.0 and 12.0. Text that does not form a number makes
                // Double.parseDouble throw NumberFormatException.
                double price = Double.parseDouble(priceJin);
                // This local takes the value shown in mTvPriceNum and hides the num field for the
                // rest of the case.
                double num = Double.parseDouble(priceNum);
                GoodsModel gm = new GoodsModel();
                // The amount is the product of the two price-row values. For example, with 4 in
                // mTvPriceNum and 2.5 in mTvPriceJin, it is Arith.mul(4, 2.5) turned into a
                // string.
                gm.setMoney(String.valueOf(Arith.mul(num, price)));// 金额
                gm.setName(getIntent().getStringExtra("name"));
                // Concatenating a double gives Java's double text, so a typed "12" is stored as
                // "12.0".
                gm.setPrice(price + "");
                // The quantity is stored as the display text without parsing, so a trailing dot
                // such as "3." is kept.
                gm.setNum(mTvSpecsNum.getText().toString().trim());
                // The int extras type and id default to 0 when absent.
                gm.setType(getIntent().getIntExtra("type", 0));
                gm.setGoodsId(getIntent().getIntExtra("id", 0));
                gm.setUnitName(getIntent().getStringExtra("unitName"));
                // Remarks receive the mTvPriceNum value as double text, for example "4.0".
                gm.setRemarks(num + "");
                // The constant comes first in the comparison, so a missing modify extra (null)
                // still leads to an insert. Only the exact string "-1" skips it.
                if (!"-1".equals(getIntent().getStringExtra("modify"))) {
                    daoSession.insert(gm);
                }
                // The model travels as a Parcelable under the key "goodsModel" with result code
                // 106. A caller reading the result has to use that code and key.
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putParcelable("goodsModel", gm);
                i.putExtras(b);
                setResult(106, i);
                finish();
                break;
            default:
                break;
        }
    }
}

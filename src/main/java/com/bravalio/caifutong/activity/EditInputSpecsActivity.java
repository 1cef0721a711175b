/*
 * Lets the user enter a quantity and a unit price for one goods item on an on-screen keypad, then
 * hands the item back to the caller as a GoodsModel. initData fills the labels and both fields
 * from intent extras. onClick routes every key press to whichever field type selects, keeps the
 * typed text in num or money, and mirrors it into the matching TextView. On the pay key the
 * displayed texts are parsed and copied into a model that is either loaded from the DAO and
 * updated or newly created. The model is returned with result code 106 and the activity closes.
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
 * onClick is the only input path: setListener is empty, and initView registers this activity as
 * the click listener of the back button, both field areas and every keypad key.
 */
public class EditInputSpecsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private LinearLayout mLlNum;
    private LinearLayout mLlPrice;
    private TextView mTvName;
    private TextView mTvSpecs;
    private TextView mTvNumSpecs;
    private TextView mTvSpecsNum;
    private TextView mTvPrice;
    private TextView mTvPriceNum;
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
     * Text typed so far for the unit price. It starts empty even though initData shows a price
     * from the intent, so the first digit typed replaces that shown price instead of extending it.
     */
    String money = "";
    /**
     * Text typed so far for the quantity, under the same rules as money; it is kept apart from
     * money so that switching fields loses neither buffer.
     */
    String num = "";
    //0 选择数量  1 选择单价
    int type = 0;
    /**
     * Set in initData and used only by the pay key, to load and then update an existing row.
     */
    private DaoSession daoSession;


    /**
     * Binds every view and attaches this activity as click listener; initData writes to mTvTitle
     * and the other texts, so it depends on these bindings being made first.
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
        // Tapping either a field's container or its value text selects that field; each pair of
        // ids shares one case in onClick.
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

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_specs;
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void initData() {

        // Fills the screen from intent extras: the name, the pack weight, the unit name in both
        // field labels, and starting values for price ("price") and quantity ("zhongliang"). These
        // shown values are what the pay key parses if the user types nothing.
        mTvTitle.setText("开单");
        daoSession = MyApplication.getDaoSession();
        mTvName.setText(getIntent().getStringExtra("name"));
        mTvSpecs.setText("定" + getIntent().getStringExtra("packWeight"));
        mTvNumSpecs.setText("数量(" + getIntent().getStringExtra("unitName") + ")");
        mTvPrice.setText("单价(元/" + getIntent().getStringExtra("unitName") + ")");
        mTvPriceNum.setText(getIntent().getStringExtra("price"));
        mTvSpecsNum.setText(getIntent().getStringExtra("zhongliang"));
    }

    @Override
    public void onClick(View view) {
        // Each digit key follows one pattern on the field chosen by type: if the field shows
        // exactly "0", the buffer becomes the digit; otherwise the digit is appended to the
        // buffer, which is then shown. For example, from "0", pressing 1 and then 2 shows "1" and
        // then "12".
        switch (view.getId()) {
            case R.id.tv_one:

                // type 0 edits the quantity, and any other value edits the price.
                if (type == 0) {
                    // The test reads the shown text rather than the buffer, which lets a cleared
                    // field showing "0" be replaced instead of becoming "01".
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "1";
                    } else {
                        num += "1";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "1";
                    } else {
                        money += "1";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Selecting the price field swaps the two background drawables to mark it and points
            // later key presses at money.
            case R.id.ll_price:
            case R.id.tv_price_num:
                mLlPrice.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlNum.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type = 1;
                break;
            // Selecting the quantity field marks it the same way and points later key presses at
            // num.
            case R.id.ll_num:
            case R.id.tv_specs_num:
                mLlNum.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlPrice.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type = 0;
                break;
            case R.id.tv_two:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "2";
                    } else {
                        num += "2";
                    }
                    mTvSpecsNum.setText(num);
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
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "3";
                    } else {
                        money += "3";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_dele:
                // A display of one character, or "0", resets the buffer to empty and shows "0".
                // Otherwise the last character is cut from the buffer, or from the shown value when
                // nothing has been typed yet. For example, "12" becomes "1", and "1" becomes "0".
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "";
                        mTvSpecsNum.setText("0");
                    } else {
                        if (mTvSpecsNum.getText().length() >= 2) {
                            if (num.isEmpty()) num = mTvSpecsNum.getText().toString().trim();
                            num = num.substring(0, num.length() - 1);
                            mTvSpecsNum.setText(num);
                        } else {
                            num = "";
                            mTvSpecsNum.setText("0");
                        }
                    }
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "";
                        mTvPriceNum.setText("0");
                    } else {
                        if (mTvPriceNum.getText().length() >= 2) {
                            if (money.isEmpty()) money = mTvPriceNum.getText().toString().trim();
                            money = money.substring(0, money.length() - 1);
                            mTvPriceNum.setText(money);
                        } else {
                            money = "";
                            mTvPriceNum.setText("0");
                        }
                    }
                }
                break;
            case R.id.tv_four:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "4";
                    } else {
                        num += "4";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "4";
                    } else {
                        money += "4";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_five:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "5";
                    } else {
                        num += "5";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "5";
                    } else {
                        money += "5";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_six:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "6";
                    } else {
                        num += "6";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "6";
                    } else {
                        money += "6";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // Clears only the field currently selected; the other field and its buffer stay as
            // they are.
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
                        num += "7";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "7";
                    } else {
                        money += "7";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_eight:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "8";
                    } else {
                        num += "8";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "8";
                    } else {
                        money += "8";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_nine:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        num = "9";
                    } else {
                        num += "9";
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        money = "9";
                    } else {
                        money += "9";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_dian:
                if (type == 0) {
                    // A point is added only if the typed text has none yet. A leading point
                    // gets a "0" in front: an empty buffer becomes "." and then "0.". A second
                    // press on "0." leaves it unchanged.
                    if (num.indexOf(".") == -1) {
                        num += ".";
                    }
                    if (num.startsWith(".")){
                        num="0"+num;
                    }
                    mTvSpecsNum.setText(num);
                } else {
                    // The same point rule applies to the price buffer, so "12" becomes "12." and a
                    // further press leaves it unchanged.
                    if (money.indexOf(".") == -1) {
                        money += ".";
                    }
                    if (money.startsWith(".")){
                        money="0"+money;
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // A zero on a field showing "0" changes nothing, so no leading zeros build up;
            // otherwise "0" is appended, so a typed "5" becomes "50".
            case R.id.tv_zero:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        mTvSpecsNum.setText("0");
                    } else {
                        num += "0";
                        mTvSpecsNum.setText(num);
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
            // Appends two zeros at once under the same leading-zero rule: a typed "12" becomes
            // "1200", while "0" stays "0".
            case R.id.tv_hundred:
                if (type == 0) {
                    if (mTvSpecsNum.getText().toString().equals("0")) {
                        mTvSpecsNum.setText("0");
                    } else {
                        num += "00";
                        mTvSpecsNum.setText(num);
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
            // Leaves without calling setResult, so no goodsModel is handed back.
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_pay:
                //保存商品并返回结果
                String n = mTvSpecsNum.getText().toString().trim();
                String p = mTvPriceNum.getText().toString().trim();
                // Both values come from the displayed text, not from the buffers, so an untouched
                // field uses the value from the intent. A trailing point still parses: "12." gives
                // 12.0.
                double anum = Double.parseDouble(n);
                double aprice = Double.parseDouble(p);
                GoodsModel model;
                // Any value other than "-1", a missing extra included, makes this an edit of the
                // row loaded by the "idbyq" row id; "-1" builds a new model that this activity
                // does not store.
                String modify = getIntent().getStringExtra("modify");
                if (!"-1".equals(modify)) {
                    model = daoSession.getGoodsModelDao().loadByRowId(getIntent().getLongExtra("idbyq", 0));
                } else {
                    model = new GoodsModel();
                }
                String packw = getIntent().getStringExtra("packWeight");
                // packWeight must parse as a number, because it is multiplied by the quantity into
                // remarks below.
                double pack = Double.parseDouble(packw);
                // The total is stored as the text of Arith.mul applied to quantity and price; for
                // quantity "3" and price "2.5" the arguments are 3.0 and 2.5.
                model.setMoney(Arith.mul(anum, aprice) + "");
                model.setName(getIntent().getStringExtra("name"));
                // Price and quantity are stored as the trimmed display strings, not as the parsed
                // doubles.
                model.setPrice(p);
                model.setNum(n);
                model.setType(getIntent().getIntExtra("type", 0));
                model.setPackWeight(packw);
                model.setGoodsId(getIntent().getIntExtra("id", 0));
                model.setUnitName(getIntent().getStringExtra("unitName"));
                model.setRemarks(Arith.mul(anum, pack) + "");
                // Only a loaded row is written back; a new model is not written by this activity
                // and is only returned.
                if (!"-1".equals(modify)) {
                    daoSession.update(model);
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("goodsModel", model);
                intent.putExtras(bundle);
                // The caller must match result code 106 and read the parcelable under "goodsModel"
                // to get the item.
                setResult(106, intent);
                finish();
                break;
        }
    }
}

/*
 * Runs a keypad screen for editing one goods line with three values: a quantity in mTvSpecsNum, a
 * value in mTvPriceNum and a value in mTvPriceJin, each prefilled from intent extras. Tapping a
 * value's row or text sets type, and each keypad key then edits only that field's string buffer
 * and its view. The buffers num, money and jin start empty while the views show the extras, so
 * keys check the view text and delete loads the buffer from it. The pay key parses the two price
 * views, fills a GoodsModel, and returns it as result code 106.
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
 * One onClick handler serves every clickable view and tells them apart by view id.
 */
public class EditInputSpecs2Activity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout mRlBack;
    private TextView mTvTitle,mTvAdd,mTvName,mTvSpecs,mTvNumSpecs,mTvSpecsNum,mTvPrice,mTvPriceNum,mTvPriceJin,mTvPay;
    private LinearLayout mLlLaout,mLlNum,mLlPrice,mLlSalesMoney;
    /**
     * Keypad keys: ten digits, delete, clear, a point key (dian) and a key that appends two zeros
     * (hundred).
     */
    private TextView mTvOne,mTvTwo,mTvThree,mTvDele,mTvFour,mTvFive,mTvSix,mTvClear,mTvSeven,mTvEight,mTvNine,mTvDian,mTvZero,mTvHundred;

    /**
     * Each buffer holds what has been typed for one field and is written back to its view after
     * every key: money backs mTvPriceNum (type 1), num backs mTvSpecsNum (type 0) and jin backs
     * mTvPriceJin (type 2).
     */
    String money ="";//销售金额
    String num="";//商品数量
    String jin="";//金价
    /**
     * Starts at 0, so the keypad edits the quantity until another row is tapped. Any value other
     * than 0 or 2 sends keys to money and mTvPriceNum.
     */
    int type=0;//0数量，1是销售金额，2是金价

    /**
     * Used only by the pay key, to load and update a stored row when an existing line is edited.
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
        // The three value texts get the listener too, so tapping the number itself selects its
        // field just as tapping its row does.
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
    protected void initTableBar() {
        // Both status bar helpers are given white.
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE,this);
    }

    @Override
    protected void initData() {
        // Relies on initView having bound the views first.
        mTvTitle.setText("开单");
        daoSession= MyApplication.getDaoSession();
        mTvName.setText(getIntent().getStringExtra("name"));
        mTvNumSpecs.setText("数量("+getIntent().getStringExtra("unitName")+")");
        // The views are filled from the extras, but the buffers are not. Until a key is pressed, a
        // view can show a value while its buffer is still empty.
        mTvSpecsNum.setText(getIntent().getStringExtra("zhongliang"));
        mTvPriceNum.setText(getIntent().getStringExtra("remark"));
        mTvPriceJin.setText(getIntent().getStringExtra("price"));
    }

    /**
     * Left empty because every click listener is attached in initView.
     */
    @Override
    protected void setListener() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_num:
            case R.id.tv_specs_num:
                // The selected row gets the highlight drawable and the other two get the plain
                // one, so exactly one row looks active and matches type.
                mLlNum.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlPrice.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                mLlSalesMoney.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type=0;
                break;
            case R.id.ll_price:
            case R.id.tv_price_num:
                mLlPrice.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlNum.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                mLlSalesMoney.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type=1;
                break;
            case R.id.ll_sales_money:
            case R.id.tv_price_jin:
                mLlSalesMoney.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlPrice.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                mLlNum.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type=2;
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_clear:
                // Clearing empties the buffer and shows "0". The digit keys treat "0" as nothing
                // typed, so the next digit starts a new value.
                if(type==0){
                    num="";
                    mTvSpecsNum.setText("0");
                }else if(type==2){
                    jin="";
                    mTvPriceJin.setText("0");
                }else {
                    money="";
                    mTvPriceNum.setText("0");
                }
                break;
            case R.id.tv_dele:
                if(type==0){
                    // Delete reads the view, not the buffer. A view of "0" or a single character
                    // resets to "0", so the substring below never runs on an empty string. For
                    // example, a view of "7" becomes "0", and a view of "125" with an empty buffer
                    // loads "125" and becomes "12".
                    if(mTvSpecsNum.getText().toString().equals("0") || mTvSpecsNum.getText().length()<2){
                        num="";
                        mTvSpecsNum.setText("0");
                    }else{
                        // This trims the buffer, loaded from the display when nothing has been
                        // typed yet, and writes it back to the display.
                        if(num.isEmpty()) num=mTvSpecsNum.getText().toString().trim();
                        num=num.substring(0, num.length()-1);
                        mTvSpecsNum.setText(num);
                    }
                }else if(type==2){
                    // Same delete rules as the quantity, applied to jin and mTvPriceJin.
                    if(mTvPriceJin.getText().toString().equals("0") || mTvPriceJin.getText().length()<2){
                        jin="";
                        mTvPriceJin.setText("0");
                    }else{
                        if(jin.isEmpty()) jin=mTvPriceJin.getText().toString().trim();
                        jin=jin.substring(0, jin.length()-1);
                        mTvPriceJin.setText(jin);
                    }
                }else {
                    // Same delete rules again, applied to money and mTvPriceNum; this branch
                    // covers type 1.
                    if(mTvPriceNum.getText().toString().equals("0") || mTvPriceNum.getText().length()<2){
                        money="";
                        mTvPriceNum.setText("0");
                    }else{
                        if(money.isEmpty()) money=mTvPriceNum.getText().toString().trim();
                        money=money.substring(0, money.length()-1);
                        mTvPriceNum.setText(money);
                    }

                }
                break;
            case R.id.tv_one:
                if(type==0){
                    // A view reading "0" means nothing is typed yet, so the digit replaces the
                    // buffer instead of being appended. For example, on "0", key 1 gives "1" and
                    // then key 2 gives "12". If the view still shows a prefilled extra such as
                    // "12", the buffer is empty, so key 3 gives "3" and replaces the shown value.
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="1";
                    }else{
                        num+="1";
                    }
                    mTvSpecsNum.setText(num);
                }else if(type==2){
                    if(mTvPriceJin.getText().toString().equals("0")){
                        jin="1";
                    }else{
                        jin+="1";
                    }
                    mTvPriceJin.setText(jin);
                }else {
                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="1";
                    }else{
                        money+="1";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            // The keys two through nine repeat the pattern of key one, each with its own digit.
            case R.id.tv_two:
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="2";
                    }else{
                        num+="2";
                    }
                    mTvSpecsNum.setText(num);
                }else if(type==2){
                    if(mTvPriceJin.getText().toString().equals("0")){
                        jin="2";
                    }else{
                        jin+="2";
                    }
                    mTvPriceJin.setText(jin);
                }else {
                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="2";
                    }else{
                        money+="2";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_three:
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="3";
                    }else{
                        num+="3";
                    }
                    mTvSpecsNum.setText(num);
                }else if(type==2){
                    if(mTvPriceJin.getText().toString().equals("0")){
                        jin="3";
                    }else{
                        jin+="3";
                    }
                    mTvPriceJin.setText(jin);
                }else {
                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="3";
                    }else{
                        money+="3";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_four:
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="4";
                    }else{
                        num+="4";
                    }
                    mTvSpecsNum.setText(num);
                }else if(type==2){
                    if(mTvPriceJin.getText().toString().equals("0")){
                        jin="4";
                    }else{
                        jin+="4";
                    }
                    mTvPriceJin.setText(jin);
                }else {
                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="4";
                    }else{
                        money+="4";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_five:
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="5";
                    }else{
                        num+="5";
                    }
                    mTvSpecsNum.setText(num);
                }else if(type==2){
                    if(mTvPriceJin.getText().toString().equals("0")){
                        jin="5";
                    }else{
                        jin+="5";
                    }
                    mTvPriceJin.setText(jin);
                }else {
                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="5";
                    }else{
                        money+="5";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_six:
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="6";
                    }else{
                        num+="6";
                    }
                    mTvSpecsNum.setText(num);
                }else if(type==2){
                    if(mTvPriceJin.getText().toString().equals("0")){
                        jin="6";
                    }else{
                        jin+="6";
                    }
                    mTvPriceJin.setText(jin);
                }else {
                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="6";
                    }else{
                        money+="6";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_seven:
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="7";
                    }else{
                        num+="7";
                    }
                    mTvSpecsNum.setText(num);
                }else if(type==2){
                    if(mTvPriceJin.getText().toString().equals("0")){
                        jin="7";
                    }else{
                        jin+="7";
                    }
                    mTvPriceJin.setText(jin);
                }else {
                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="7";
                    }else{
                        money+="7";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_eight:
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="8";
                    }else{
                        num+="8";
                    }
                    mTvSpecsNum.setText(num);
                }else if(type==2){
                    if(mTvPriceJin.getText().toString().equals("0")){
                        jin="8";
                    }else{
                        jin+="8";
                    }
                    mTvPriceJin.setText(jin);
                }else {
                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="8";
                    }else{
                        money+="8";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_nine:
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="9";
                    }else{
                        num+="9";
                    }
                    mTvSpecsNum.setText(num);
                }else if(type==2){
                    if(mTvPriceJin.getText().toString().equals("0")){
                        jin="9";
                    }else{
                        jin+="9";
                    }
                    mTvPriceJin.setText(jin);
                }else {
                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="9";
                    }else{
                        money+="9";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_pay:
                // Double.parseDouble throws NumberFormatException when a view's text is not a
                // number, for example an empty string. A trailing point such as "12." parses as
                // 12.0.
                String price= mTvPriceJin.getText().toString().trim();
                String priceNum= mTvPriceNum.getText().toString().trim();
                double cPrice = Double.parseDouble(price);
                double cPriceNum = Double.parseDouble(priceNum);
                // The modify extra picks between editing a stored row and building a new line.
                String modify = getIntent().getStringExtra("modify");
                GoodsModel goodsModel;
                // Any modify value other than "-1", including a missing extra, takes the edit
                // path. That path loads the row whose id is in the "idbyq" extra, or 0 if the
                // extra is absent.
                if(!"-1".equals(modify)){//修改
                    goodsModel = daoSession.getGoodsModelDao().loadByRowId(getIntent().getLongExtra("idbyq",0));
                }else{
                    goodsModel = new GoodsModel();
                }
                // Money comes from Arith.mul applied to the two parsed values. Price is stored as
                // the double's string, so a view of "300" is saved as "300.0".
                goodsModel.setMoney(Arith.mul(cPriceNum,cPrice)+"");
                goodsModel.setName(getIntent().getStringExtra("name"));
                goodsModel.setPrice(cPrice+"");
                // The quantity is stored as the trimmed view text without parsing, so "2." stays
                // "2." and a prefilled value is kept as shown.
                goodsModel.setNum(mTvSpecsNum.getText().toString().trim());
                // Type, goods id and unit name are copied unchanged from the extras that opened
                // this screen; the int extras default to 0.
                goodsModel.setType(getIntent().getIntExtra("type",0));
                goodsModel.setGoodsId(getIntent().getIntExtra("id",0));
                goodsModel.setUnitName(getIntent().getStringExtra("unitName"));
                // Remarks holds the parsed mTvPriceNum value as a double string, for example "2"
                // becomes "2.0".
                goodsModel.setRemarks(cPriceNum+"");
                // Only an edited row is written to the database here. A new model is only handed
                // back through the result.
                if(!"-1".equals(modify)){//修改
                    daoSession.update(goodsModel);
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("goodsModel",goodsModel);
                intent.putExtras(bundle);
                // The caller gets the model as a Parcelable under "goodsModel" with result code
                // 106, and the screen then closes.
                EditInputSpecs2Activity.this.setResult(106,intent);
                finish();
                break;
            case R.id.tv_zero:
                // On "0" the view stays "0", so a value never gets leading zeros. On any other
                // view the zero is appended to the buffer. If the buffer is still empty under a
                // prefilled view, the view becomes "0".
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        mTvSpecsNum.setText("0");
                    }else{
                        num+="0";
                        mTvSpecsNum.setText(num);
                    }
                }else if(type==2){
                    if(mTvPriceJin.getText().toString().equals("0")){
                        mTvPriceJin.setText("0");
                    }else{
                        jin+="0";
                        mTvPriceJin.setText(jin);
                    }
                }else {
                    if(mTvPriceNum.getText().toString().equals("0")){
                        mTvPriceNum.setText("0");
                    }else{
                        money+="0";
                        mTvPriceNum.setText(money);
                    }
                }
                break;
            case R.id.tv_dian:
                // A point is added only if the typed text has none yet, so a value holds at most
                // one point.
                if(type==0){
                    if(num.indexOf(".")==-1){
                        num=num+".";
                    }
                    // The point check looks at the buffer, not the view. An empty buffer becomes
                    // "." and then "0.", "12" becomes "12.", and a second press on "12." changes
                    // nothing. If a prefilled view has an empty buffer, the view becomes "0.".
                    if(num.startsWith(".")){
                        num ="0"+num;
                    }
                    mTvSpecsNum.setText(num);
                }else if(type==2){
                    // The same point rules apply to jin and mTvPriceJin.
                    if(jin.indexOf(".")==-1){
                        jin=jin+".";
                    }
                    if(jin.startsWith(".")){
                        jin ="0"+jin;
                    }
                    mTvPriceJin.setText(jin);
                }else {
                    // The same point rules apply to money and mTvPriceNum.
                    if(money.indexOf(".")==-1){
                        money=money+".";
                    }
                    if(money.startsWith(".")){
                        money ="0"+money;
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_hundred:
                // Appends two zeros at once, for example "5" becomes "500". On "0" nothing is
                // added, so zeros can't lead. Under a prefilled view with an empty buffer, the
                // view becomes "00".
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        mTvSpecsNum.setText("0");
                    }else{
                        num+="00";
                        mTvSpecsNum.setText(num);
                    }
                }else if(type==2){
                    if(mTvPriceJin.getText().toString().equals("0")){
                        mTvPriceJin.setText("0");
                    }else{
                        jin+="00";
                        mTvPriceJin.setText(jin);
                    }
                }else{
                    // Same double-zero rule for money, the type 1 branch.
                    if (mTvPriceNum.getText().toString().equals("0")) {
                        mTvPriceNum.setText("0");
                    } else {
                        money += "00";
                        mTvPriceNum.setText(money);
                    }
                }
                break;
        }
    }
}

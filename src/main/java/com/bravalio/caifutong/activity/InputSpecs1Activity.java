/*
 * Numeric keypad screen for entering a quantity and a unit price for one goods item, then saving
 * it and handing it back to the caller. onClick sends every key to the field chosen by the int
 * type (0 quantity, 1 price), editing the String buffer num or money and copying it into
 * mTvSpecsNum or mTvPriceNum. The confirm key parses the two displayed texts, builds a GoodsModel
 * whose amount comes from Arith.mul, inserts it through the DaoSession unless the caller passed
 * modify "-1", and returns the model with result code 106. initData fills views from the launching
 * intent, so it relies on initView having bound them first.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

public class InputSpecs1Activity extends BaseActivity implements View.OnClickListener{


    private RelativeLayout mRlBack;//返回
    private TextView mTvTitle;//标题
    private TextView mTvAdd;//添加
    private LinearLayout mLlLaout;
    private TextView mTvName;//名字
    private TextView mTvSpecs;//规格
    private TextView mTvNumSpecs;//数量
    private TextView mTvSpecsNum;//数量
    private LinearLayout mLlNum;
    private TextView mTvPrice;//单价
    private TextView mTvPriceNum;//单价
    private LinearLayout mLlPrice;
    private TextView mTvOne;//1
    private TextView mTvTwo;//2

    private TextView mTvSeven;//7
    private TextView mTvEight;//8
    private TextView mTvNine;//9

    private TextView mTvSix;//6
    private TextView mTvThree;//3
    private TextView mTvDele;
    private TextView mTvFive;//5
    private TextView mTvFour;//4
    private TextView mTvClear;//清空
    private TextView mTvZero;//0
    private TextView mTvHundred;//100
    private TextView mTvDian;//.
    private TextView mTvPay;//支付
    /**
     * Typed price buffer. It can differ from mTvPriceNum, which may still show the price passed in
     * by the caller while this stays empty.
     */
    String money="";//金额
    /**
     * Typed quantity buffer, the counterpart of money for mTvSpecsNum; emptied whenever the
     * display is reset to 0.
     */
    String num="";
    /**
     * Starts at 0, so digits go to the quantity until the price row or price text is tapped.
     */
    int type=0;//判断是哪个部分的数字
    /**
     * Set in initData and used only by the confirm key to insert the built model.
     */
    private DaoSession daoSession;
    @Override
    protected void initView() {
        mRlBack=(RelativeLayout)findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle=(TextView)findViewById(R.id.tv_title);
        mTvAdd=(TextView)findViewById(R.id.tv_add);
        mLlLaout=(LinearLayout)findViewById(R.id.ll_laout);
        mTvName=(TextView)findViewById(R.id.tv_name);
        mTvSpecs=(TextView)findViewById(R.id.tv_specs);
        mTvNumSpecs=(TextView)findViewById(R.id.tv_num_specs);
        mTvSpecsNum=(TextView)findViewById(R.id.tv_specs_num);
        mLlNum=(LinearLayout)findViewById(R.id.ll_num);
        mLlNum.setOnClickListener(this);
        mTvPrice=(TextView)findViewById(R.id.tv_price);
        mTvPriceNum=(TextView)findViewById(R.id.tv_price_num);
        mLlPrice=(LinearLayout)findViewById(R.id.ll_price);
        mLlPrice.setOnClickListener(this);
        mTvOne=(TextView)findViewById(R.id.tv_one);
        mTvOne.setOnClickListener(this);
        mTvPriceNum.setOnClickListener(this);
        mTvSpecsNum.setOnClickListener(this);
        mTvTwo=(TextView)findViewById(R.id.tv_two);
        mTvTwo.setOnClickListener(this);
        mTvThree=(TextView)findViewById(R.id.tv_three);
        mTvThree.setOnClickListener(this);
        mTvDele=(TextView)findViewById(R.id.tv_dele);
        mTvDele.setOnClickListener(this);
        mTvFour=(TextView)findViewById(R.id.tv_four);
        mTvFour.setOnClickListener(this);
        mTvFive=(TextView)findViewById(R.id.tv_five);
        mTvFive.setOnClickListener(this);
        mTvSix=(TextView)findViewById(R.id.tv_six);
        mTvSix.setOnClickListener(this);
        mTvClear=(TextView)findViewById(R.id.tv_clear);
        mTvClear.setOnClickListener(this);
        mTvSeven=(TextView)findViewById(R.id.tv_seven);
        mTvSeven.setOnClickListener(this);
        mTvEight=(TextView)findViewById(R.id.tv_eight);
        mTvEight.setOnClickListener(this);
        mTvNine=(TextView)findViewById(R.id.tv_nine);
        mTvNine.setOnClickListener(this);
        mTvDian=(TextView)findViewById(R.id.tv_dian);
        mTvDian.setOnClickListener(this);
        mTvZero=(TextView)findViewById(R.id.tv_zero);
        mTvZero.setOnClickListener(this);
        mTvHundred=(TextView)findViewById(R.id.tv_hundred);
        mTvHundred.setOnClickListener(this);
        mTvPay=(TextView)findViewById(R.id.tv_pay);
        mTvPay.setOnClickListener(this);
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
        mTvTitle.setText("开单");
        daoSession=MyApplication.getDaoSession();
        //存入传递过来的东西
        mTvName.setText(getIntent().getStringExtra("name"));
        // The prefilled price is shown but not copied into money, so the first digit key replaces
        // it: a shown "12" followed by key 3 displays "3".
        mTvPriceNum.setText(getIntent().getStringExtra("price"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_specs1;
    }

    @Override
    public void onClick(View view) {
        // The field rows and value texts only switch type and swap the two backgrounds so the
        // active row is highlighted; every keypad key then branches on type.
        switch (view.getId()){
            case R.id.rl_back://返回
               // Ends without setResult, so the caller receives the default cancelled result and
               // no model.
               finish();
                break;
            case R.id.ll_num://数量
            case R.id.tv_specs_num:
                mLlNum.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlPrice.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type=0;
                break;
            case R.id.ll_price://单价
            case R.id.tv_price_num:
                mLlPrice.setBackgroundResource(R.drawable.bg_1ab358_small_radiu4);
                mLlNum.setBackgroundResource(R.drawable.bg_c0c0c0_small_radiu4);
                type=1;
                break;
            case R.id.tv_one://1
                // Rule shared by keys 1 to 9: when the display reads exactly "0" the buffer
                // restarts with the digit, otherwise the digit is appended to the buffer rather
                // than to the display. So "0" then 1 gives "1", "1" then 2 gives "12", and "0."
                // then 1 gives "0.1".
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="1";
                    }else{
                        num+="1";
                    }
                    mTvSpecsNum.setText(num);

                }else{

                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="1";
                    }else{
                        money+="1";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_two://2
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="2";
                    }else{
                        num+="2";
                    }
                    mTvSpecsNum.setText(num);

                }else{

                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="2";
                    }else{
                        money+="2";
                    }
                    mTvPriceNum.setText(money);
                }

                break;
            case R.id.tv_three://3
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="3";
                    }else{
                        num+="3";
                    }
                    mTvSpecsNum.setText(num);

                }else{

                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="3";
                    }else{
                        money+="3";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_dele://删除
                if(type==0){  //如果数量部分显示为0或者小于＝1就把数量部分置0
                    // A display of one character or exactly "0" resets to an empty buffer and a
                    // shown 0, so deleting "7" leaves "0" instead of an empty field. Longer values
                    // drop the last character of the buffer, which is expected to match the
                    // display here.
                    if(mTvSpecsNum.getText().toString().equals("0")||mTvSpecsNum.getText().length()<2){

                        num="";
                        mTvSpecsNum.setText("0");
                    }else{

                        num=num.substring(0,num.length()-1);
                        mTvSpecsNum.setText(num);
                    }

                }else{

                    if(mTvPriceNum.getText().toString().equals("0")||mTvPriceNum.getText().length()<2){

                        money="";
                        mTvPriceNum.setText("0");
                    }else{
                        // A price still prefilled by the caller has an empty buffer; copying the
                        // display in first lets delete trim it, so a prefilled "12.5" becomes
                        // "12.".
                        if(TextUtils.isEmpty(money)){

                            money=mTvPriceNum.getText().toString().trim();
                        }
                        money=money.substring(0,money.length()-1);
                        mTvPriceNum.setText(money);
                    }


                }

                break;
            case R.id.tv_four://4
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="4";
                    }else{
                        num+="4";
                    }
                    mTvSpecsNum.setText(num);

                }else{

                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="4";
                    }else{
                        money+="4";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_five://5
                if(type==0){//若果是已选中就能输入数字
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="5";
                    }else{
                        num+="5";
                    }
                    mTvSpecsNum.setText(num);

                }else{

                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="5";
                    }else{
                        money+="5";
                    }
                    mTvPriceNum.setText(money);
                }

                break;
            case R.id.tv_six://6
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="6";
                    }else{
                        num+="6";
                    }
                    mTvSpecsNum.setText(num);

                }else{

                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="6";
                    }else{
                        money+="6";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_clear://清空
                // Clears only the active field; the other field keeps both its buffer and its
                // display.
                if(type==0){

                    num="";
                    mTvSpecsNum.setText("0");
                }else{
                    money="";
                    mTvPriceNum.setText("0");
                }

                break;
            case R.id.tv_seven://7
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="7";
                    }else{
                        num+="7";
                    }
                    mTvSpecsNum.setText(num);

                }else{

                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="7";
                    }else{
                        money+="7";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_eight://8
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="8";
                    }else{
                        num+="8";
                    }
                    mTvSpecsNum.setText(num);

                }else{

                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="8";
                    }else{
                        money+="8";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_nine://9
                if(type==0){
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        num="9";
                    }else{
                        num+="9";
                    }
                    mTvSpecsNum.setText(num);

                }else{

                    if(mTvPriceNum.getText().toString().equals("0")){
                        money="9";
                    }else{
                        money+="9";
                    }
                    mTvPriceNum.setText(money);
                }
                break;
            case R.id.tv_dian://点
                if(type==0){
                    // Only one point is allowed per value. The check reads the typed buffer, so a
                    // point typed before any digit also starts a value over a prefilled one.
                    if(num.indexOf(".")==-1){
                        num+=".";
                    }
                    // A leading point gets a 0 in front, so "." shows as "0." and a later 5 makes
                    // "0.5".
                    if(num.startsWith(".")){
                        num="0"+num;
                    }
                    mTvSpecsNum.setText(num);

                }else{

                    if(money.indexOf(".")==-1){
                        money+=".";
                    }
                    if(money.startsWith(".")){
                        money="0"+money;
                    }
                    mTvPriceNum.setText(money);
                }

                break;
            case R.id.tv_zero://0
                if(type==0){
                    // Zero on a display of "0" leaves it as is, so leading zeros never build up;
                    // otherwise it appends, e.g. "5" becomes "50" and "0." becomes "0.0".
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        mTvSpecsNum.setText("0");
                    }else{
                        num+="0";
                        mTvSpecsNum.setText(num);
                    }


                }else{

                    if(mTvPriceNum.getText().toString().equals("0")){
                        mTvPriceNum.setText("0");
                    }else{
                        // With a prefilled price and an empty buffer this shows just "0", because
                        // it appends to money rather than to the displayed text.
                        money+="0";
                        mTvPriceNum.setText(money);
                    }
                }
                break;
            case R.id.tv_hundred://100
                if(type==0){
                    // Appends two zeros, so "5" becomes "500"; like the 0 key, it leaves a display
                    // of "0" unchanged.
                    if(mTvSpecsNum.getText().toString().equals("0")){
                        mTvSpecsNum.setText("0");
                    }else{
                        num+="00";
                        mTvSpecsNum.setText(num);
                    }


                }else{

                    if(mTvPriceNum.getText().toString().equals("0")){
                        mTvPriceNum.setText("0");
                    }else{
                        // As with the 0 key, a prefilled price with an empty buffer turns into
                        // "00" here.
                        money+="00";
                        mTvPriceNum.setText(money);
                    }
                }
                break;
            case R.id.tv_pay://确定替代的支付

                // Reads the displayed texts, not the buffers, so a prefilled price the keypad
                // never touched is still used. A trailing point still parses: "3." reads as 3.0.
                String dNum=mTvSpecsNum.getText().toString().trim();
                String dPrice=mTvPriceNum.getText().toString().trim();
                double doNum=Double.parseDouble(dNum);
                double doPrice=Double.parseDouble(dPrice);

                GoodsModel model=new GoodsModel();
                // The amount is String.valueOf of what Arith.mul returns for quantity and price,
                // while price and quantity keep the exact displayed texts, so a shown "2." is
                // stored as "2.".
                model.setMoney(String.valueOf(Arith.mul(doNum,doPrice)));
                model.setName(getIntent().getStringExtra("name"));
                model.setPrice(dPrice);
                model.setNum(dNum);
                // type and id fall back to 0 when the launching intent lacks them; the unit name
                // is always the fixed text below.
                model.setType(getIntent().getIntExtra("type",0));
                model.setGoodsId(getIntent().getIntExtra("id",0));
                model.setUnitName("斤");
                // Only the exact string "-1" skips the insert. A missing modify extra is null,
                // which fails equals, so the model is inserted.
                if(!"-1".equals(getIntent().getStringExtra("modify"))){
                        daoSession.insert(model);//插入账目表

                }

                Intent i=new Intent();
                Bundle bundle=new Bundle();
                // The caller reads the model back under the key goodsModel with result code 106.
                // setResult runs before finish so that the result reaches the caller.
                bundle.putParcelable("goodsModel",model);
                i.putExtras(bundle);
                setResult(106,i);
                finish();
                break;
        }
    }




}

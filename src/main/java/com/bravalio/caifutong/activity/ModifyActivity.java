/*
 * Loads an existing order and lets its goods be edited before going to checkout. initData calls
 * detail(), which posts the order id from the launching intent; httpListener turns a successful
 * reply into GoodsModel rows in goodsModels and binds them to an OpenOrderAdapter. Tapping a row
 * opens one of three editors, chosen by the row's type, with request code 135, and the edited item
 * replaces that row. tv_and opens ModifyAndActivity with code 110, and its returned list replaces
 * all rows. tv_shouyin hands the rows, remark and buyer to CashierActivity, and initData depends
 * on the views found in initView.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.OpenOrderAdapter;
import com.bravalio.caifutong.bean.GoodsModel;
import com.bravalio.caifutong.bean.OrederDetailsBean;
import com.bravalio.caifutong.util.Arith;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.bravalio.caifutong.view.MyListView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private TextView mTvName;
    private TextView mTvMoney;
    private LinearLayout mLlName;
    private RelativeLayout mRlDele;
    private TextView mTvAnd;
    private MyListView mLvGoods;
    /**
     * The one list shared by the adapter, the editors and checkout; it is only cleared and
     * refilled in place, never reassigned, so the adapter keeps seeing it after
     * notifyDataSetChanged.
     */
    ArrayList<GoodsModel> goodsModels = new ArrayList<>();
    private EditText mEdRemark;
    private TextView mTvShouyin;
    /**
     * Position of the row last tapped; the 135 result replaces the row at this index, so it must
     * not change while an editor is open.
     */
    int poi=0;

    /**
     * Static handle to the live screen, set in initData and cleared in onDestroy.
     */
    public static ModifyActivity instance;
    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify;
    }


    private OpenOrderAdapter openOrderAdapter;
    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvAdd.setOnClickListener(this);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        mLlName.setOnClickListener(this);
        mTvAnd = (TextView) findViewById(R.id.tv_and);
        mRlDele = (RelativeLayout) findViewById(R.id.rl_dele);
        mRlDele.setOnClickListener(this);
        mTvAnd.setOnClickListener(this);
        mLvGoods = (MyListView) findViewById(R.id.lv_goods);
        mEdRemark = (EditText) findViewById(R.id.ed_remark);
        mTvShouyin = (TextView) findViewById(R.id.tv_shouyin);
        mTvShouyin.setOnClickListener(this);
    }

    @Override
    protected void setListener() {
        // Each row opens the editor that matches its type; all three receive the same extras, with
        // "modify" set to "-1", and only the type 2 editor also gets the remark.
        mLvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Saved before launching so onActivityResult knows which row to replace when the
                // editor returns.
                poi=i;
                GoodsModel goodsModel=goodsModels.get(i);
                // Only types 1, 2 and 3 open an editor; a row of any other type does nothing when
                // tapped.
                if (goodsModel.getType()==1){
                    Intent intent=new Intent(ModifyActivity.this,EditInputSpecs1Activity.class);
                    // "id" carries the product id (pid from the order reply), while "idbyq"
                    // carries the model's own id.
                    intent.putExtra("id",goodsModel.getGoodsId());
                    intent.putExtra("idbyq",goodsModel.getId());
                    // For type 1 this num is the sale weight, for types 2 and 3 the sale count, as
                    // set when the reply was parsed.
                    intent.putExtra("zhongliang",goodsModel.getNum());
                    intent.putExtra("name",goodsModel.getName());
                    intent.putExtra("type",goodsModel.getType());
                    intent.putExtra("price",goodsModel.getPrice());
                    intent.putExtra("unitName",goodsModel.getUnitName());
                    intent.putExtra("packWeight",goodsModel.getPackWeight());
                    intent.putExtra("modify","-1");
                    startActivityForResult(intent,135);
                }else if(goodsModel.getType()==2){
                    Intent intent=new Intent(ModifyActivity.this,EditInputSpecs2Activity.class);
                    intent.putExtra("id",goodsModel.getGoodsId());
                    intent.putExtra("idbyq",goodsModel.getId());
                    intent.putExtra("zhongliang",goodsModel.getNum());
                    intent.putExtra("remark",goodsModel.getRemarks());
                    intent.putExtra("name",goodsModel.getName());
                    intent.putExtra("type",goodsModel.getType());
                    intent.putExtra("price",goodsModel.getPrice());
                    intent.putExtra("unitName",goodsModel.getUnitName());
                    intent.putExtra("packWeight",goodsModel.getPackWeight());
                    intent.putExtra("modify","-1");
                    startActivityForResult(intent,135);
                }else if(goodsModel.getType()==3){
                    Intent intent=new Intent(ModifyActivity.this,EditInputSpecsActivity.class);
                    intent.putExtra("id",goodsModel.getGoodsId());
                    intent.putExtra("idbyq",goodsModel.getId());
                    intent.putExtra("zhongliang",goodsModel.getNum());
                    intent.putExtra("price",goodsModel.getPrice());
                    intent.putExtra("type",goodsModel.getType());
                    intent.putExtra("name",goodsModel.getName());
                    intent.putExtra("unitName",goodsModel.getUnitName());
                    intent.putExtra("packWeight",goodsModel.getPackWeight());
                    intent.putExtra("modify","-1");
                    startActivityForResult(intent,135);
                }
            }
        });
    }


    @Override
    protected void initData() {
        // Assigned before the request is sent, so the static handle is in place while the reply is
        // pending.
        instance=ModifyActivity.this;
        mTvTitle.setText("购物车");
        mTvAdd.setText("取消");
        detail();
    }

    private Request<JSONObject> request;
    private void detail(){
        // Sent with what 0 below, which routes the reply to case 0 of httpListener.
        request = NoHttp.createJsonObjectRequest("https://shop.example/api/order/detail", RequestMethod.POST);
        request.addHeader("token",token);
        // The same order id from the launching intent is passed on to ModifyAndActivity and
        // CashierActivity.
        request.add("orderid",getIntent().getStringExtra("orderid"));
        // Type 0 is sent as a fixed parameter on every detail request.
        request.add("type", 0);
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                // The back area and the tv_add text, which initData sets to 取消, both just close
                // the screen without saving.
                finish();
                break;
            case R.id.tv_add:
                finish();
                break;
            case R.id.tv_and:
                Intent intent = new Intent(this, ModifyAndActivity.class);
                intent.putExtra("orderid", getIntent().getStringExtra("orderid"));
                startActivityForResult(intent, 110);
                break;
            case R.id.tv_shouyin:
                // Checkout is refused with a toast while no goods are listed, for example after
                // every row was deleted.
                if (goodsModels.size() == 0) {
                    ToastUtil.showLongToast("请选择商品");
                    return;
                }
                Intent intent1 = new Intent(this, CashierActivity.class);
                intent1.putExtra("orderid", getIntent().getStringExtra("orderid"));
                intent1.putExtra("remarks", mEdRemark.getText().toString().trim());
                // buyerid is an int that stays 0 until the detail reply arrives, and it is sent as
                // its decimal string.
                intent1.putExtra("buyerid", String.valueOf(buyerid));
                intent1.putExtra("buyer", buyer);
                Bundle bundle = new Bundle();
                // The whole list travels as parcelables, so CashierActivity receives copies of the
                // rows rather than this screen's objects.
                bundle.putParcelableArrayList("goodsModel", goodsModels);
                intent1.putExtras(bundle);
                // Type "1" is passed to CashierActivity with every checkout from this screen.
                intent1.putExtra("type","1");
                startActivity(intent1);
                break;
        }
    }
    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();

            switch (what) {
                case 0:
                    try {
                        // A code of 1 means success; any other code only shows the server's msg as
                        // a toast.
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            OrederDetailsBean orederDetailsBean = gson.fromJson(response.get().toString(), OrederDetailsBean.class);
                            List<OrederDetailsBean.DataBean.OrderlistBean> list = orederDetailsBean.getData().getOrderlist();
                            OrederDetailsBean.DataBean.OrderinfoBean orderinfo = orederDetailsBean.getData().getOrderinfo();

                            // Buyer name and id are kept in fields so checkout can forward them
                            // later.
                            buyer=orderinfo.getBuyer();
                            mTvName.setText(buyer);
                            buyerid=orderinfo.getBuyerid();

                            // Cleared first so a repeated load replaces the rows instead of
                            // appending duplicates.
                            goodsModels.clear();
                            for (int i=0;i<list.size();i++){
                                GoodsModel goodsModel=new GoodsModel();
                                // Type 1 is sold by weight, with num set to the sale weight and
                                // the unit fixed to 斤 rather than taken from the reply.
                                if (list.get(i).getType()==1){
                                    goodsModel.setMoney(list.get(i).getTotal());
                                    goodsModel.setName(list.get(i).getName());
                                    goodsModel.setPrice(list.get(i).getSaleprice());
                                    goodsModel.setNum(list.get(i).getSaleWeight());
                                    goodsModel.setType(list.get(i).getType());
                                    goodsModel.setGoodsId(list.get(i).getPid());
                                    goodsModel.setUnitName("斤");
                                }else if (list.get(i).getType()==2){
                                    // Type 2 uses the sale count as num, the reply's unit name,
                                    // and keeps the sale weight in remarks.
                                    goodsModel.setMoney(list.get(i).getTotal());
                                    goodsModel.setName(list.get(i).getName());
                                    goodsModel.setPrice(list.get(i).getSaleprice());
                                    goodsModel.setNum(list.get(i).getSaleNumber());
                                    goodsModel.setType(list.get(i).getType());
                                    goodsModel.setGoodsId(list.get(i).getPid());
                                    goodsModel.setUnitName(list.get(i).getUnitName());
                                    goodsModel.setRemarks(list.get(i).getSaleWeight());
                                }else if(list.get(i).getType()==3){
                                    // Type 3 uses the sale count as num and also stores the pack
                                    // weight.
                                    goodsModel.setMoney(list.get(i).getTotal());
                                    goodsModel.setName(list.get(i).getName());
                                    goodsModel.setPrice(list.get(i).getSaleprice());
                                    goodsModel.setNum(list.get(i).getSaleNumber());
                                    goodsModel.setType(list.get(i).getType());
                                    goodsModel.setPackWeight(list.get(i).getPackWeight());
                                    goodsModel.setGoodsId(list.get(i).getPid());
                                    goodsModel.setUnitName(list.get(i).getUnitName());
                                    // Remarks hold the total weight as pack weight times count
                                    // parsed from strings; for example, pack weight "2.5" with
                                    // count "4" gives 10.
                                    goodsModel.setRemarks(String.valueOf(Arith.mul(Double.parseDouble(list.get(i).getPackWeight()),Double.parseDouble(list.get(i).getSaleNumber()))));
                                }
                                // Added even when the type matched none of the branches, in which
                                // case the row has no fields set.
                                goodsModels.add(goodsModel);
                            }
                            // A new adapter is built on each successful load but wraps the same
                            // goodsModels list.
                            openOrderAdapter = new OpenOrderAdapter(ModifyActivity.this,goodsModels);
                            mLvGoods.setAdapter(openOrderAdapter);

                            // The adapter reports a delete by position; the list entry is removed
                            // and the view refreshed, and this parameter hides the poi field.
                            openOrderAdapter.setOnPlayClickListener(new OpenOrderAdapter.OnPlayClickListener() {
                                @Override
                                public void ondele(int poi) {
                                    goodsModels.remove(poi);
                                    openOrderAdapter.notifyDataSetChanged();
                                }
                            });

                        } else {
                            // On a failed code the existing rows are left unchanged.
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        // Case 1 only reports a failed code through its msg and changes no state.
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 != code) {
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
            // A failed request is only logged, so the list stays empty or as it was.
            Log.e("onFailed","--");
        }
    };
    private String buyer;
    private int buyerid;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the handle still points at this screen, so destroying an older screen
        // does not erase a newer one's reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list from ModifyAndActivity replaces all current rows, including any edits or
        // deletions made here.
        if (requestCode == 110) {
            // taken only once this screen's order has loaded, and only a list (null if ModifyAndActivity's order had not come)
            if (data != null && openOrderAdapter != null && data.getParcelableArrayListExtra("goodsModel") != null) {
                // Clear and addAll keep the same list object the adapter was built on, so
                // notifyDataSetChanged shows the new rows.
                goodsModels.clear();
                ArrayList<GoodsModel> arrayList = data.getParcelableArrayListExtra("goodsModel");
                goodsModels.addAll(arrayList);
                openOrderAdapter.notifyDataSetChanged();
            }
        }else if (requestCode==135){
            // Data is null when the editor closes without setting a result, and the row is then
            // left untouched.
            if (data != null) {
                GoodsModel goodsModel = data.getParcelableExtra("goodsModel");
                // Removing and then inserting at poi replaces the row in place while the other
                // rows keep their order.
                goodsModels.remove(poi);
                goodsModels.add(poi,goodsModel);
                // The adapter is already set here because rows, and so taps that launch editors,
                // exist only after a successful load.
                openOrderAdapter.notifyDataSetChanged();
            }
        }
    }


}

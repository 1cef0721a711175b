/*
 * Lets the user add goods to an existing order. It loads the category list, the products of the
 * chosen category or search, and the order's current lines from the server, then returns the
 * collected line list to the caller. Every request goes through mQueue with the one shared
 * httpListener, and the integer what (0 add category, 1 category list, 2 product list, 3 order
 * detail) picks the branch that parses the reply. initData queues the category list and the order
 * detail, and a successful category reply in turn requests all products. Picking a product opens a
 * spec screen for request 105, whose returned GoodsModel is appended to goodsModels before the
 * count and total are redrawn. Confirming hands goodsModels back with result code 106 and
 * finishes.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.goods.dao.DaoSession;
import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.CateAdapter;
import com.bravalio.caifutong.adapter.GoodsAdapter;
import com.bravalio.caifutong.bean.CateBean;
import com.bravalio.caifutong.bean.GoodsBean;
import com.bravalio.caifutong.bean.GoodsModel;
import com.bravalio.caifutong.bean.OrederDetailsBean;
import com.bravalio.caifutong.util.Arith;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.bravalio.caifutong.view.MyDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAndActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private LinearLayout mRootView;
    private EditText mEdSearch;
    private TextView mTvCancel;
    private ListView mLvClass;
    private RelativeLayout mRlAddClass;
    private RelativeLayout mRlAddGoods;
    private GridView mGvGoods;
    private TextView mTvAllMoney;
    private TextView mTvAnd;
    private DaoSession daoSession;
    /**
     * Last built request; each request method overwrites it before queueing.
     */
    private Request<JSONObject> request;
    /**
     * Rows of the left category list. After a successful category reply, index 0 is the synthetic
     * "all" entry with id -1, so list positions line up with the adapter rows.
     */
    private List<CateBean.DataBean.PageListBean> pageList = new ArrayList<>();
    private CateAdapter cateAdapter;
    /**
     * Products shown in the grid, replaced by each product-list reply; grid click positions index
     * into it, so it must stay the same list the grid adapter was built from.
     */
    private List<GoodsBean.DataBean.PageListBean> GoodsList;
    /**
     * Order lines collected on this screen: rebuilt from the order detail reply and extended by
     * spec-screen results. It is null until one of those happens, and it is what the confirm
     * button returns.
     */
    private ArrayList<GoodsModel> goodsModels;

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mRootView = (LinearLayout) findViewById(R.id.ll_rootview);
        mEdSearch = (EditText) findViewById(R.id.ed_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mLvClass = (ListView) findViewById(R.id.lv_class);
        mRlAddClass = (RelativeLayout) findViewById(R.id.rl_add_class);
        mRlAddClass.setOnClickListener(this);
        mRlAddGoods = (RelativeLayout) findViewById(R.id.rl_add_goods);
        mRlAddGoods.setOnClickListener(this);
        mGvGoods = (GridView) findViewById(R.id.gv_goods);
        mTvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        mTvAllMoney.setOnClickListener(this);
        mTvAnd = (TextView) findViewById(R.id.tv_and);
        mTvAnd.setOnClickListener(this);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_and;
    }

    @Override
    protected void setListener() {

        //点击左侧item
        mLvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as selected in the adapter before the redraw.
                cateAdapter.setP(position);
                cateAdapter.notifyDataSetChanged();
                // The synthetic first row carries id -1, which is sent as cid "all"; any other row
                // sends its numeric id as text, e.g. id 7 is sent as "7".
                productlist(pageList.get(position).getCategoryId() == -1 ? "all" : pageList.get(position).getCategoryId() + "");
            }
        });

        mGvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match GoodsList because the grid adapter was built from that same
                // list.
                GoodsBean.DataBean.PageListBean pageListBean = GoodsList.get(position);
                // The product type picks the spec entry screen: types 1, 2 and 3 each open a
                // different activity, and any other type does nothing. All three use request code
                // 105, so onActivityResult handles their results the same way.
                if (pageListBean.getType() == 1) {
                    Intent intent = new Intent(ModifyAndActivity.this, InputSpecs1Activity.class);
                    intent.putExtra("id", pageListBean.getId());
                    intent.putExtra("name", pageListBean.getName());
                    intent.putExtra("type", pageListBean.getType());
                    intent.putExtra("price", pageListBean.getPrice());
                    intent.putExtra("unitName", pageListBean.getUnitName());
                    intent.putExtra("packWeight", pageListBean.getPackWeight());
                    intent.putExtra("modify", "-1");
                    startActivityForResult(intent, 105);
                } else if (pageListBean.getType() == 2) {
                    Intent intent = new Intent(ModifyAndActivity.this, InputSpecs2Activity.class);
                    intent.putExtra("id", pageListBean.getId());
                    intent.putExtra("name", pageListBean.getName());
                    intent.putExtra("type", pageListBean.getType());
                    intent.putExtra("price", pageListBean.getPrice());
                    intent.putExtra("unitName", pageListBean.getUnitName());
                    intent.putExtra("packWeight", pageListBean.getPackWeight());
                    intent.putExtra("modify", "-1");
                    startActivityForResult(intent, 105);
                } else if (pageListBean.getType() == 3) {
                    Intent intent = new Intent(ModifyAndActivity.this, InputSpecsActivity.class);
                    intent.putExtra("id", pageListBean.getId());
                    intent.putExtra("price", pageListBean.getPrice());
                    intent.putExtra("type", pageListBean.getType());
                    intent.putExtra("name", pageListBean.getName());
                    intent.putExtra("unitName", pageListBean.getUnitName());
                    intent.putExtra("packWeight", pageListBean.getPackWeight());
                    intent.putExtra("modify", "-1");
                    startActivityForResult(intent, 105);
                }
            }
        });

        mEdSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mEdSearch.getText().toString().trim().isEmpty()) {
                        ToastUtil.showLongToast("请输入搜索内容");
                    } else {
                        // Moves the category highlight back to the first ("all") row, because the
                        // search spans every category. The adapter is still null if the category
                        // reply has not arrived, hence the check.
                        if (cateAdapter != null) {
                            cateAdapter.setP(0);
                            cateAdapter.notifyDataSetChanged();
                        }
                        productlistsearch("all", mEdSearch.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        mTvTitle.setText("修改订单");
        // The category list and the order detail are queued together, so their replies may come
        // back in either order.
        catelist();
        detail();
    }

    //增加商品分类
    private void cateadd(String cateStr) {
        // Queued with what 0; on success the reply handler reloads the categories.
        request = NoHttp.createJsonObjectRequest("https://shop-api.example/api/product/cateadd", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("categoryName", cateStr);
        mQueue.add(ModifyAndActivity.this, 0, request, httpListener, true, true);
    }
    //获取商品分类
    private void catelist() {
        request = NoHttp.createJsonObjectRequest("https://shop-api.example/api/product/catelist", RequestMethod.POST);
        request.addHeader("token", token);
        mQueue.add(ModifyAndActivity.this, 1, request, httpListener, true, true);
    }

    //获取分类的产品
    private void productlist(String cid) {
        request = NoHttp.createJsonObjectRequest("https://shop-api.example/api/product/productList", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("cid", cid);
        // Asks for page 1 with a page size of 10000, so a whole category comes back in one reply.
        request.add("pageNum", 1);
        request.add("pageSize", 10000);
        mQueue.add(ModifyAndActivity.this, 2, request, httpListener, true, true);
    }

    //获取搜索的商品
    private void productlistsearch(String cid, String name) {
        // Uses the same what 2 as productlist, so search results fill the same grid through the
        // same branch.
        request = NoHttp.createJsonObjectRequest("https://shop-api.example/api/product/productList", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("cid", "all");
        request.add("name", name);
        request.add("pageNum", 1);
        request.add("pageSize", 10000);
        mQueue.add(ModifyAndActivity.this, 2, request, httpListener, true, true);
    }

    //订单明细
    private void detail() {
        request = NoHttp.createJsonObjectRequest("https://shop-api.example/api/order/detail", RequestMethod.POST);
        request.addHeader("token", token);
        // The order id comes from the launching intent's "orderid" extra.
        request.add("orderid", getIntent().getStringExtra("orderid"));
        request.add("type", 0);
        mQueue.add(ModifyAndActivity.this, 3, request, httpListener, true, true);
    }

    /**
     * Single listener for all four request kinds. Each branch reads code and msg, treats code 1 as
     * success and otherwise toasts msg; a JSONException is only printed.
     */
    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {

            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        //操作成功标示
                        int code = response.get().getInt("code");
                        //操作描述信息
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            //成功
                            ToastUtil.showLongToast("添加成功");
                            // Reloading the categories after an add also refetches all products,
                            // because the category branch ends by requesting "all".
                            catelist();
                        } else {
                            //失败
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        //操作成功标示
                        int code = response.get().getInt("code");
                        //操作描述信息
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            //成功
                            pageList.clear();
                            CateBean cateBean = gson.fromJson(response.get().toString(), CateBean.class);
                            // A synthetic row with id -1 is put in front of the server categories;
                            // the list click maps -1 back to cid "all".
                            CateBean.DataBean.PageListBean pageListBean1 = new CateBean.DataBean.PageListBean();
                            pageListBean1.setCategoryId(-1);
                            pageListBean1.setCategoryName("全部");
                            pageList.add(pageListBean1);
                            pageList.addAll(cateBean.getData().getPageList());

                            // A fresh adapter is attached over the rebuilt list.
                            cateAdapter = new CateAdapter(ModifyAndActivity.this, pageList);
                            mLvClass.setAdapter(cateAdapter);

                            // Loads every product once the categories are in, matching the first
                            // row being "all".
                            productlist("all");

                        } else {
                            //失败
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        //操作成功标示
                        int code = response.get().getInt("code");
                        //操作描述信息
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            //成功
                            GoodsBean goodsbean = gson.fromJson(response.get().toString(), GoodsBean.class);
                            // Replaces the grid's source list; the grid click handler reads from
                            // this same field.
                            GoodsList = goodsbean.getData().getPageList();
                            GoodsAdapter goodsAdapter = new GoodsAdapter(ModifyAndActivity.this, GoodsList);
                            mGvGoods.setAdapter(goodsAdapter);
                        } else {
                            //失败
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        //操作成功标示
                        int code = response.get().getInt("code");
                        //操作描述信息
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            //成功
                            OrederDetailsBean ordersbean = gson.fromJson(response.get().toString(), OrederDetailsBean.class);
                            List<OrederDetailsBean.DataBean.OrderlistBean> orderlist = ordersbean.getData().getOrderlist();
                            goodsModels = new ArrayList<>();

                            for (int j = 0; j < orderlist.size(); j++) {
                                GoodsModel goodsModel = new GoodsModel();
                                // Type 1: num is taken from the sale weight and the unit name is
                                // the fixed string given here.
                                if (orderlist.get(j).getType() == 1) {
                                    goodsModel.setMoney(orderlist.get(j).getTotal());
                                    goodsModel.setName(orderlist.get(j).getName());
                                    goodsModel.setPrice(orderlist.get(j).getSaleprice());
                                    goodsModel.setNum(orderlist.get(j).getSaleWeight());
                                    goodsModel.setType(orderlist.get(j).getType());
                                    goodsModel.setGoodsId(orderlist.get(j).getPid());
                                    goodsModel.setUnitName("斤");
                                } else if (orderlist.get(j).getType() == 2) {
                                    goodsModel.setMoney(orderlist.get(j).getTotal());
                                    goodsModel.setName(orderlist.get(j).getName());
                                    goodsModel.setPrice(orderlist.get(j).getSaleprice());
                                    goodsModel.setNum(orderlist.get(j).getSaleNumber());
                                    goodsModel.setType(orderlist.get(j).getType());
                                    goodsModel.setGoodsId(orderlist.get(j).getPid());
                                    goodsModel.setUnitName(orderlist.get(j).getUnitName());
                                    goodsModel.setRemarks(orderlist.get(j).getSaleWeight());
                                } else if (orderlist.get(j).getType() == 3) {
                                    goodsModel.setMoney(orderlist.get(j).getTotal());
                                    goodsModel.setName(orderlist.get(j).getName());
                                    goodsModel.setPrice(orderlist.get(j).getSaleprice());
                                    goodsModel.setNum(orderlist.get(j).getSaleNumber());
                                    goodsModel.setType(orderlist.get(j).getType());
                                    goodsModel.setPackWeight(orderlist.get(j).getPackWeight());
                                    goodsModel.setGoodsId(orderlist.get(j).getPid());
                                    goodsModel.setUnitName(orderlist.get(j).getUnitName());
                                    // The total weight is pack weight times pack count, e.g. "2.5"
                                    // and "4" give "10.0"; both strings must parse as numbers.
                                    String totalWeight = String.valueOf(Double.parseDouble(orderlist.get(j).getPackWeight()) * Double.parseDouble(orderlist.get(j).getSaleNumber()));
                                    goodsModel.setRemarks(totalWeight);
                                }
                                // A line of any other type is still added, with no fields set.
                                goodsModels.add(goodsModel);
                            }
                            // The button label shows the line count, e.g. 3 lines give "(3)" in
                            // front of the text.
                            mTvAnd.setText("(" + goodsModels.size() + ")确定添加");
                            // Sums each line's money string with plain double addition, e.g.
                            // "12.5" and "7.5" give 20.0; every money value must parse as a
                            // number.
                            Double allMoney = 0.0;
                            //计算总金额
                            for (int j = 0; j < goodsModels.size(); j++) {
                                GoodsModel goodsModel = goodsModels.get(j);
                                String money = goodsModel.getMoney();
                                allMoney += Double.parseDouble(money);
                            }
                            mTvAllMoney.setText("合计：" + allMoney);
                        } else {
                            //失败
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
            // Failures are only logged; the user sees no message and the screen keeps its previous
            // contents.
            Log.e("onFailed", "--");
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_add_class:
                showDialog();
                break;
            case R.id.rl_add_goods:
                // Opens the add-goods screen without waiting for a result.
                intent = new Intent(this, AndGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_and:
                // Returns the collected lines as a Parcelable list under key "goodsModel" with
                // result code 106, then closes.
                Intent intent1 = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("goodsModel", goodsModels);
                intent1.putExtras(bundle);
                setResult(106, intent1);
                finish();
                break;
        }
    }

    /**
     * Builds the add-category dialog from its layout and wires its two buttons.
     */
    private void showDialog() {
        MyDialog myDialog = new MyDialog(this, R.layout.view_add_cate);
        View view = myDialog.getView();
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_define = (TextView) view.findViewById(R.id.tv_define);
        EditText ed_cate = (EditText) view.findViewById(R.id.ed_cate);

        //点击取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        //点击确认
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cateStr = ed_cate.getText().toString();
                // Only an empty string is rejected, which shows a toast and keeps the dialog open;
                // a whitespace-only name is sent as typed.
                if (TextUtils.isEmpty(cateStr)) {
                    ToastUtil.showLongToast("请输入分类");
                } else {
                    // The dialog closes as soon as the request is queued, before the server
                    // replies.
                    cateadd(cateStr);
                    myDialog.dismiss();
                }
            }
        });
        // Shown centred over the root layout.
        myDialog.showDialog(mRootView, Gravity.CENTER);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 105 that carry data are handled; the result code itself is not
        // checked.
        if (requestCode == 105 && data != null) {
            // The spec screen returns the chosen line as a Parcelable under "goodsModel".
            GoodsModel goodsModel = data.getParcelableExtra("goodsModel");
            String money = goodsModel.getMoney();
            // the order detail may not have loaded yet
            if (goodsModels == null) {
                goodsModels = new ArrayList<>();
            }
            // The new line is appended, so picking the same product twice gives two lines.
            goodsModels.add(goodsModel);
            mTvAnd.setText("(" + goodsModels.size() + ")确定添加");
            //计算总金额
            Double allMoney = 0.0;
            for (int j = 0; j < goodsModels.size(); j++) {
                GoodsModel models = goodsModels.get(j);
                String money2 = models.getMoney();
                // The total is recomputed over all lines with Arith.add, e.g. lines of 10.0 and
                // 5.5 give 15.5.
                allMoney = Arith.add(allMoney, Double.parseDouble(money2));
            }
            mTvAllMoney.setText("合计：" + allMoney);
        }
    }
}

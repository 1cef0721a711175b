/*
 * Shows product categories in one list and the products of the selected category in a second list,
 * both fetched from a remote product API using the session token. On each resume, catelist
 * requests the categories. Its success handler rebuilds pageList with a synthetic "全部" entry (id
 * -1) at the top, installs a new category adapter and then requests all products, so products load
 * only after categories succeed. Tapping a category or submitting a search re-queries products,
 * and every response goes through the shared httpListener, which dispatches on the request's what
 * code. Tapping a product opens EditGoodsActivity with that product's fields as extras.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.CateManagementAdapter;
import com.bravalio.caifutong.adapter.GoodsManageAdapter;
import com.bravalio.caifutong.bean.CateBean;
import com.bravalio.caifutong.bean.GoodsBean;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManagementActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private EditText mEdSearch;
    private TextView mTvCancel;
    private ListView mLvClass;
    private ListView mLvGoods;
    private TextView mTvClass;
    /**
     * Backing list of the category adapter, filled in place. Once loaded, index 0 is always the
     * "全部" sentinel and the server categories follow in order.
     */
    private List<CateBean.DataBean.PageListBean> pageList = new ArrayList<>();
    /**
     * Stays null until the first product response. After that it holds exactly the list the
     * current goods adapter was built from, so the item-click position indexes it directly.
     */
    private List<GoodsBean.DataBean.PageListBean> GoodsList;
    /**
     * Holds only the most recently created request, since each request helper overwrites it.
     */
    private Request<JSONObject> request;
    /**
     * Stays null until the first category response. setP stores the index of the highlighted row.
     */
    private CateManagementAdapter cateAdapter;
    private TextView mTvAnd;

    /**
     * Binds the views and registers this activity as click handler for back, cancel, class and
     * tv_and. onClick dispatches on the view id.
     */
    @Override
    protected void initView() {

        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mEdSearch = (EditText) findViewById(R.id.ed_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mLvClass = (ListView) findViewById(R.id.lv_class);
        mLvGoods = (ListView) findViewById(R.id.lv_goods);
        mTvClass = (TextView) findViewById(R.id.tv_class);
        mTvClass.setOnClickListener(this);
        mTvAnd = (TextView) findViewById(R.id.tv_and);
        mTvAnd.setOnClickListener(this);


    }

    @Override
    protected void initTableBar() {
        // Applies a white status bar through both helper calls.
        StatusBarCompat.compat(GoodsManagementActivity.this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, GoodsManagementActivity.this);
    }

    @Override
    protected void onResume() {
        // Reloading here means categories and products changed in screens opened from this one
        // show up when the user returns.
        super.onResume();
        catelist();
    }

    @Override
    protected void setListener() {
        // Opens the edit screen for the tapped product, passing its fields as intent extras.
        mLvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsBean.DataBean.PageListBean bean = GoodsList.get(position);
                // The product type decides which extras are sent. Type 1 sends no unit fields,
                // types 2 and 3 also send unitName and unitKey, and any other type opens nothing.
                // The category id is always sent under the key "uid".
                if (bean.getType() == 1) {
                    Intent intent = new Intent(GoodsManagementActivity.this, EditGoodsActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("name", bean.getName());
                    intent.putExtra("type", bean.getType());
                    intent.putExtra("uid", bean.getCid());
                    intent.putExtra("cname", bean.getCname());
                    intent.putExtra("price", bean.getPrice());
                    intent.putExtra("packWeight", bean.getPackWeight());
                    // Request code 113 identifies results returned from the edit screen.
                    startActivityForResult(intent, 113);
                } else if (bean.getType() == 2) {
                    Intent intent = new Intent(GoodsManagementActivity.this, EditGoodsActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("uid", bean.getCid());
                    intent.putExtra("name", bean.getName());

                    intent.putExtra("type", bean.getType());
                    intent.putExtra("cname", bean.getCname());
                    intent.putExtra("price", bean.getPrice());
                    intent.putExtra("unitName", bean.getUnitName());
                    intent.putExtra("unitKey", bean.getUnitKey());
                    intent.putExtra("packWeight", bean.getPackWeight());
                    startActivityForResult(intent, 113);
                } else if (bean.getType() == 3) {
                    Intent intent = new Intent(GoodsManagementActivity.this, EditGoodsActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("price", bean.getPrice());
                    intent.putExtra("type", bean.getType());
                    intent.putExtra("uid", bean.getCid());
                    intent.putExtra("cname", bean.getCname());
                    intent.putExtra("name", bean.getName());
                    intent.putExtra("unitName", bean.getUnitName());
                    intent.putExtra("unitKey", bean.getUnitKey());
                    intent.putExtra("packWeight", bean.getPackWeight());
                    startActivityForResult(intent, 113);
                }
            }
        });

        // Runs a name search when the keyboard's search action fires.
        mEdSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A blank or whitespace-only query shows a toast and sends no request, but the
                    // action is still consumed.
                    if (mEdSearch.getText().toString().trim().isEmpty()) {

                        ToastUtil.showLongToast("请输入搜索内容");

                    } else {
                        // Moves the highlight back to row 0 ("全部") because the search covers every
                        // category. The null check covers a search made before categories have
                        // loaded.
                        if (cateAdapter != null) {
                            cateAdapter.setP(0);
                            cateAdapter.notifyDataSetChanged();
                        }
                        productlistsearch("all", mEdSearch.getText().toString().trim());

                    }
                    flag = true;
                }
                // Returns true only for the search action, so other editor actions keep their
                // default handling.
                return flag;
            }

        });

        mLvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // cateAdapter is set here, because rows exist only after the category response has
                // installed the adapter.
                cateAdapter.setP(position);
                cateAdapter.notifyDataSetChanged();

                // The -1 sentinel maps to the server value "all". Other ids are sent as decimal
                // strings, e.g. category 7 becomes "7".
                if (pageList.get(position).getCategoryId() == -1) {
                    productlist("all");
                } else {
                    productlist(pageList.get(position).getCategoryId() + "");
                }


            }
        });

    }

    /**
     * Posts a name search with cid "all" and the trimmed query.
     */
    private void productlistsearch(String cid, String name) {
        request = NoHttp.createJsonObjectRequest("https://caifu.example/api/product/productList", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("cid", "all");
        request.add("name", name);
        request.add("pageNum", 1);
        // Page 1 with a page size of 10000 fetches up to 10000 products in one response, without
        // paging.
        request.add("pageSize", 10000);
        // Uses what code 2, so search results go through the same handler as category listings and
        // replace the current product list.
        mQueue.add(GoodsManagementActivity.this, 2, request, httpListener, true, true);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("商品管理");

    }


    /**
     * Requests the category list. Its response (what 1) triggers the product load.
     */
    private void catelist() {
        request = NoHttp.createJsonObjectRequest("https://caifu.example/api/product/catelist", RequestMethod.POST);
        request.addHeader("token", token);
        mQueue.add(GoodsManagementActivity.this, 1, request, httpListener, true, true);
    }

    /**
     * Requests products for one category id or "all", again as a single page of up to 10000 items.
     */
    private void productlist(String cid) {
        request = NoHttp.createJsonObjectRequest("https://caifu.example/api/product/productList", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("cid", cid);
        request.add("pageNum", 1);
        request.add("pageSize", 10000);
        mQueue.add(GoodsManagementActivity.this, 2, request, httpListener, true, true);
    }

    /**
     * Shared callback for every request on this screen, dispatched on the what code given to
     * mQueue.add. In each case code 1 means success, and any other code shows the server's msg as
     * a toast. A JSONException from a missing code or msg field is only printed, and the lists
     * keep their current content.
     */
    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0://添加分类
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            ToastUtil.showLongToast("添加成功");
                            // After a successful add, the categories are reloaded, which in turn
                            // reloads all products.
                            catelist();
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1://分类列表
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");

                        if (1 == code) {
                            // Clearing first prevents the list from growing with duplicates each
                            // time the screen resumes.
                            pageList.clear();
                            CateBean bean = gson.fromJson(response.get().toString(), CateBean.class);
                            // Builds the synthetic "all" row with id -1, which the category click
                            // handler maps back to "all".
                            CateBean.DataBean.PageListBean bean1 = new CateBean.DataBean.PageListBean();
                            bean1.setCategoryId(-1);
                            bean1.setCategoryName("全部");
                            pageList.add(bean1);
                            pageList.addAll(bean.getData().getPageList());

                            // A new adapter is created on every reload, replacing the previous one
                            // and its highlight state.
                            cateAdapter = new CateManagementAdapter(GoodsManagementActivity.this, pageList);
                            mLvClass.setAdapter(cateAdapter);
                            // Chains the product load so the product list shows every product
                            // after each category reload.
                            productlist("all");
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://商品列表
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            GoodsBean bean = gson.fromJson(response.get().toString(), GoodsBean.class);
                            // Replaces the list reference the item-click handler reads, keeping
                            // its positions aligned with the new adapter.
                            GoodsList = bean.getData().getPageList();
                            GoodsManageAdapter adapter = new GoodsManageAdapter(GoodsManagementActivity.this, GoodsList);
                            mLvGoods.setAdapter(adapter);

                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // This case only reports failures; a successful response changes nothing
                        // on screen.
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
            // Only logs the failure: no toast is shown and both lists keep their previous content.
            Log.e("onFailed", "--");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_management;
    }

    @Override
    public void onClick(View v) {

        // Back closes the screen, tv_class opens CashierManageActivity and tv_and opens
        // AndGoodsActivity. Any other id, including the cancel view, matches no case. The two
        // screens are started without a result, so the reload in onResume picks up their changes.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_class:
                startActivity(new Intent(GoodsManagementActivity.this, CashierManageActivity.class));
                break;
            case R.id.tv_and:
                startActivity(new Intent(GoodsManagementActivity.this, AndGoodsActivity.class));
                break;


        }
    }


}

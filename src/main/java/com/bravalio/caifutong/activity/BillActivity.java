/*
 * Runs an order-entry screen with a category list, a product grid, and a footer that shows how
 * many goods are saved in the local DAO session and their summed money. Each resume recounts those
 * local goods and then requests the category list. When that list arrives, a synthetic all row is
 * put first and the full product list is requested, which fills the grid. Category taps and
 * keyboard searches request products again, and the add-category dialog posts a name and reloads
 * categories on success. One shared listener branches on each request's what code (0 add category,
 * 1 list categories, 2 list products), and tapping a product opens a spec-entry screen chosen by
 * its type.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.CateAdapter;
import com.bravalio.caifutong.adapter.GoodsAdapter;
import com.bravalio.caifutong.bean.CateBean;
import com.bravalio.caifutong.bean.GoodsBean;
import com.bravalio.caifutong.bean.GoodsModel;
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

public class BillActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private LinearLayout mRootView;
    private EditText mEdSearch;
    private TextView mTvCancel;
    private ListView mLvClass;
    private CateAdapter cateAdapter;
    private RelativeLayout mRlAddClass;
    private RelativeLayout mRlAddGoods;
    private GridView mGvGoods;
    /**
     * Products now in the grid, replaced by each successful what-2 response; grid taps index into
     * it, so it must stay the same list the grid adapter wraps.
     */
    private List<GoodsBean.DataBean.PageListBean> GoodsList;
    /**
     * Local database session, assigned in initData and read in onResume to count and total the
     * saved goods.
     */
    private DaoSession daoSession;
    private TextView mTvAllMoney;
    private TextView mTvAnd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill;
    }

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
    protected void setListener() {
        mLvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped index goes to the adapter and the list is redrawn; positions line up
                // with pageList because the adapter was built on that list.
                cateAdapter.setP(position);
                cateAdapter.notifyDataSetChanged();
                // Category id -1 marks the all row put first, so it maps to the server's all
                // filter; other rows send their id as text, e.g. id 7 becomes "7".
                if (pageList.get(position).getCategoryId() == -1){
                    productlist("all");
                }else {
                    productlist(pageList.get(position).getCategoryId() + "");
                }
            }
        });

        mGvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match GoodsList because the grid adapter wraps that same list; the
                // grid has no adapter, and so no taps, before the first product response.
                GoodsBean.DataBean.PageListBean pageListBean = GoodsList.get(position);
                // Product type picks the spec-entry screen: types 1, 2 and 3 each open their own
                // activity with the same extras and request code 105; any other type does nothing.
                if (pageListBean.getType() == 1) {
                    Intent intent = new Intent(BillActivity.this, InputSpecs1Activity.class);
                    intent.putExtra("id", pageListBean.getId());
                    intent.putExtra("name", pageListBean.getName());
                    intent.putExtra("type", pageListBean.getType());
                    intent.putExtra("price", pageListBean.getPrice());
                    intent.putExtra("unitName", pageListBean.getUnitName());
                    intent.putExtra("packWeight", pageListBean.getPackWeight());
                    startActivityForResult(intent, 105);
                } else if (pageListBean.getType() == 2) {
                    Intent intent = new Intent(BillActivity.this, InputSpecs2Activity.class);
                    intent.putExtra("id", pageListBean.getId());
                    intent.putExtra("name", pageListBean.getName());
                    intent.putExtra("type", pageListBean.getType());
                    intent.putExtra("price", pageListBean.getPrice());
                    intent.putExtra("unitName", pageListBean.getUnitName());
                    intent.putExtra("packWeight", pageListBean.getPackWeight());
                    startActivityForResult(intent, 105);
                } else if (pageListBean.getType() == 3) {
                    Intent intent = new Intent(BillActivity.this, InputSpecsActivity.class);
                    intent.putExtra("id", pageListBean.getId());
                    intent.putExtra("price", pageListBean.getPrice());
                    intent.putExtra("type", pageListBean.getType());
                    intent.putExtra("name", pageListBean.getName());
                    intent.putExtra("unitName", pageListBean.getUnitName());
                    intent.putExtra("packWeight", pageListBean.getPackWeight());
                    startActivityForResult(intent, 105);
                }
            }
        });

        mEdSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed by returning true; other actions
                // return false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The input is trimmed, so text made only of spaces counts as empty and only
                    // shows a prompt.
                    if (mEdSearch.getText().toString().trim().isEmpty()) {
                        ToastUtil.showLongToast("请输入搜索内容");
                    } else {
                        // The categories may not have come yet; then there is no row to select.
                        if (cateAdapter != null) {
                            // Row 0 is the all row, which matches the all-category scope of the
                            // search.
                            cateAdapter.setP(0);
                            cateAdapter.notifyDataSetChanged();
                        }
                        // Results come back as what 2, so they replace the grid just as a category
                        // selection does.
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

        // Every saved line is reloaded each time the screen returns to the foreground, so goods
        // added on other screens show up in the count and total.
        List<GoodsModel> goodsModelList = daoSession.getGoodsModelDao().loadAll();
        mTvAnd.setText("(" + goodsModelList.size() + ")确定添加");
        String money;
        Double total = 0.0;
        // Money is stored as text and each value must parse as a double, or parseDouble throws;
        // Arith.add sums them, e.g. "12.5" and "3" give 15.5, and an empty table leaves 0.0.
        for (int i = 0; i < goodsModelList.size(); i++) {
            money = goodsModelList.get(i).getMoney();
            total = Arith.add(total, Double.parseDouble(money));
        }

        mTvAllMoney.setText("合计：" + total);

        // Reloading categories on every resume rebuilds the list and, through the what-1 branch,
        // resets the grid to all products.
        catelist();
    }

    @Override
    protected void initData() {
        mTvTitle.setText("开单");
        // onResume reads this session, so it must be assigned before the first resume.
        daoSession = MyApplication.getDaoSession();
    }

    /**
     * Rows behind cateAdapter; after each category response, index 0 is the all row with id -1.
     */
    private List<CateBean.DataBean.PageListBean> pageList = new ArrayList<>();

    /**
     * Reassigned by every request method, so it holds only the most recently built request.
     */
    private Request<JSONObject> request;

    private void cateadd(String value) {
        request = NoHttp.createJsonObjectRequest("https://api.example/api/product/cateadd", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("categoryName", value);
        // what 0 sends the reply to the add-category branch of httpListener; the two trailing
        // flags go straight to the inherited queue.
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    private void catelist() {
        request = NoHttp.createJsonObjectRequest("https://api.example/api/product/catelist", RequestMethod.POST);
        request.addHeader("token", token);
        // what 1 sends the reply to the branch that rebuilds pageList and then loads products.
        mQueue.add(this, 1, request, httpListener, true, true);
    }

    private void productlist(String categoryId) {
        request = NoHttp.createJsonObjectRequest("https://api.example/api/product/productList", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("cid", categoryId);
        // Page 1 with size 10000 asks for the whole category in a single response, so this screen
        // does no paging.
        request.add("pageNum", 1);
        request.add("pageSize", 10000);
        mQueue.add(this, 2, request, httpListener, true, true);
    }

    private void productlistsearch(String categoryId, String name) {
        request = NoHttp.createJsonObjectRequest("https://api.example/api/product/productList", RequestMethod.POST);
        request.addHeader("token", token);
        // The request carries cid all plus a name filter and reuses what 2, so its results fill
        // the grid exactly like a category load.
        request.add("cid", "all");
        request.add("name", name);
        request.add("pageNum", 1);
        request.add("pageSize", 10000);
        mQueue.add(this, 2, request, httpListener, true, true);
    }

    /**
     * A single listener serves every request here and routes by the what code given when queueing.
     * Each branch reads code and msg first, treats code 1 as success and toasts msg otherwise; a
     * JSONException, such as a missing key, is only printed.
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
                        if (1 == code) {
                            ToastUtil.showLongToast("添加成功");
                            // A successful add reloads categories so the new one appears, and that
                            // reload also refills the grid with all products.
                            catelist();
                        } else {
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
                            // Clearing first stops repeated resumes from stacking duplicate rows.
                            pageList.clear();
                            CateBean cateBean = gson.fromJson(response.get().toString(), CateBean.class);
                            // This synthetic first row carries id -1, which the list click handler
                            // maps to the all filter.
                            CateBean.DataBean.PageListBean pageListBean = new CateBean.DataBean.PageListBean();
                            pageListBean.setCategoryId(-1);
                            pageListBean.setCategoryName("全部");
                            pageList.add(pageListBean);
                            pageList.addAll(cateBean.getData().getPageList());
                            // A fresh adapter replaces the old one on each load rather than
                            // updating it in place.
                            cateAdapter = new CateAdapter(BillActivity.this, pageList);
                            mLvClass.setAdapter(cateAdapter);

                            // Once categories are in, the grid is refilled with every product.
                            productlist("all");
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            GoodsBean goodsBean = gson.fromJson(response.get().toString(), GoodsBean.class);
                            // The product list is replaced and a new grid adapter is built over
                            // it, so grid taps index the same list.
                            GoodsList = goodsBean.getData().getPageList();
                            GoodsAdapter goodsAdapter = new GoodsAdapter(BillActivity.this, GoodsList);
                            mGvGoods.setAdapter(goodsAdapter);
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
                        // Only failures are shown here; success is silent.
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
            // Failures are only logged, and the screen keeps whatever categories and products it
            // already shows.
            Log.e("onFailed", "--");
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_add_goods:
                // On return from this screen, onResume reloads categories and products, so new
                // goods appear.
                startActivity(new Intent(BillActivity.this, AndGoodsActivity.class));
                break;
            case R.id.rl_add_class:
                showDialog();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_and:
                // The count shown on this button comes from the local goods table read in
                // onResume.
                startActivity(new Intent(BillActivity.this, OpenOrderDetailsActivity.class));
                break;
        }
    }

    private void showDialog() {
        // The dialog has its own layout, so the views below are looked up in the dialog's view,
        // not the activity's.
        MyDialog dialog = new MyDialog(BillActivity.this, R.layout.view_add_cate);
        View view = dialog.getView();
        TextView cancelTextView = (TextView) view.findViewById(R.id.tv_cancel);
        TextView defineTextView = (TextView) view.findViewById(R.id.tv_define);
        EditText ed_cate = (EditText) view.findViewById(R.id.ed_cate);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        defineTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length entry is rejected; the text is sent as typed, without
                // trimming.
                String value = ed_cate.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    ToastUtil.showLongToast("请输入分类");
                    return;
                }
                // The dialog closes as soon as the request is queued, before the server answers; a
                // rejection shows later as a toast from the what-0 branch.
                cateadd(value);
                dialog.dismiss();
            }
        });

        dialog.showDialog(mRootView, Gravity.CENTER);
    }


}

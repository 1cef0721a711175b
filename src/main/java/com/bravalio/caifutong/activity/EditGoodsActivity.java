/*
 * Edits or deletes one product. initData fills the form from the launching intent's extras (kind,
 * ids, name, price, unit, pack weight, category name) and highlights the kind; onClick switches
 * kind, opens the category (101) and spec (103) pickers, validates and saves, or deletes after
 * checking the local cart. onActivityResult feeds picker choices back into id, unitKey and the
 * labels. Save and delete share the request field and one listener, told apart by the what code 0
 * or 3, and either closes the screen when the server's code is 1. The field cate holds the chosen
 * kind and decides which rows show and which parameters are sent.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.goods.dao.DaoSession;
import com.google.gson.Gson;
import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.CateBean;
import com.bravalio.caifutong.bean.GoodsModel;
import com.bravalio.caifutong.bean.SpecsBean;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGoodsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private TextView mTvSpecs;
    private TextView mTvGuige;
    private TextView mTvDele;
    private LinearLayout mLlLaout;
    private EditText mEdName;
    private EditText mEdSpec;
    private ImageView mIvDelete;
    private TextView mTvSanzhuang;
    private TextView mTvDingzhuang;
    private TextView mTvFeidingzhuang;
    private EditText mEdPrice;
    private TextView mTvCate;
    private TextView mTvBaocun;
    private TextView mTvJin;
    private RelativeLayout mRlCate;
    private RelativeLayout mRlSpecs;
    private LinearLayout mLlSpec;
    private List<CateBean.DataBean.PageListBean> pageList;
    /**
     * Category id sent as cid; it starts as the uid extra turned into text, so it is "0" rather
     * than empty when that extra is absent, and the category picker replaces it.
     */
    private String id;
    /**
     * Spec key sent for kinds 2 and 3; it starts as the unitKey extra as text ("0" if absent) and
     * the spec picker replaces it.
     */
    private String unitKey;
    /**
     * Chosen kind, 1, 2 or 3. initData overwrites this initializer with the type extra, which
     * defaults to 0; 0 matches no branch there, so no kind is highlighted until one is tapped.
     */
    int cate = 1;
    private String type;
    /**
     * Product id sent as id to both edit and delete, and matched against each cart row's goodsId
     * before a delete.
     */
    private int intId;
    private int inttype;
    /**
     * Local database session, used here only to read cart rows before a delete.
     */
    private DaoSession daoSession;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_goods;
    }

    @Override
    protected void initData() {
        // Writes to views looked up in initView, so initView must have run first or these calls
        // hit null fields.
        mTvTitle.setText("编辑商品");
        daoSession = MyApplication.getDaoSession();
        cate = getIntent().getIntExtra("type", 0);
        intId = getIntent().getIntExtra("id", 0);
        id = getIntent().getIntExtra("uid", 0) + "";
        String name = getIntent().getStringExtra("name");
        String price = getIntent().getStringExtra("price");
        String unitName = getIntent().getStringExtra("unitName");
        String packWeight = getIntent().getStringExtra("packWeight");
        String cname = getIntent().getStringExtra("cname");
        mTvCate.setText(cname);
        unitKey = getIntent().getIntExtra("unitKey", 0) + "";
        mTvSpecs.setText(unitName);
        mEdName.setText(name);
        // Highlights the incoming kind: the chosen button gets green text and the green
        // background, the other two grey. Kind 3 also shows the weight row and prices per unit, so
        // a unitName of X gives 元/X and 斤/X, and it is the only kind whose pack weight is filled
        // in.
        if (cate == 3) {
            mTvDingzhuang.setTextColor(Color.parseColor("#1AB358"));
            mTvDingzhuang.setBackgroundResource(R.drawable.bg_1ab358_text_radiu2);
            mTvFeidingzhuang.setTextColor(Color.parseColor("#777777"));
            mTvFeidingzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
            mTvSanzhuang.setTextColor(Color.parseColor("#777777"));
            mTvSanzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
            mRlSpecs.setVisibility(View.VISIBLE);
            mLlSpec.setVisibility(View.VISIBLE);
            mTvGuige.setText("元/" + unitName);
            mTvJin.setText("斤/" + unitName);
            mEdPrice.setText(price);
            mEdSpec.setText(packWeight);
        } else if (cate == 1) {
            mTvSanzhuang.setTextColor(Color.parseColor("#1AB358"));
            mTvSanzhuang.setBackgroundResource(R.drawable.bg_1ab358_text_radiu2);
            mTvFeidingzhuang.setTextColor(Color.parseColor("#777777"));
            mTvFeidingzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
            mTvDingzhuang.setTextColor(Color.parseColor("#777777"));
            mTvDingzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
            mRlSpecs.setVisibility(View.GONE);
            mLlSpec.setVisibility(View.GONE);
            mTvGuige.setText("元/斤");
            mEdPrice.setText(price);
        } else if (cate == 2) {
            mTvFeidingzhuang.setTextColor(Color.parseColor("#1AB358"));
            mTvFeidingzhuang.setBackgroundResource(R.drawable.bg_1ab358_text_radiu2);
            mTvDingzhuang.setTextColor(Color.parseColor("#777777"));
            mTvDingzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
            mTvSanzhuang.setTextColor(Color.parseColor("#777777"));
            mTvSanzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
            mRlSpecs.setVisibility(View.VISIBLE);
            mLlSpec.setVisibility(View.GONE);
            mTvGuige.setText("元/斤");
            mEdPrice.setText(price);
        }


    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlSpecs = (RelativeLayout) findViewById(R.id.rl_specs);
        // Listeners are set here rather than in setListener, which is left empty.
        mRlBack.setOnClickListener(this);
        mRlSpecs.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvSpecs = (TextView) findViewById(R.id.tv_specs);
        mTvGuige = (TextView) findViewById(R.id.tv_guige);
        mTvDele = (TextView) findViewById(R.id.tv_dele);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mLlSpec = (LinearLayout) findViewById(R.id.ll_spec);
        mEdName = (EditText) findViewById(R.id.ed_name);
        mEdSpec = (EditText) findViewById(R.id.ed_spec);
        mIvDelete = (ImageView) findViewById(R.id.iv_delete);
        mIvDelete.setOnClickListener(this);
        mTvSanzhuang = (TextView) findViewById(R.id.tv_sanzhuang);
        mTvSanzhuang.setOnClickListener(this);
        mTvDingzhuang = (TextView) findViewById(R.id.tv_dingzhuang);
        mTvJin = (TextView) findViewById(R.id.tv_jin);
        mTvDingzhuang.setOnClickListener(this);
        mTvDele.setOnClickListener(this);
        mTvFeidingzhuang = (TextView) findViewById(R.id.tv_feidingzhuang);
        mTvFeidingzhuang.setOnClickListener(this);
        mEdPrice = (EditText) findViewById(R.id.ed_price);
        mTvCate = (TextView) findViewById(R.id.tv_cate);
        mRlCate = (RelativeLayout) findViewById(R.id.rl_cate);
        mRlCate.setOnClickListener(this);
        mTvBaocun = (TextView) findViewById(R.id.tv_baocun);
        mTvBaocun.setOnClickListener(this);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_delete:
                mEdName.setText("");
                break;
            case R.id.tv_sanzhuang:
                // Same styling as kind 1 in initData, but the price and weight fields keep what
                // was typed.
                cate = 1;
                mTvSanzhuang.setTextColor(Color.parseColor("#1AB358"));
                mTvSanzhuang.setBackgroundResource(R.drawable.bg_1ab358_text_radiu2);
                mTvFeidingzhuang.setTextColor(Color.parseColor("#777777"));
                mTvFeidingzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
                mTvDingzhuang.setTextColor(Color.parseColor("#777777"));
                mTvDingzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
                mRlSpecs.setVisibility(View.GONE);
                mLlSpec.setVisibility(View.GONE);
                mTvGuige.setText("元/斤");
                break;
            case R.id.tv_dingzhuang:
                cate = 3;
                mTvDingzhuang.setTextColor(Color.parseColor("#1AB358"));
                mTvDingzhuang.setBackgroundResource(R.drawable.bg_1ab358_text_radiu2);
                mTvFeidingzhuang.setTextColor(Color.parseColor("#777777"));
                mTvFeidingzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
                mTvSanzhuang.setTextColor(Color.parseColor("#777777"));
                mTvSanzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
                mRlSpecs.setVisibility(View.VISIBLE);
                mLlSpec.setVisibility(View.VISIBLE);
                // Reads the unit shown at this moment. Choosing another spec later rewrites these
                // labels in onActivityResult.
                mTvGuige.setText("元/" + mTvSpecs.getText().toString().trim());
                mTvJin.setText("斤/" + mTvSpecs.getText().toString().trim());
                break;
            case R.id.tv_feidingzhuang:
                // Same styling as kind 2 in initData; the weight row is hidden but its text is
                // kept, and it is not sent for this kind.
                cate = 2;
                mTvFeidingzhuang.setTextColor(Color.parseColor("#1AB358"));
                mTvFeidingzhuang.setBackgroundResource(R.drawable.bg_1ab358_text_radiu2);
                mTvDingzhuang.setTextColor(Color.parseColor("#777777"));
                mTvDingzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
                mTvSanzhuang.setTextColor(Color.parseColor("#777777"));
                mTvSanzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
                mRlSpecs.setVisibility(View.VISIBLE);
                mLlSpec.setVisibility(View.GONE);
                mTvGuige.setText("元/斤");
                break;
            case R.id.rl_cate:
                // Request code 101 is matched in onActivityResult to take the category id and
                // name; 103 below does the same for the spec.
                startActivityForResult(new Intent(this, ChooseCateActivity.class), 101);
                break;
            case R.id.rl_specs:
                startActivityForResult(new Intent(this, ChooseSpecsActivity.class), 103);
                break;
            case R.id.tv_baocun:
                // Checks run price, then name, then category, so only the first missing field is
                // reported, and the request goes out only when all three pass.
                if (TextUtils.isEmpty(mEdPrice.getText().toString().trim())) {
                    ToastUtil.showLongToast("请输入价格");
                } else if (TextUtils.isEmpty(mEdName.getText().toString().trim())) {
                    ToastUtil.showLongToast("请输入名称");
                } else if (TextUtils.isEmpty(id)) {
                    ToastUtil.showLongToast("请选择分类");
                } else {
                    productadd();
                }
                break;
            case R.id.tv_dele:
                // Scans every cart row in the local database; any row whose goodsId equals this
                // product's id stops the delete with a message, and return leaves onClick without
                // sending anything.
                List<GoodsModel> goods = daoSession.getGoodsModelDao().loadAll();
                for (int i = 0; i < goods.size(); i++) {
                    if (intId == goods.get(i).getGoodsId()) {
                        ToastUtil.showLongToast("购物车有当前商品，不能删除");
                        return;
                    }
                }
                productdel();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by productadd and productdel; each call replaces it with a new request.
     */
    private Request<JSONObject> request;

    /**
     * 提交编辑
     */
    private void productadd() {
        // Builds a POST with the token header and form fields. For example kind 2 sends name,
        // type=2, cid, id, unitKey and price, kind 1 drops unitKey, and only kind 3 adds
        // packWeight. Queuing with what=0 routes the reply to the edit branch of httpListener.
        request = NoHttp.createJsonObjectRequest(
                "https://api.example/api/product/productEdit", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("name", mEdName.getText().toString().trim());
        request.add("type", cate);
        request.add("cid", id);
        request.add("id", intId);
        //规格id 其他可不传
        if (cate != 1) {
            request.add("unitKey", unitKey);
        }
        //丁 三类时重量
        if (cate == 3) {
            request.add("packWeight", mEdSpec.getText().toString().trim());
        }
        //价格
        request.add("price", mEdPrice.getText().toString().trim());
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    private void productdel() {
        request = NoHttp.createJsonObjectRequest(
                "https://api.example/api/product/productDel", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("id", intId);
        // what=3 routes the reply to the delete branch of httpListener.
        mQueue.add(this, 3, request, httpListener, true, true);
    }


    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            //成功处理
            Gson gson = new Gson();
            // what tells replies apart: 0 is the edit result, 3 the delete result, 2 a spec list;
            // 1, 4 and any other value do nothing.
            switch (what) {
                case 0:
                    try {
                        // A code of 1 means success and closes the screen; any other code shows
                        // the server's msg. A missing code or msg key throws JSONException, which
                        // is only printed, so no toast appears and the screen stays open.
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            ToastUtil.showLongToast("编辑成功");
                            finish();
                        } else {
                            ToastUtil.showShortToast(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    break;
                case 2:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {

                            // Parses the whole reply into SpecsBean and takes the first spec as
                            // the current unit name, key and type; a null or empty list changes
                            // nothing.
                            List<SpecsBean.DataBean.PageListBean> data = gson.fromJson(response.get().toString(), SpecsBean.class).getData().getPageList();
                            if (data != null && data.size() != 0) {
                                mTvSpecs.setText(data.get(0).getUnitName());
                                unitKey = data.get(0).getUnitKey();
                                type = data.get(0).getType();
                            }
                        } else {
                            //失败提示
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
                        // Same rule as the edit reply: code 1 shows the deleted message and closes
                        // the screen, anything else shows msg.
                        if (1 == code) {
                            ToastUtil.showLongToast("删除成功");
                            finish();
                        } else {
                            ToastUtil.showShortToast(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    break;
                default:
                    break;

            }

        }

        // Network failures are only logged; the user sees no message and the form stays as it was.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            //失败处理
            Log.e("onFailed", "--");


        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when a picker closes without setting a result, leaves everything
        // unchanged; resultCode is not checked, so any returned intent is applied.
        if (data != null) {
            if (requestCode == 101) {
                // Replaces the category id that save sends as cid; a missing extra makes it null,
                // which the save check then reports.
                id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                mTvCate.setText(name);
            } else if (requestCode == 103) {
                // The spec picker returns its key under the id extra, and it is sent as unitKey
                // for kinds 2 and 3.
                unitKey = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                mTvSpecs.setText(name);
                // Only kind 3 prices per unit; kinds 1 and 2 keep 元/斤.
                if (cate == 3) {
                    mTvGuige.setText("元/" + name);
                    mTvJin.setText("斤/" + name);
                }
                type = data.getStringExtra("type");
            }
        }
    }
}

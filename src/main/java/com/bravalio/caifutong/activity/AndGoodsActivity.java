/*
 * Collects a new product's name, price, category, packing option and, for some options, a unit and
 * pack weight, then posts it to the product-add endpoint. On start it fetches the unit list
 * (request what 2) to preload a default unit. Two chooser screens return the category (request
 * code 101) and a unit (103) through onActivityResult. The packing option buttons set the shared
 * field cate, which decides which form rows are visible, how the price labels read, and which
 * extra fields productadd sends. The single httpListener routes responses by their what value, and
 * a successful add closes the screen.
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

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.CateBean;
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

public class AndGoodsActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout mRlBack;
    private RelativeLayout mRlSpecs;
    /**
     * Shared by guige and productadd; each call replaces it with a new request before queueing it.
     */
    private Request<JSONObject> request;
    /**
     * Packing option sent as "type": 1 for the tv_sanzhuang button, 2 for tv_feidingzhuang, 3 for
     * tv_dingzhuang. It starts at 1, so a form saved without tapping any option is sent as type 1
     * with no unitKey or packWeight.
     */
    int cate=1;

    /**
     * Handles every request this screen queues and picks the branch by the what value given to
     * mQueue.add: 0 for the product add, 2 for the unit list. The server signals success with code
     * 1, and any other code shows its msg as a toast. If the body lacks code or msg, the
     * JSONException is only printed and the user sees nothing.
     */
    HttpListener httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 2:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            // The first entry of the list becomes the default unit, unless a unit
                            // was already picked in ChooseSpecsActivity. If the list is empty or
                            // null, the spec text and unitKey keep their current values.
                            SpecsBean.DataBean data = gson.fromJson(response.get().toString(), SpecsBean.class).getData();
                            List<SpecsBean.DataBean.PageListBean> pageList = data.getPageList();
                            if (pageList != null && pageList.size() != 0 && unitKey == null) {
                                mTvSpecs.setText(pageList.get(0).getUnitName());
                                unitKey = pageList.get(0).getUnitKey();
                                type = pageList.get(0).getType();
                            }
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Only a failing code gives feedback here; a code of 1 is silent.
                case 3:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 != code) {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // A successful add shows a long toast and closes the screen, so the user lands
                // back on the previous activity.
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            ToastUtil.showLongToast("添加成功");
                            finish();
                        } else {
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
            Log.e("onFailed", "--");
        }
    };
    private TextView mTvTitle;
    private TextView mTvAdd;
    private TextView mTvSpecs;
    private LinearLayout mLlLaout;
    private EditText mEdName;
    private ImageView mIvDelete;
    private TextView mTvSanzhuang;
    private TextView mTvDingzhuang;
    private TextView mTvFeidingzhuang;
    private EditText mEdPrice;
    private TextView mTvCate;
    private RelativeLayout mRlCate;
    private TextView mTvBaocun;
    private List<CateBean.DataBean.PageListBean> pageList;
    /**
     * Category id returned by ChooseCateActivity; it stays null until a category is picked, and
     * saving is blocked until then.
     */
    private String id;
    private EditText mEdSpec;
    /**
     * Unit key sent for options 2 and 3. It is set by the first unit from guige or by
     * ChooseSpecsActivity, and it may still be null if neither supplied one.
     */
    private String unitKey;
    private String type;
    private TextView mTvGuige;
    private TextView mTvjiliang;
    private LinearLayout mLlSpec;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_and_goods;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlSpecs = (RelativeLayout) findViewById(R.id.rl_specs);
        mRlBack.setOnClickListener(this);
        mRlSpecs.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvSpecs = (TextView) findViewById(R.id.tv_specs);
        mTvjiliang = (TextView) findViewById(R.id.tv_jiliang);
        mTvGuige = (TextView) findViewById(R.id.tv_guige);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mLlSpec = (LinearLayout) findViewById(R.id.ll_spec);
        mEdName = (EditText) findViewById(R.id.ed_name);
        mEdSpec = (EditText) findViewById(R.id.ed_spec);
        mIvDelete = (ImageView) findViewById(R.id.iv_delete);
        mIvDelete.setOnClickListener(this);
        mTvSanzhuang = (TextView) findViewById(R.id.tv_sanzhuang);
        mTvSanzhuang.setOnClickListener(this);
        mTvDingzhuang = (TextView) findViewById(R.id.tv_dingzhuang);
        mTvDingzhuang.setOnClickListener(this);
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
    protected void initData() {
        // guige runs here because BaseActivity calls initData after initView and after mQueue and
        // token are set, so the request carries its header and the response can write into
        // mTvSpecs.
        mTvTitle.setText("新增商品");
        guige();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_baocun:
                // Checks run price, then name, then category, and stop at the first missing one.
                // Trimming means whitespace-only input counts as empty. The price is not checked
                // for being a number.
                if (TextUtils.isEmpty(mEdPrice.getText().toString().trim())) {
                    ToastUtil.showLongToast("请输入价格");
                    return;
                }
                if (TextUtils.isEmpty(mEdName.getText().toString().trim())) {
                    ToastUtil.showLongToast("请输入名称");
                    return;
                }
                if (TextUtils.isEmpty(id)) {
                    ToastUtil.showLongToast("请选择分类");
                    return;
                }
                productadd();
                break;
            case R.id.iv_delete:
                mEdName.setText("");
                break;
            // Each option button highlights itself, greys the other two and sets cate. Option 1
            // hides both the unit row and the pack-weight row, option 2 shows the unit row only,
            // and option 3 shows both.
            case R.id.tv_sanzhuang:
                cate = 1;
                mTvSanzhuang.setTextColor(Color.parseColor("#1AB358"));
                mTvSanzhuang.setBackgroundResource(R.drawable.bg_1ab358_text_radiu2);
                mTvFeidingzhuang.setTextColor(Color.parseColor("#777777"));
                mTvFeidingzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
                mTvDingzhuang.setTextColor(Color.parseColor("#777777"));
                mTvDingzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
                mRlSpecs.setVisibility(View.GONE);
                mLlSpec.setVisibility(View.GONE);
                // Options 1 and 2 label price and weight per 斤 whatever unit is chosen.
                mTvGuige.setText("元/"+"斤");
                mTvjiliang.setText("元/"+"斤");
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
                // The labels follow the unit text shown now: with unit text X they read 元/X and
                // 斤/X. They change again only on a new pick from ChooseSpecsActivity while option
                // 3 is active.
                mTvGuige.setText("元/"+mTvSpecs.getText().toString().trim());
                mTvjiliang.setText("斤/"+mTvSpecs.getText().toString().trim());
                break;
            case R.id.tv_feidingzhuang:
                cate = 2;
                mTvFeidingzhuang.setTextColor(Color.parseColor("#1AB358"));
                mTvFeidingzhuang.setBackgroundResource(R.drawable.bg_1ab358_text_radiu2);
                mTvDingzhuang.setTextColor(Color.parseColor("#777777"));
                mTvDingzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
                mTvSanzhuang.setTextColor(Color.parseColor("#777777"));
                mTvSanzhuang.setBackgroundResource(R.drawable.bg_cate_small_radiu2);
                mRlSpecs.setVisibility(View.VISIBLE);
                mLlSpec.setVisibility(View.GONE);
                mTvGuige.setText("元/"+"斤");
                mTvjiliang.setText("元/"+"斤");
                break;
            case R.id.rl_cate:
                intent = new Intent(this, ChooseCateActivity.class);
                // Request codes 101 and 103 must match the ones checked in onActivityResult.
                startActivityForResult(intent, 101);
                break;
            case R.id.rl_specs:
                intent = new Intent(this, ChooseSpecsActivity.class);
                startActivityForResult(intent, 103);
                break;
        }

    }

    /**
     * Builds the add request from the current form state: name, cate as type, category id and
     * trimmed price always; unitKey only when cate is 2 or 3; packWeight only when cate is 3. For
     * cate 3 the pack weight text is sent as entered, even when empty. The response comes back
     * under what 0.
     */
    private void productadd() {
        request = NoHttp.createJsonObjectRequest("https://api.market.example/api/product/productAdd", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("name", mEdName.getText().toString().trim());
        request.add("type", cate);
        request.add("cid", id);
        if (cate!=1) {
            request.add("unitKey", unitKey);
        }
        if (cate==3) {
            request.add("packWeight",mEdSpec.getText().toString().trim());
        }
        request.add("price",  mEdPrice.getText().toString().trim());
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    /**
     * Requests the unit list under what 2; the listener takes its first entry as the default unit.
     */
    private void guige() {
        request = NoHttp.createJsonObjectRequest("https://api.market.example/api/product/guige", RequestMethod.POST);
        request.addHeader("token", token);
        mQueue.add(this, 2, request, httpListener, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, only whether an Intent came back; when a chooser returns
        // without one, nothing changes.
        if (data != null) {
            if (requestCode == 101) {
                id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                mTvCate.setText(name);
            } else if (requestCode == 103) {
                // The chooser sends the unit key under the "id" extra. Picking a unit here also
                // stops a late unit-list response from overwriting it, because the listener fills
                // in unitKey only while it is null.
                unitKey = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                mTvSpecs.setText(name);
                // Only the fixed-pack option prices per unit and weighs each unit in 斤.
                if (cate == 3) {
                    mTvGuige.setText("元/"+name);
                    mTvjiliang.setText("斤/"+name);
                }
                type = data.getStringExtra("type");
            }
        }
    }

}

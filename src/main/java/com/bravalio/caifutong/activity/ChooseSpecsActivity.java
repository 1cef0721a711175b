/*
 * Loads the product specifications from the backend and lets the user pick one, sending it back to
 * the screen that opened this one. guige posts a request tagged with what 1. httpListener parses
 * the JSON into SpecsBean, stores its page list in pageList and binds that list to the list view.
 * A tap on a row reads the same pageList entry by position and returns its unitKey, type and
 * unitName as extras with result code 104, then closes.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.ChooseSpecsAdapter;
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

//选择规格
public class ChooseSpecsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private ListView mLvSpesc;
    /**
     * Set only by a successful response. The item click handler indexes it by list position, so it
     * must be the same list that was given to the adapter.
     */
    private List<SpecsBean.DataBean.PageListBean> pageList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_specs;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mLvSpesc = (ListView) findViewById(R.id.lv_spesc);

    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {
        mLvSpesc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight to pageList because the adapter was built from that exact
                // list.
                String type = pageList.get(position).getType();
                String unitName = pageList.get(position).getUnitName();
                String unitKey = pageList.get(position).getUnitKey();
                Intent intent = new Intent();
                // Concatenating with "" turns a null key into the text "null" rather than a null
                // extra. name is passed as it is and may be null.
                intent.putExtra("id", "" + unitKey);
                intent.putExtra("type", "" + type);
                intent.putExtra("name", unitName);
                // The opening activity receives 104 and these extras in onActivityResult. finish
                // then returns control to it.
                setResult(104, intent);
                ChooseSpecsActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        mTvTitle.setText("选择规格");
        guige();
    }

    private Request<JSONObject> request;

    private void guige() {
        // The request carries only the token header and sends no body parameters.
        request = NoHttp.createJsonObjectRequest("https://backend.example/api/product/guige", RequestMethod.POST);
        request.addHeader("token", token);
        // what 1 tags this request, so onSucceed routes its response to case 1.
        mQueue.add(this, 1, request, httpListener, true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 1:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // Only code 1 counts as success. Any other value shows the server's msg
                        // and leaves the list unchanged.
                        if (1 == code) {
                            SpecsBean bean = gson.fromJson(response.get().toString(), SpecsBean.class);
                            pageList = bean.getData().getPageList();
                            ChooseSpecsAdapter adapter = new ChooseSpecsAdapter(ChooseSpecsActivity.this, pageList);
                            mLvSpesc.setAdapter(adapter);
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
            // Failures are only logged and the user gets no message.
            Log.e("onFailed", "--");
        }
    };
}

/*
 * Lists the user's saved customers and links to screens for adding one by hand, importing from
 * phone contacts and viewing one customer. onResume reloads the whole list every time the screen
 * comes to the foreground, so customers added in AddCustomerActivity or ContactsActivity show up
 * on return. The what 0 response clears pageList, refills it from the parsed BuyersBean and binds
 * a new adapter over it. pageList is both the adapter's data and the list passed to
 * ContactsActivity, which uses it to flag contacts already added.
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
import com.bravalio.caifutong.adapter.MyContactsAdapter;
import com.bravalio.caifutong.bean.BuyersBean;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//我的客户
public class CustomerActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private RelativeLayout mRlTongxun;
    private ListView mLvTongxun;
    /**
     * Created once and refilled in place. The same object backs the adapter, the item click lookup
     * and the "list" extra.
     */
    private ArrayList<BuyersBean.DataBean.PageListBean> pageList = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only the first, so the list shows additions
        // made on other screens.
        buyerlists();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_customer;
    }

    @Override
    protected void initView() {

        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvAdd.setOnClickListener(this);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mRlTongxun = (RelativeLayout) findViewById(R.id.rl_tongxun);
        mRlTongxun.setOnClickListener(this);
        mLvTongxun = (ListView) findViewById(R.id.lv_tongxun);


    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {
        mLvTongxun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes pageList directly because the adapter was built from that list.
                BuyersBean.DataBean.PageListBean bean = pageList.get(position);
                Intent intent = new Intent(CustomerActivity.this, BuyersActivity.class);
                // Both values are sent as strings. Concatenating with "" turns a number or a null
                // into its text.
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("xia", "" + bean.getXiaqian());
                startActivity(intent);
            }
        });
    }

    //初始化数据
    private Request<JSONObject> request;

    private void buyerlists() {
        request = NoHttp.createJsonObjectRequest("https://backend.example/api/buyer/lists", RequestMethod.POST);
        request.addHeader("token", token);
        // Page 1 with a page size of 10000 loads all customers in a single page.
        request.add("pageNum", 1);
        request.add("pageSize", 10000);
        // what 0 sends the response to case 0 in httpListener.
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("我的客户");

        mTvAdd.setText("添加");
        mTvAdd.setTextColor(Color.parseColor("#1AB358"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();

                break;
            case R.id.tv_add:
                startActivity(new Intent(this, AddCustomerActivity.class));


                break;
            case R.id.rl_tongxun:
                Intent intent = new Intent(this, ContactsActivity.class);
                // ContactsActivity casts this extra back to an ArrayList, so the field's type must
                // stay ArrayList. The list holds whatever the last load returned, or nothing if no
                // load has finished yet.
                intent.putExtra("list", pageList);
                startActivity(intent);
                break;
        }
    }

    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            // Cleared before it is refilled, so repeated onResume loads do not
                            // append duplicate customers.
                            pageList.clear();
                            BuyersBean bean = gson.fromJson(response.get().toString(), BuyersBean.class);
                            pageList.addAll(bean.getData().getPageList());
                            MyContactsAdapter adapter = new MyContactsAdapter(CustomerActivity.this, pageList);
                            // Each load sets a new adapter instead of notifying the old one.
                            mLvTongxun.setAdapter(adapter);
                        } else {
                            // A code other than 1 shows the server's msg and keeps the list from
                            // the previous load.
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
                        // This branch only reports a message when the code is not 1 and changes
                        // nothing else.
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
            // Failures are only logged, so the last loaded list stays on screen.
            Log.e("onFailed", "--");
        }
    };
}

/*
 * Lists the user's customers so one can be picked. Tapping a row returns the customer's nickname
 * and id, as a string, with result code 111. The list is reloaded from buyer/lists on every
 * resume. Because of this, a customer added through the "add" button's screen shows up on return.
 * The contacts row opens ContactsActivity and passes it the list loaded so far.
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

public class ChooseCustomerActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private RelativeLayout mRlTongxun;
    private ListView mLvTongxun;
    private Request<JSONObject> request;
    /**
     * Created once and kept as the same instance. Each reply clears it and refills it, and both
     * the adapter and the contacts screen read from it.
     */
    private ArrayList<BuyersBean.DataBean.PageListBean> pageList=new ArrayList<>();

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
    protected int getLayoutId() {
        return R.layout.activity_choose_customer;
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this,Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE,this);
    }

    @Override
    protected void setListener() {
        mLvTongxun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes pageList, which is the list the adapter shows, so the tapped
                // row matches the returned customer.
                BuyersBean.DataBean.PageListBean pageListBean = pageList.get(i);
                Intent data = new Intent();
                data.putExtra("name",pageListBean.getNickname());
                // The id is sent as a string, so the caller reads the "id" extra as a String. For
                // example, id 42 becomes "42".
                data.putExtra("id",""+pageListBean.getId());
                // The caller recognises this result by code 111. Leaving through back sends no
                // customer.
                setResult(111,data);
                finish();
            }
        });
    }
    private void buyerlists(){
        request = NoHttp.createJsonObjectRequest("https://shop.example/api/buyer/lists" , RequestMethod.POST);
        request.addHeader("token",token);
        // Asks for page 1 with a page size of 10000, so up to 10000 customers come back in one
        // reply and are shown without paging.
        request.add("pageNum",1);
        request.add("pageSize",10000);
        mQueue.add(this,0,request,httpListener,true,true);
    }
    HttpListener httpListener =  new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what){
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code){
                            // Clearing first stops each reload on resume from adding the same
                            // customers again.
                            pageList.clear();
                            BuyersBean buyersBean = gson.fromJson(response.get().toString(), BuyersBean.class);
                            pageList.addAll(buyersBean.getData().getPageList());
                            // A new adapter is created around the same pageList instance on every
                            // successful load.
                            MyContactsAdapter adapter =  new MyContactsAdapter(ChooseCustomerActivity.this,pageList);
                            mLvTongxun.setAdapter(adapter);
                        }else {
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
                        // Branch 1 only toasts the server's msg when the code is not 1, and
                        // nothing else changes.
                        if (1 != code){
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
            // Failures are only logged, so the previous rows stay on screen.
            Log.e("onFailed","--");
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, which covers both the first display and the return from adding
        // a customer.
        buyerlists();
    }

    @Override
    protected void initData() {
        mTvTitle.setText("我的客户");
        mTvAdd.setText("添加");
        // Shows the top-right action as the green "add" text that opens AddCustomerActivity.
        mTvAdd.setTextColor(Color.parseColor("#1AB358"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                startActivity(new Intent(ChooseCustomerActivity.this,AddCustomerActivity.class));
                break;
            case R.id.rl_tongxun:
                Intent intent = new Intent(ChooseCustomerActivity.this,ContactsActivity.class);
                // pageList is an ArrayList, so it goes in as a Serializable extra. It holds
                // whatever the last load put in and is empty before the first reply arrives.
                intent.putExtra("list", pageList);
                startActivity(intent);
                break;

        }
    }
}

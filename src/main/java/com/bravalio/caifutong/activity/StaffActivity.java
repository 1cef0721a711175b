/*
 * Staff management screen. It lists every staff account and lets the user add an account or open
 * an active one for editing. The list is fetched in onResume, so it reloads each time the screen
 * returns to view, for example after AndstaffActivity or EditstaffActivity closes. Each successful
 * reply builds a new StaffAdapter over the parsed pageList, and the row click handler reads the
 * same list.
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
import com.bravalio.caifutong.adapter.StaffAdapter;
import com.bravalio.caifutong.bean.StaffBean;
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

/**
 * Description：员工管理StaffActivity
 */
public class StaffActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private TextView mTvAnd;
    private LinearLayout mLlLaout;
    private ListView mLvStaff;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_staff;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvAnd = (TextView) findViewById(R.id.tv_and);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mLvStaff = (ListView) findViewById(R.id.lv_staff);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvAnd.setOnClickListener(this);

        mLvStaff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(StaffActivity.this,EditstaffActivity.class);
                // pageList is the list the adapter shows, so position indexes it directly. Only
                // accounts whose status is exactly "normal" can be edited; any other status,
                // including null, shows the frozen-account toast.
                if ("normal".equals(pageList.get(position).getStatus())){
                    intent.putExtra("name",pageList.get(position).getNickname());
                    intent.putExtra("phone",pageList.get(position).getMobile());
                    // The numeric id is passed as a string extra.
                    intent.putExtra("id",pageList.get(position).getId()+"");
                    startActivity(intent);
                }else{
                    ToastUtil.showLongToast("该账号已冻结");
                }
            }
        });

    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("员工管理");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded here rather than in initData, so changes made on the add and edit
        // screens show when the user returns.
        userlists();
    }

    /**
     *  员工列表
     */
    private Request<JSONObject> request;
    /**
     * Filled from the last successful reply. It is null until then, but there are no rows to click
     * before that.
     */
    private List<StaffBean.DataBean.PageListBean> pageList;
    private  void userlists(){
        request = NoHttp.createJsonObjectRequest("https://app.example/api/user/lists", RequestMethod.POST);
        request.addHeader("token", token);
        // Page 1 with a page size of 10000 asks for the whole staff list in one reply; no further
        // pages are requested.
        request.add("pageNum",1);
        request.add("pageSize",10000);
        mQueue.add(StaffActivity.this, 0, request, httpListener, true, true);
    }
    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    int code;
                    String msg;
                    try {
                        code = response.get().getInt("code");
                        msg = response.get().getString("msg");
                        if (1 == code) {
                            StaffBean staffBean = gson.fromJson(response.get().toString(), StaffBean.class);
                            pageList = staffBean.getData().getPageList();

                            // A fresh adapter is built on each reload and replaces the previous
                            // one on the ListView.
                            StaffAdapter staffAdapter = new StaffAdapter(StaffActivity.this,pageList);
                            mLvStaff.setAdapter(staffAdapter);

                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // This branch only shows the msg of a failed reply; userlists sends only what 0.
                case 1:
                    try {
                        int code1 = response.get().getInt("code");
                        String msg1 = response.get().getString("msg");
                        if (1 != code1) {
                            ToastUtil.showShortToast(msg1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures are only logged, and any list already shown stays as it is.
            Log.e("onFailed", "--");
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_and:
                Intent intent =new Intent(this, AndstaffActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}

/*
 * Lets the user pick a product category and hands it back to the calling screen. The category list
 * is loaded once when the screen's data is initialised. Tapping a row puts the category id, as a
 * string, and its name into a result Intent with result code 102, then finishes. A dialog can also
 * add a new category, and a successful add reloads the list. Requests are tagged 0 for add and 1
 * for list, and all replies go through one shared httpListener.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.ChooseCateAdapter;
import com.bravalio.caifutong.bean.CateBean;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.bravalio.caifutong.view.MyDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCateActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private ListView mLvCate;
    private TextView mTvAndcate;
    /**
     * Set by the list reply and read by the row click handler. It is also the list handed to the
     * adapter, so a row position maps directly to an entry here.
     */
    private List<CateBean.DataBean.PageListBean> pageList;
    private LinearLayout mRootView;
    private Request<JSONObject> request;

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mLvCate = (ListView) findViewById(R.id.lv_cate);
        mTvAndcate = (TextView) findViewById(R.id.tv_andcate);
        mTvAndcate.setOnClickListener(this);
        mRootView = (LinearLayout) findViewById(R.id.ll_rootview);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_cate;
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this,Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE,this);
    }

    @Override
    protected void setListener() {
        mLvCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes pageList, which is the same list the adapter was built from,
                // so the tapped row and the returned category match.
                int id = pageList.get(i).getCategoryId();
                String name = pageList.get(i).getCategoryName();
                Intent data = new Intent();
                // The id is turned into a string before it is stored, so the caller has to read
                // the "id" extra as a String. For example, id 7 is stored as "7".
                data.putExtra("id",""+id);
                data.putExtra("name",name);
                // The caller tells this result apart by code 102. Pressing back calls finish
                // without setResult, so no category extras are sent.
                setResult(102,data);
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        mTvTitle.setText("选择分类");
        // The list is fetched only here, not on resume, so the rows refresh only after an add made
        // from this screen.
        catelist();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_andcate:
                showDialog();
                break;
        }
    }
    private void cateadd(String cate){
        request = NoHttp.createJsonObjectRequest("https://shop.example/api/product/cateadd" , RequestMethod.POST);
        request.addHeader("token",token);
        request.add("categoryName",cate);
        // The what code 0 sends the reply to the add branch, which toasts and reloads the list on
        // success.
        mQueue.add(this,0,request,httpListener,true,true);
    }
    private void catelist(){
        request = NoHttp.createJsonObjectRequest("https://shop.example/api/product/catelist" , RequestMethod.POST);
        request.addHeader("token",token);
        // The what code 1 sends the reply to the branch that rebuilds the adapter.
        mQueue.add(this,1,request,httpListener,true,true);
    }
    HttpListener httpListener =  new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            // what is the tag given to mQueue.add. Branches 0 and 1 match the two requests this
            // screen sends.
            switch (what){
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code){
                            ToastUtil.showLongToast("添加成功");
                            // Reloading after an add makes the new category selectable right away.
                            catelist();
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
                        if (1 == code){

                            // Gson parses the whole reply into CateBean, and pageList is replaced
                            // with the server's page list.
                            CateBean cateBean = gson.fromJson(response.get().toString(), CateBean.class);
                            pageList = cateBean.getData().getPageList();
                            // A new adapter is created on every load and is held only by the
                            // ListView.
                            ChooseCateAdapter cateAdapter = new ChooseCateAdapter(ChooseCateActivity.this, pageList);
                            mLvCate.setAdapter(cateAdapter);
                        }else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Branches 2 and 3 only show the server's msg when the code is not 1. They leave
                // the list and the result unchanged.
                case 2:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 != code){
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
            // Failures are only logged, so the list keeps whatever it showed before.
            Log.e("onFailed","--");
        }
    };
    private void showDialog() {
        View view ;
        // MyDialog inflates view_add_cate, and its view gives access to the buttons and the input
        // field.
        final MyDialog myDialog = new MyDialog(this, R.layout.view_add_cate);
        view = myDialog.getView();
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvDefine = (TextView) view.findViewById(R.id.tv_define);
        final EditText ed_cate = (EditText) view.findViewById(R.id.ed_cate);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cateName = ed_cate.getText().toString();
                // TextUtils.isEmpty does not trim, so an empty name keeps the dialog open, but a
                // name of only spaces is sent.
                if (TextUtils.isEmpty(cateName)){
                    ToastUtil.showLongToast("请输入分类");
                    return;
                }
                // The request is queued and the dialog is dismissed without waiting for the
                // server. The outcome appears later as a toast from branch 0.
                cateadd(cateName);
                myDialog.dismiss();
            }
        });
        myDialog.showDialog(mRootView, Gravity.CENTER);
    }
}

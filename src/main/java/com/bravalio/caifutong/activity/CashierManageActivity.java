/*
 * Shows the shop's product categories and lets the user add, rename and delete them. Each action
 * is a POST to the shop API that carries the token header and is tagged with a code for
 * mQueue.add: 0 for add, 1 for list, 2 for delete and 3 for edit. The shared httpListener switches
 * on that code to handle each reply. A successful add, edit or delete calls catelist again, so the
 * rows are reloaded from the server rather than patched locally. The list is also fetched on every
 * onResume, and two dialogs collect the name before an add or edit is sent.
 */
package com.bravalio.caifutong.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.CateManageAdapter;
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

public class CashierManageActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private ListView mLvCate;
    private TextView mTvAnd;
    /**
     * Holds only the most recently built request, because each sender method overwrites it.
     */
    private Request<JSONObject> request;
    /**
     * Replaced by each successful list reply. The adapter callbacks index into it by row position,
     * so it must be the same list the current adapter was built from.
     */
    private List<CateBean.DataBean.PageListBean> pageList;
    /**
     * Rebuilt on every list reply instead of being refreshed in place, so the click callbacks are
     * attached again each time.
     */
    private CateManageAdapter cateAdapter;
    private LinearLayout mRootView;

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mLvCate = (ListView) findViewById(R.id.lv_cate);
        mTvAnd = (TextView) findViewById(R.id.tv_and);
        mRootView = (LinearLayout) findViewById(R.id.ll_rootview);
        mTvAnd.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cashier_manage;
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this,Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE,this);
    }

    @Override
    protected void setListener() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation, so categories changed on
        // another screen appear when the user comes back.
        catelist();
    }

    @Override
    protected void initData() {
        mTvTitle.setText("分类管理");

    }

    private void catelist(){
        request = NoHttp.createJsonObjectRequest("https://shop.example/api/product/catelist" , RequestMethod.POST);
        request.addHeader("token",token);
        // The what code 1 routes the reply to the list branch of onSucceed.
        mQueue.add(this,1,request,httpListener,true,true);
    }
    private void productcatedel(int id){
        request = NoHttp.createJsonObjectRequest("https://shop.example/api/product/catedel" , RequestMethod.POST);
        request.addHeader("token",token);
        // The id comes from the tapped row's entry in pageList.
        request.add("categoryId",id);
        mQueue.add(this,2,request,httpListener,true,true);
    }
    private void cateadd(String cate){
        request = NoHttp.createJsonObjectRequest("https://shop.example/api/product/cateadd" , RequestMethod.POST);
        request.addHeader("token",token);
        request.add("categoryName",cate);
        // The what code 0 routes the reply to the add branch, which reloads the list on success.
        mQueue.add(this,0,request,httpListener,true,true);
    }
    private void cateEdit(String cate,int id){
        request = NoHttp.createJsonObjectRequest("https://shop.example/api/product/cateedit" , RequestMethod.POST);
        request.addHeader("token",token);
        request.add("categoryName",cate);
        request.add("categoryId",id);
        // The what code 3 routes the reply to the edit branch. The id and the new name are both
        // sent, and the server renames that category.
        mQueue.add(this,3,request,httpListener,true,true);
    }
    HttpListener httpListener =  new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            // what is the tag passed to mQueue.add. In every branch, a server code of 1 counts as
            // success, and any other value shows the server's msg as a toast.
            switch (what){
                case 0:
                    try {
                        // getInt and getString throw JSONException if a field is missing. The
                        // catch below only prints the stack trace, so the user sees no toast in
                        // that case.
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code){
                            ToastUtil.showLongToast("添加成功");
                            // Reloads the list so the new category shows up. The toast has already
                            // been queued by this point.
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

                            // Gson parses the whole reply into CateBean, and pageList becomes the
                            // server's page list in server order.
                            CateBean cateBean = gson.fromJson(response.get().toString(), CateBean.class);
                            pageList = cateBean.getData().getPageList();
                            cateAdapter = new CateManageAdapter(CashierManageActivity.this, pageList);
                            mLvCate.setAdapter(cateAdapter);
                            cateAdapter.setOnPlayClickListener(new CateManageAdapter.OnPlayClickListener() {
                                // Left empty, so this adapter callback has no effect here.
                                @Override
                                public void onall(int poi) {
                                }

                                @Override
                                public void ondeleShelf(int poi) {
                                    // The delete request is queued as soon as the callback fires.
                                    // On success, branch 2 reloads the list.
                                    productcatedel(pageList.get(poi).getCategoryId());
                                }

                                @Override
                                public void onUpperShelf(int poi) {
                                    // Opens the rename dialog bound to this row's category id. The
                                    // request is sent only when the user confirms.
                                    showEditDialog(pageList.get(poi).getCategoryId());
                                }
                            });
                        }else {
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
                        if (1 == code){
                            // A successful delete reloads the list without a toast.
                            catelist();
                        }else {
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
                        if (1 == code){
                            ToastUtil.showLongToast("修改成功");
                            catelist();
                        }else {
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
            // Failures are only logged. The list and any dialog stay as they were, and the user
            // gets no message.
            Log.e("onFailed","--");
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_and:
                // Opens the add-category dialog. The request is sent from the dialog's confirm
                // button.
                showDialog();
                break;
        }
    }

    private void showDialog() {
        View view ;
        // MyDialog inflates view_add_cate, and its view is used to look up the buttons and the
        // input field.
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
                // TextUtils.isEmpty does not trim, so an empty field is rejected and the dialog
                // stays open, but a name of only spaces is sent.
                if (TextUtils.isEmpty(cateName)){
                    ToastUtil.showLongToast("请输入分类");
                    return;
                }
                // The request is queued and the dialog closes at once without waiting for the
                // reply. Success or error feedback comes later from branch 0.
                cateadd(cateName);
                myDialog.dismiss();
            }
        });
        myDialog.showDialog(mRootView, Gravity.CENTER);
    }

    /**
     * id is final so the confirm listener can capture it and pass it to cateEdit.
     */
    private void showEditDialog(final int id) {
        View view;
        final MyDialog myDialog = new MyDialog(this, R.layout.view_edit_cate );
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
                // The same emptiness rule as the add dialog applies here: an empty name stays in
                // the dialog, and whitespace is not trimmed.
                if (TextUtils.isEmpty(cateName)){
                    ToastUtil.showLongToast("请输入分类");
                    return;
                }
                cateEdit(cateName , id);
                myDialog.dismiss();
            }
        });
        // Shows the dialog centred over the root layout, the same way as the add dialog.
        myDialog.showDialog(mRootView, Gravity.CENTER);
    }
}

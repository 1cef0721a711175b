/*
 * Lists candidate buyers to link with the user whose id arrives in the "id" extra, filtered by the
 * search box, and links one when its row is tapped. Three request builders post to the same list
 * endpoint: refresh and search fetch page 1 under what 0, whose reply replaces the shared
 * relationList, while load-more fetches page pageNum under what 1, whose reply is appended.
 * Tapping an adapter row posts a create request under what 2 with that row's gid, and the screen
 * closes when the server answers code 1. pageNum holds the next page to ask for and goes back to 2
 * whenever page 1 is reloaded.
 */
package com.bravalio.caifutong.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.RelationAdapter;
import com.bravalio.caifutong.bean.RelationBean;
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

/**
 * Description：搜索关联SearchReationActivity
 */
public class SearchReationActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private EditText mEdSearch;
    private TextView mTvCancel;
    private ListView mLvBuyers;
    private SmartRefreshLayout mPullToRefresh;

    private RelationAdapter relationAdapter;
    /**
     * Backing list of relationAdapter. It is cleared and refilled in place, never replaced, so the
     * adapter built in initData keeps pointing at the same object.
     */
    private List<RelationBean.DataBean.PageListBean> relationList=new ArrayList<>();
    /**
     * Holds only the most recently built request; each builder overwrites it.
     */
    private Request<JSONObject> request;
    /**
     * Next page for load-more. It starts at 2 because the first load asks for page 1. For example,
     * after page 1 loads, a load-more with a non-empty reply asks for page 2 and leaves pageNum at
     * 3.
     */
    int pageNum=2;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_reation;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mEdSearch = (EditText) findViewById(R.id.ed_search);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mLvBuyers = (ListView) findViewById(R.id.lv_buyers);

        mPullToRefresh=findViewById(R.id.pull_to_refresh);

        mPullToRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 is fetched again, so load-more has to restart from page 2.
                pageNum=2;
                guanlianlists2();
                // The refresh animation is closed after a fixed 1000 ms delay, not when the reply
                // arrives.
                mPullToRefresh.finishRefresh(1000);
            }
        });
        //加载
        mPullToRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                guanlianlists2More();

                // As with refresh, the footer is closed on a timer. pageNum advances only in the
                // what 1 handler, so a failed load asks for the same page next time.
                mPullToRefresh.finishLoadMore(1000);
            }
        });

/**
 * 软键盘监听
 */
        mEdSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A blank or whitespace-only query is rejected; otherwise the untrimmed text
                    // is what gets sent.
                    if (mEdSearch.getText().toString().trim().isEmpty()) {
                        ToastUtil.showLongToast("请输入搜索内容");
                    }else{
                        pageNum=2;
                        guanlianlists2Search();
                    }
                    // Returning true consumes the search action; any other editor action falls
                    // through with false.
                    return true;
                }
                return false;
            }
        });


    }
    /**
     * Used for the first load and for pull-to-refresh. It asks for page 1 of 20 rows with whatever
     * text the search box holds at that moment.
     */
    private void  guanlianlists2(){
        request = NoHttp.createJsonObjectRequest("https://app.example/api/guanlian/lists2", RequestMethod.POST);

        request.addHeader("token", token);
        // uid2 is the "id" string extra of the launching intent; every request from this screen
        // sends it.
        request.add("uid2",getIntent().getStringExtra("id"));
        request.add("pageNum",1);
        request.add("keyword",mEdSearch.getText().toString());
        request.add("pageSize",20);
        // what 0 routes the reply to the branch of httpListener that replaces the list.
        mQueue.add(SearchReationActivity.this, 0, request, httpListener, true, true);
    }


    /**
     * Sends the same page-1 request as guanlianlists2, so a search result also replaces the list.
     */
    private void  guanlianlists2Search(){
        request = NoHttp.createJsonObjectRequest("https://app.example/api/guanlian/lists2", RequestMethod.POST);

        request.addHeader("token", token);
        request.add("uid2",getIntent().getStringExtra("id"));
        request.add("pageNum",1);
        request.add("keyword",mEdSearch.getText().toString());
        request.add("pageSize",20);
        mQueue.add(SearchReationActivity.this, 0, request, httpListener, true, true);
    }

    /**
     * Load-more request; what 1 makes the handler append rows instead of replacing them.
     */
    private void  guanlianlists2More(){
        request = NoHttp.createJsonObjectRequest("https://app.example/api/guanlian/lists2", RequestMethod.POST);

        request.addHeader("token", token);
        request.add("uid2",getIntent().getStringExtra("id"));
        request.add("pageNum",pageNum);
        // The keyword is read again when this is sent. Editing the box without searching therefore
        // changes the query that the next page is taken from.
        request.add("keyword",mEdSearch.getText().toString());
        request.add("pageSize",20);
        mQueue.add(SearchReationActivity.this, 1, request, httpListener, true, true);
    }
    /**
     * Links the buyer row with the given gid to the uid2 user; under what 2, a code 1 reply closes
     * the screen.
     */
    private void  guanliancreate(int id){
        request = NoHttp.createJsonObjectRequest("https://app.example/api/guanlian/create", RequestMethod.POST);

        request.addHeader("token", token);
        request.add("uid2",getIntent().getStringExtra("id"));
        request.add("gid",id);
        mQueue.add(SearchReationActivity.this, 2, request, httpListener, true, true);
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
                        // Only code 1 counts as success; any other code shows the server's msg.
                        if (1 == code) {
                            // Cleared before the add so that a refresh or a new search does not
                            // keep rows from the previous query.
                            relationList.clear();
                            RelationBean relationBean= gson.fromJson(response.get().toString(),RelationBean.class);
                            relationList.addAll(relationBean.getData().getPageList());
                            relationAdapter.notifyDataSetChanged();

                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    int code1;
                    String msg1;
                    try {
                        code1 = response.get().getInt("code");
                        msg1 = response.get().getString("msg");
                        if (1 == code1) {
                            RelationBean relationBean= gson.fromJson(response.get().toString(),RelationBean.class);
                            List<RelationBean.DataBean.PageListBean> pageList=relationBean.getData().getPageList();
                            // An empty or missing page marks the end of the list. pageNum is left
                            // unchanged, so a later load-more asks for the same page again.
                            if (pageList==null||pageList.size()==0){
                                ToastUtil.showShortToast("没有更多了");
                            }else{
                                relationList.addAll(relationBean.getData().getPageList());
                                relationAdapter.notifyDataSetChanged();
                                // Advances only after rows were added; for example, page 2 with 20
                                // rows moves pageNum to 3.
                                pageNum++;
                            }
                        } else {
                            ToastUtil.showShortToast(msg1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    try {
                        int code2 = response.get().getInt("code");
                        String msg2 = response.get().getString("msg");
                        if (1 ==code2){
                           // Closing returns to the previous screen once the relation is created.
                           finish();
                        }else{
                            ToastUtil.showShortToast(msg2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Network failures are only logged; the list keeps its current contents.
            Log.e("onFailed", "--");
        }
    };


    @Override
    protected void setListener() {

    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void initData() {
       mTvTitle.setText("关联买家");
       // The adapter wraps relationList itself, which the response handler changes before calling
       // notifyDataSetChanged.
       relationAdapter=new RelationAdapter(this,relationList);
       mLvBuyers.setAdapter(relationAdapter);

       relationAdapter.setOnPlayClickListener(new RelationAdapter.OnPlayClickListener() {
           @Override
           public void onall(int post1) {
               // post1 is the row position in relationList and picks the gid to link.
               guanliancreate(relationList.get(post1).getGid());
           }
       });


       // The first load runs after the adapter is attached, so the what 0 handler has an adapter
       // to notify.
       guanlianlists2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

}

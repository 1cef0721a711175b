/*
 * Manages the links between one user, whose id and name arrive in the launching intent, and other
 * entries. Two lists come from the server: the current links, shown as removable labels
 * (guanlianlists, what 3), and a paged list of candidates (guanlianlists2 and guanlianlists2More,
 * what 0 and 1). Tapping a candidate sends a create request (what 2), and tapping a label sends a
 * delete (what 4). httpListener routes each reply by its what value and triggers the reloads each
 * change needs. onResume reloads both lists, and pageNum tracks which candidate page load-more
 * asks for next.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.bravalio.caifutong.bean.GuanlianBena;
import com.bravalio.caifutong.bean.RelationBean;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.bravalio.caifutong.view.LineBreakLayoutDele;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvName;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private LineBreakLayoutDele mLineBreakLayout;
    private TextView mTvWu;
    private ImageView mIvSearch;
    private ListView mLvBuyers;
    private SmartRefreshLayout mPullToRefresh;
    private RelationAdapter relationAdapter;
    /**
     * Shared with relationAdapter. It is changed in place and then notifyDataSetChanged is called,
     * so the adapter always reads this same list object.
     */
    private List<RelationBean.DataBean.PageListBean> relationList = new ArrayList<RelationBean.DataBean.PageListBean>();

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mLineBreakLayout = (LineBreakLayoutDele) findViewById(R.id.lineBreakLayout);
        mTvWu = (TextView) findViewById(R.id.tv_wu);
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mIvSearch.setOnClickListener(this);
        mLvBuyers = (ListView) findViewById(R.id.lv_buyers);
        mPullToRefresh = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh);
        mPullToRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh reloads page 1 through guanlianlists2, so the next load-more must ask
                // for page 2.
                pageNum = 2;
                guanlianlists2();
                // Ends the refresh animation after a fixed delay, whether or not the reply has
                // arrived.
                mPullToRefresh.finishRefresh(1000);
            }
        });
        mPullToRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                guanlianlists2More();
                mPullToRefresh.finishLoadMore(1000);
            }
        });
    }

    private Request<JSONObject> request;
    /**
     * Next page for load-more. It starts at 2 because page 1 comes from guanlianlists2. For
     * example, after a refresh, load-more asks for page 2, and a non-empty reply moves the counter
     * to 3.
     */
    int pageNum = 2;

    /**
     * Loads the first 20 candidates as what 0. The reply replaces the whole list.
     */
    private void guanlianlists2() {
        request = NoHttp.createJsonObjectRequest("https://api.credit.example/api/guanlian/lists2", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("uid2", getIntent().getStringExtra("id"));
        request.add("pageNum", 1);
        request.add("pageSize", 20);
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    /**
     * Requests the page held in pageNum as what 1. pageNum is advanced only when that reply brings
     * rows.
     */
    private void guanlianlists2More() {
        request = NoHttp.createJsonObjectRequest("https://api.credit.example/api/guanlian/lists2", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("uid2", getIntent().getStringExtra("id"));
        request.add("pageNum", pageNum);
        request.add("pageSize", 20);
        mQueue.add(this, 1, request, httpListener, true, true);
    }

    /**
     * Links the given gid to the user from the intent as what 2. The reply triggers a label
     * reload.
     */
    private void guanliancreate(int gid) {
        request = NoHttp.createJsonObjectRequest("https://api.credit.example/api/guanlian/create", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("uid2", getIntent().getStringExtra("id"));
        request.add("gid", gid);
        mQueue.add(this, 2, request, httpListener, true, true);
    }

    /**
     * Fetches up to 80 current links in a single page as what 3. No further pages are requested,
     * so links beyond 80 are not shown.
     */
    private void guanlianlists() {
        request = NoHttp.createJsonObjectRequest("https://api.credit.example/api/guanlian/lists", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("uid2", getIntent().getStringExtra("id"));
        request.add("pageNum", 1);
        request.add("pageSize", 80);
        mQueue.add(this, 3, request, httpListener, true, true);
    }

    /**
     * Deletes by gid alone as what 4. The reply reloads both lists.
     */
    private void guanliandel(int gid) {
        request = NoHttp.createJsonObjectRequest("https://api.credit.example/api/guanlian/del", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("gid", gid);
        mQueue.add(this, 4, request, httpListener, true, true);
    }


    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson mGson = new Gson();
            // Each case matches the what value passed to mQueue.add by one of the request methods
            // above.
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            // Clearing before addAll makes what 0 replace the list instead of
                            // appending a duplicate first page.
                            relationList.clear();
                            RelationBean relationBean = mGson.fromJson(response.get().toString(), RelationBean.class);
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
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            RelationBean relationBean = mGson.fromJson(response.get().toString(), RelationBean.class);
                            List<RelationBean.DataBean.PageListBean> pageList = relationBean.getData().getPageList();
                            // An empty or missing page leaves pageNum unchanged, so the next
                            // load-more asks for the same page again.
                            if (pageList != null && pageList.size() != 0) {
                                relationList.addAll(pageList);
                                relationAdapter.notifyDataSetChanged();
                                pageNum = pageNum + 1;
                            } else {
                                ToastUtil.showShortToast("没有更多了");
                            }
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
                            // After a link is created, only the label list is reloaded; the
                            // candidate list stays as it is.
                            guanlianlists();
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
                        if (1 == code) {
                            GuanlianBena guanlianBena = mGson.fromJson(response.get().toString(), GuanlianBena.class);
                            List<GuanlianBena.DataBean.PageListBean> pageList = guanlianBena.getData().getPageList();
                            List<String> stringList = new ArrayList<>();
                            // A non-empty result shows the labels and hides the placeholder text;
                            // the else branch does the reverse.
                            if (pageList != null && pageList.size() != 0) {
                                mLineBreakLayout.setVisibility(View.VISIBLE);
                                mTvWu.setVisibility(View.GONE);
                                for (int i = 0; i < pageList.size(); i++) {
                                    stringList.add(pageList.get(i).getGname());
                                }
                                mLineBreakLayout.setLables(stringList, false);
                                // The listener captures this reply's pageList, so a label's
                                // position maps to a gid from the same reply. The next reload
                                // replaces it.
                                mLineBreakLayout.setOnPlayClickListener(new LineBreakLayoutDele.OnPlayClickListener() {
                                    @Override
                                    public void onall(int postion) {
                                        guanliandel(pageList.get(postion).getGid());
                                    }
                                });
                            } else {
                                mLineBreakLayout.setVisibility(View.GONE);
                                mTvWu.setVisibility(View.VISIBLE);
                                // Passing the empty list clears labels left over from an earlier
                                // reply.
                                mLineBreakLayout.setLables(stringList, false);
                            }
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            // After a delete, both lists are reloaded, and pageNum is reset
                            // because the candidate list restarts from page 1.
                            guanlianlists();
                            pageNum = 2;
                            guanlianlists2();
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_relation;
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
    protected void initData() {
        mTvTitle.setText("买家关联");
        // The title is built from the intent's "name" extra. If that extra is missing, the text
        // begins with "null".
        mTvName.setText(getIntent().getStringExtra("name") + "已关联的买家");
        relationAdapter = new RelationAdapter(this, relationList);
        mLvBuyers.setAdapter(relationAdapter);
        // The position indexes relationList, so the gid comes from the row as currently loaded.
        relationAdapter.setOnPlayClickListener(new RelationAdapter.OnPlayClickListener() {
            @Override
            public void onall(int postion) {
                guanliancreate(relationList.get(postion).getGid());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        guanlianlists();
        pageNum = 2;
        guanlianlists2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(this, SearchReationActivity.class);
                // The search screen gets the same user id that this screen sends as uid2.
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
        }
    }

}

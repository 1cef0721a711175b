/*
 * Shows a searchable, pull-to-refresh list of buyers and lets the user start a repayment for one
 * of them. Each request goes through mQueue with a "what" code: 0 for the first page or a keyword
 * search, which replaces pageList, and 1 for the next page, which appends to it. Both cases drop
 * entries whose getXiaqian() is 0 and then call notifyDataSetChanged on the adapter built over
 * pageList. pageNum holds the next page to load and is reset to 2 whenever page 1 is fetched
 * again. Tapping a row opens a bottom dialog that starts either RepaymentOrderActivity or
 * RepaymentCashierActivity with the buyer's id, nickname and xiaqian as string extras.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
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
import com.bravalio.caifutong.adapter.RepaymentAdapter;
import com.bravalio.caifutong.bean.BuyersBean;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.bravalio.caifutong.view.MyDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BaseActivity hooks build the screen: getLayoutId, initView, initData and initTableBar. The
 * list is first loaded in onResume, not in initData.
 */
public class RepaymentListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mRootView;
    private LinearLayout mLlLaout;
    private EditText mEdSearch;
    private TextView mTvCancel;
    private ListView mLvBuyers;
    private RepaymentAdapter repaymentAdapter;
    /**
     * Backs the ListView. Both response cases change it in place and then call
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    private ArrayList<BuyersBean.DataBean.PageListBean> pageList = new ArrayList<BuyersBean.DataBean.PageListBean>();
    /**
     * Each request builder overwrites this field, so it only ever holds the most recently built
     * request.
     */
    private Request<JSONObject> request;
    private SmartRefreshLayout mPullToRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repayment_list;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mRootView = (LinearLayout) findViewById(R.id.ll_rootview);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mEdSearch = (EditText) findViewById(R.id.ed_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mLvBuyers = (ListView) findViewById(R.id.lv_buyers);
        mPullToRefresh = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh);
        mPullToRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refreshing reloads page 1, so the next load-more must ask for page 2.
                pageNum = 2;
                buyerlists();
                // The refresh indicator is closed after a fixed 1000 ms delay, whether or not the
                // response has arrived by then.
                mPullToRefresh.finishRefresh(1000);
            }
        });
        //上拉加载监听
        mPullToRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {

                // buyerlistsMore uses what code 1, so its results are appended. pageNum only
                // advances if that page comes back non-empty.
                buyerlistsMore();
                mPullToRefresh.finishLoadMore(1000);
            }
        });
        mEdSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning true consumes it, and any other
                // action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only input counts as empty, so no request is sent for it.
                    if (mEdSearch.getText().toString().trim().isEmpty()) {
                        ToastUtil.showLongToast("请输入搜索内容");
                    } else {
                        // A search reloads from page 1, so paging is reset the same way as on
                        // refresh.
                        pageNum = 2;
                        buyerlistsSearch();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fetches page 1 with up to 200 buyers under what code 0. The response handler clears pageList
     * before it fills it.
     */
    private void buyerlists() {
        request = NoHttp.createJsonObjectRequest("https://app.example/api/buyer/lists", RequestMethod.POST);
        // 添加到请求队列
        request.addHeader("token", token);
        request.add("pageNum", 1);
        request.add("pageSize", 200);
        mQueue.add(RepaymentListActivity.this, 0, request, httpListener, true, true);
    }

    /**
     * Same first-page request as buyerlists, plus the trimmed search text as "keyword". Because it
     * also uses what code 0, the results replace the current list.
     */
    private void buyerlistsSearch() {
        request = NoHttp.createJsonObjectRequest("https://app.example/api/buyer/lists", RequestMethod.POST);
        // 添加到请求队列
        request.addHeader("token", token);
        request.add("pageNum", 1);
        request.add("pageSize", 200);
        request.add("keyword", mEdSearch.getText().toString().trim());
        mQueue.add(RepaymentListActivity.this, 0, request, httpListener, true, true);
    }

    /**
     * Next page number for load-more. It starts at 2 because page 1 comes from buyerlists or
     * buyerlistsSearch.
     */
    int pageNum = 2;

    /**
     * Requests page pageNum under what code 1. This request does not add a keyword.
     */
    private void buyerlistsMore() {
        request = NoHttp.createJsonObjectRequest("https://app.example/api/buyer/lists", RequestMethod.POST);
        // 添加到请求队列
        request.addHeader("token", token);
        request.add("pageNum", pageNum);
        request.add("pageSize", 200);
        mQueue.add(RepaymentListActivity.this, 1, request, httpListener, true, true);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen becomes visible again, for example after coming
        // back from a repayment screen, and resets paging to match.
        pageNum = 2;
        buyerlists();
    }

    @Override
    protected void initData() {
        mTvTitle.setText("快速还款");
        repaymentAdapter = new RepaymentAdapter(RepaymentListActivity.this, pageList);
        mLvBuyers.setAdapter(repaymentAdapter);
        repaymentAdapter.setOnPlayClickListener(new RepaymentAdapter.OnPlayClickListener() {
            @Override
            public void onand(int i) {
                // i indexes pageList, which at this point holds only the entries that survived the
                // xiaqian filter.
                showMyDialog(pageList.get(i).getId(), pageList.get(i).getNickname(), pageList.get(i).getXiaqian());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, final Response<JSONObject> response) {
            // 请求成功
            Gson gson = new Gson();
            // Routes each response by the what code given when it was queued: 0 replaces the list
            // and 1 appends to it.
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // A code of 1 means success. For any other code the server's "msg" is
                        // shown as a toast and the list stays unchanged.
                        if (1 == code) {
                            pageList.clear();
                            BuyersBean buyersBean = gson.fromJson(response.get().toString(), BuyersBean.class);
                            pageList.addAll(buyersBean.getData().getPageList());
                            // Removes entries whose xiaqian is 0. After a removal, i is stepped
                            // back so the element that shifted into slot i is checked too. For
                            // [A(0), B(5)], A is removed, i goes from 0 to -1 and then back to 0,
                            // and B is checked.
                            for (int i = 0; i < pageList.size(); i++) {
                                if (pageList.get(i).getXiaqian() == 0) {
                                    pageList.remove(i);
                                    i--;
                                }
                            }
                            repaymentAdapter.notifyDataSetChanged();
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
                            List<BuyersBean.DataBean.PageListBean> pageList1 = gson.fromJson(response.get().toString(), BuyersBean.class).getData().getPageList();
                            // An empty or missing page ends paging. A toast is shown and pageNum
                            // is left as is, so the next load-more asks for the same page.
                            if (pageList1 == null || pageList1.size() == 0) {
                                ToastUtil.showShortToast("没有更多了");
                            } else {
                                for (int i = 0; i < pageList1.size(); i++) {
                                    // Applies the same xiaqian != 0 filter as the first-page case
                                    // while appending.
                                    if (pageList1.get(i).getXiaqian() != 0) pageList.add(pageList1.get(i));
                                }
                                repaymentAdapter.notifyDataSetChanged();
                                // Moves on to the following page only after a non-empty page has
                                // been appended.
                                pageNum++;
                            }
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
            // 请求失败
            Log.e("onFailed", "--");
        }

    };

    /**
     * Builds the per-buyer action dialog. All three buttons dismiss it, and two of them first
     * start another screen.
     */
    private void showMyDialog(final int id, final String nickname, final double xiaqian) {
        final MyDialog myDialog = new MyDialog(this, R.layout.view_repayment_choose);
        View v = myDialog.getView();
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tvOrder = (TextView) v.findViewById(R.id.tv_order);
        TextView tvMoney = (TextView) v.findViewById(R.id.tv_money);
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RepaymentListActivity.this, RepaymentOrderActivity.class);
                // The id and xiaqian are turned into strings with +"", so the receiving screens
                // read every extra with getStringExtra.
                intent.putExtra("id",id+"");
                intent.putExtra("name",nickname);
                intent.putExtra("xiaqian",xiaqian+"");
                RepaymentListActivity.this.startActivity(intent);
                myDialog.dismiss();
            }
        });
        tvMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RepaymentListActivity.this, RepaymentCashierActivity.class);
                intent.putExtra("id",id+"");
                // Goes straight to the cashier with type "1" and money "0", skipping order
                // selection.
                intent.putExtra("type","1");
                intent.putExtra("name",nickname);
                intent.putExtra("xiaqian",xiaqian+"");
                intent.putExtra("money","0");
                RepaymentListActivity.this.startActivity(intent);
                myDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.showDialog(mRootView, Gravity.BOTTOM);
    }
}

/*
 * Shows a paged, filterable list of orders and opens OrderDetailsActivity for a tapped row. Every
 * list request posts the search box's keyword, the pay filter in state, a "start,end" date range
 * and a page number. Requests with what code 0 replace OrderList, and those with what code 1
 * append to it. pageNum tracks the next page for load-more and is reset on any page-1 load. The
 * pay popup, the date-range dialog, pull-to-refresh and any MessgaeEvent from EventBus all reload
 * page 1 with the current filters.
 */
package com.bravalio.caifutong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fantasy.doubledatepicker.DoubleDateSelectDialog;
import com.google.gson.Gson;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.OrderAdapter;
import com.bravalio.caifutong.bean.MessgaeEvent;
import com.bravalio.caifutong.bean.OrderListBean;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private ListView mLvOrder;
    private LinearLayout mLlLaout;
    private EditText mEdSearch;
    private Request<JSONObject> request;
    /**
     * The one list instance handed to OrderAdapter. Responses change it in place, clearing or
     * appending, so notifyDataSetChanged is enough and item clicks can index into it directly.
     */
    private List<OrderListBean.DataBean.PageListBean> OrderList = new ArrayList<>();
    /**
     * Next page number for load-more. Page 1 always comes from orderlists or search, so this
     * starts at 2. It advances only when a non-empty page arrives.
     */
    int pageNum = 2;
    private OrderAdapter orderAdapter;


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        mPullToRefresh = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mEdSearch = (EditText) findViewById(R.id.ed_search);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvTime.setOnClickListener(this);
        mIvDown = (ImageView) findViewById(R.id.iv_down);
        popup = (PopupView) findViewById(R.id.popup);
        mIvDown.setOnClickListener(this);
        mLvOrder = (ListView) findViewById(R.id.lv_order);
        mPullToRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // orderlists also resets pageNum, so the refresh path restarts paging either way.
                pageNum = 2;
                orderlists();
                // Ends the refresh animation after a 1000 ms delay, whether or not the response
                // has arrived.
                mPullToRefresh.finishRefresh(1000);
            }

        });
        mPullToRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests page pageNum with what code 1. pageNum advances only after a non-empty
                // page is appended.
                orderlistsMore();
                mPullToRefresh.finishLoadMore(1000);
            }
        });


    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }
    /**
     * Any posted MessgaeEvent reloads page 1 with the current keyword, pay filter and dates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEvent(MessgaeEvent event) {
       orderlists();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setListener() {
        mEdSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only a keyword that is empty after trimming is rejected; the request later
                    // sends the untrimmed text.
                    if (TextUtils.isEmpty(mEdSearch.getText().toString().trim())) {
                        ToastUtil.showLongToast("请输入搜索内容");
                    } else {
                        // Search does not pass through orderlists, so paging has to be restarted
                        // here. Later requests (load-more, refresh, pay filter, date range) carry the
                        // search box's keyword too.
                        pageNum = 2;
                        orderlistsSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        mLvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderListActivity.this, OrderDetailsActivity.class);
                // The row position is used directly as an index into OrderList, which matches only
                // while the ListView has no header views.
                intent.putExtra("orderid", OrderList.get(position).getOrderid());
                startActivity(intent);
            }
        });
    }

    /**
     * The pay value sent with every list request. It starts as "all" and is changed only by the
     * popup.
     */
    String state = "all";
    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();

            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        if (1 == code) {
                            // Page 1 replaces the contents of the same list instance rather than
                            // assigning a new list, because the adapter keeps a reference to this
                            // one.
                            OrderList.clear();
                            OrderListBean orderListBean = gson.fromJson(response.get().toString(), OrderListBean.class);
                            OrderList.addAll(orderListBean.getData().getPageList());
                            orderAdapter.notifyDataSetChanged();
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
                            // The what-1 branch appends a later page and keeps the rows already
                            // shown.
                            OrderListBean orderListBean = gson.fromJson(response.get().toString(), OrderListBean.class);

                            List<OrderListBean.DataBean.PageListBean> pageList = orderListBean.getData().getPageList();
                            // An empty or null page leaves pageNum unchanged, so the next load-more asks
                            // for the same page number again.
                            if (pageList == null || pageList.size() == 0) {
                                ToastUtil.showShortToast("没有更多了");
                            } else {
                                OrderList.addAll(pageList);
                                orderAdapter.notifyDataSetChanged();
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
            // Failures are only logged. The list keeps its current rows, and pageNum is unchanged.
            Log.e("onFailed", "--");

        }
    };


    @Override
    protected void initData() {
        mTvTitle.setText("我的订单");
        // The picker's earliest allowed date is fixed, and its latest is today. Both range ends
        // default to today, so the first load covers only today's orders.
        allowedSmallestTime = "2021-11-12";
        // SimpleDateFormat uses the device's default locale and time zone, so "today" is the
        // device's local date.
        allowedBiggestTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        defaultChooseDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        sTime=defaultChooseDate;
        eTime=defaultChooseDate;
        mTvTime.setText(defaultChooseDate+"至"+defaultChooseDate);
        List<CharSequence> items = new ArrayList<>();
        items.add("全部");
        items.add("赊欠");
        items.add("已结清");
        items.add("退款");
        items.add("退货");
        items.add("作废");
        popup.setItemsFromList(items);
        popup.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int popupId, int position, CharSequence contents) {
                // The toast joins the index and the label, for example "2已结清" for the third item.
                ToastUtil.showLongToast(position + contents.toString());
                // Popup positions map to pay values: 0 gives "all", and positions 1 through 5 give
                // "-1", "1", "2", "3" and "4". For example, choosing 已结清 at position 2 sends pay
                // "1".
                if (position == 0) {
                    state = "all";
                } else if (position == 1) {
                    state = "-1";

                } else if (position == 2) {
                    state = "1";

                } else if (position == 3) {
                    state = "2";

                } else if (position == 4) {
                    state = "3";

                } else if (position == 5) {
                    state = "4";

                }
                // Every pick reloads page 1, which also resets pageNum, even when the same item is
                // chosen again.
                orderlists();
            }
        });
        // The adapter must exist before the first response arrives, because both response branches
        // call orderAdapter.notifyDataSetChanged.
        orderAdapter = new OrderAdapter(this, OrderList);
        mLvOrder.setAdapter(orderAdapter);
        orderlists();

    }

    private void orderlists() {
        // loading the first page again restarts paging
        pageNum = 2;
        request = NoHttp.createJsonObjectRequest("https://orders.example/api/order/lists", RequestMethod.POST);
        request.addHeader("token",token);
        request.add("keyword", mEdSearch.getText().toString());
        request.add("pay", state);
        // Page 1 with 20 rows per page. times joins the two dates with a comma, for example sTime
        // and eTime both today give "today,today".
        request.add("pageNum",1);
        request.add("pageSize",20);
        request.add("times",sTime+","+eTime);
        mQueue.add(this, 0, request,httpListener , true, true);
    }
    private void orderlistsMore() {
        request = NoHttp.createJsonObjectRequest("https://orders.example/api/order/lists", RequestMethod.POST);
        request.addHeader("token",token);
        request.add("keyword", mEdSearch.getText().toString());
        request.add("pay", state);
        // Only this request sends a variable page number; the other two always send 1.
        request.add("pageNum",pageNum);
        request.add("pageSize",20);
        request.add("times",sTime+","+eTime);
        mQueue.add(this, 1, request,httpListener , true, true);
    }
    private void orderlistsSearch() {
        request = NoHttp.createJsonObjectRequest("https://orders.example/api/order/lists", RequestMethod.POST);
        request.addHeader("token",token);
        request.add("keyword", mEdSearch.getText().toString());
        request.add("pay", state);
        request.add("pageNum",1);
        request.add("pageSize",20);
        request.add("times",sTime+","+eTime);
        // Uses what code 0, so results replace the list exactly as orderlists does; the caller
        // resets pageNum beforehand.
        mQueue.add(this, 0, request,httpListener , true, true);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // There is no break here, so tapping iv_down falls through and opens the same date
            // picker as tv_time.
            case R.id.iv_down:

            case R.id.tv_time:
                // 日期格式为yyyy-MM-dd
                showCustomTimePicker();

                break;

        }


    }

    private DoubleDateSelectDialog mDoubleTimeSelectDialog;
    private String allowedSmallestTime;
    private String allowedBiggestTime;
    private String defaultChooseDate;

    public void showCustomTimePicker() {

        // The dialog is built once and reused, so its allowed range and default date are fixed at
        // first use and its callbacks are attached only once.
        if (mDoubleTimeSelectDialog == null) {
            mDoubleTimeSelectDialog = new DoubleDateSelectDialog(this, allowedSmallestTime, allowedBiggestTime, defaultChooseDate);
            mDoubleTimeSelectDialog.setOnDateSelectFinished(new DoubleDateSelectDialog.OnDateSelectFinished() {
                @Override
                public void onSelectFinished(String startTime, String endTime) {
                    // The chosen dates are shown and stored before orderlists runs, so the reload
                    // and every later request use the new range.
                    mTvTime.setText(startTime + "至" + endTime);
                    sTime = startTime;
                    eTime = endTime;
                    orderlists();

                }
            });
            mDoubleTimeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        // Guards against showing the same dialog twice when both triggers are tapped in quick
        // succession.
        if (!mDoubleTimeSelectDialog.isShowing()) {
            mDoubleTimeSelectDialog.show();
        }
    }

    /**
     * Empty until initData sets both to today; every list request concatenates them into the times
     * parameter.
     */
    String sTime = "";
    String eTime = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }


    /**
     * Declared here but assigned in initView; setListener, initData and onClick all depend on that
     * having happened first.
     */
    private TextView mTvTime;
    private ImageView mIvDown;
    private PopupView popup;
    private SmartRefreshLayout mPullToRefresh;

}

/*
 * Shows a paged list of orders for the uid passed to newInstance, filtered by a pay state chosen
 * with two tab views, and opens OrderDetailsActivity for a tapped row. onCreateView wires the
 * views and loads page 1. Pull-to-refresh, tab clicks and being shown again also reload page 1,
 * while load-more fetches pageNum. Both requests go through the shared CallServer queue to the
 * same httpListener, and the what code (0 for a reload, 1 for more) tells onSucceed whether to
 * replace OrderList or append to it. pageNum and state are fields shared by the request builders,
 * the click handler and the listener, and they are reset together before a reload.
 */
package com.bravalio.caifutong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.activity.OrderDetailsActivity;
import com.bravalio.caifutong.adapter.OrderAdapter;
import com.bravalio.caifutong.bean.OrderListBean;
import com.bravalio.caifutong.util.CallServer;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.SPUtils;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult checks before it reads a scan result from the returned
     * extras.
     */
    public static final int REQUEST_CODE = 2000;
    private static PurchaseFragment fragment;
    private Activity mActivity;
    private CallServer mQueue;
    private View view;
    private TextView mTvQiankuan;
    private TextView mTvAll;
    private TextView mTvSheqian;
    private Request<JSONObject> request;
    private String token;
    /**
     * Rows for orderAdapter, which is built from this list in ivitView; each load changes the list
     * in place and then calls notifyDataSetChanged so the ListView redraws.
     */
    private List<OrderListBean.DataBean.PageListBean> OrderList = new ArrayList<>();
    private OrderAdapter orderAdapter;
    private ListView mLvOrder;
    private SmartRefreshLayout mPullToRefresh;

    /**
     * Stores type in the arguments under "type"; each request later sends it as uid, so
     * getArguments() must be non-null when orderlists or orderlistsMore run.
     */
    public static PurchaseFragment newInstance(String type) {
        fragment = new PurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the activity saved in onAttach, or null before the first attach.
     */
    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The queue and token are set before initData because orderlists uses both; ivitView runs
        // first so the adapter and mTvQiankuan exist before any data arrives.
        mQueue = CallServer.getRequestIntance();
        // Appending an empty string turns the stored value into a String for the token header.
        token = SPUtils.get(getMyActivity(), "xyd_cai_token_xiadan", "") + "";
        view = inflater.inflate(R.layout.fragment_purchase, container, false);
        ivitView();
        initData();
        return view;
    }

    private void ivitView() {
        mLvOrder = (ListView) view.findViewById(R.id.lv_order);
        mTvAll = (TextView) view.findViewById(R.id.tv_all);
        mTvSheqian = (TextView) view.findViewById(R.id.tv_sheqian);
        mTvQiankuan = (TextView) view.findViewById(R.id.tv_qiankuan);
        mPullToRefresh = (SmartRefreshLayout) view.findViewById(R.id.pull_to_refresh);

        mPullToRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down reload asks for page 1, so the next load-more must start again at
                // page 2.
                pageNum = 2;
                orderlists();
                // Ends the refresh indicator after a fixed 1000 ms delay, not when the response
                // arrives.
                mPullToRefresh.finishRefresh(1000);
            }
        });
        mPullToRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests page pageNum; pageNum only moves forward in the what 1 branch of
                // onSucceed, and only when that page had rows.
                orderlistsMore();
                mPullToRefresh.finishLoadMore(1000);
            }
        });
        mTvAll.setOnClickListener(this);
        mTvSheqian.setOnClickListener(this);
        orderAdapter = new OrderAdapter(getMyActivity(), OrderList);
        mLvOrder.setAdapter(orderAdapter);
        mLvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getMyActivity(), OrderDetailsActivity.class);
                // position indexes OrderList directly, so the list and the adapter rows must stay
                // in the same order.
                intent.putExtra("orderid", OrderList.get(position).getOrderid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last instance made is kept in a static field; a destroyed one is let go.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // view is null until onCreateView has run; after that, each time the fragment is shown
        // again the list reloads from page 1.
        if (view != null && !hidden) {
            initData();
        }
    }

    private void initData() {
        pageNum = 2;
        // Copies the host activity's "xia" extra into mTvQiankuan; a missing extra gives null
        // text.
        mTvQiankuan.setText(getMyActivity().getIntent().getStringExtra("xia"));
        orderlists();
    }

    private void orderlists() {
        request = NoHttp.createJsonObjectRequest("https://app.example/api/order/lists", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("uid", getArguments().getString("type"));
        request.add("pay", state);
        // A reload always asks for page 1 with 20 rows, and what 0 makes onSucceed replace the
        // list.
        request.add("pageNum", 1);
        request.add("pageSize", 20);
        mQueue.add(getMyActivity(), 0, request, httpListener, true, true);
    }

    private void orderlistsMore() {
        request = NoHttp.createJsonObjectRequest("https://app.example/api/order/lists", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("uid", getArguments().getString("type"));
        request.add("pay", state);
        // what 1 makes onSucceed append instead of replace. For example, after a reload pageNum is
        // 2, so page 2 is requested; if it returns rows pageNum becomes 3, and if it is empty
        // pageNum stays 2 and the next pull asks for page 2 again.
        request.add("pageNum", pageNum);
        request.add("pageSize", 20);
        mQueue.add(getMyActivity(), 1, request, httpListener, true, true);
    }

    /**
     * Shared by both request kinds; the what value passed to mQueue.add picks the branch. A
     * JSONException while reading code or msg is only printed and leaves the list as it was.
     */
    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // code 1 means success; any other code shows msg as a toast and leaves the
                        // list alone.
                        if (1 == code) {
                            // Clearing before adding makes a reload replace the rows instead of
                            // stacking them on older pages.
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
                            List<OrderListBean.DataBean.PageListBean> pageListBeans = gson.fromJson(response.get().toString(), OrderListBean.class).getData().getPageList();
                            // An empty or missing page shows a fixed toast and leaves pageNum
                            // unchanged.
                            if (pageListBeans == null || pageListBeans.size() == 0) {
                                ToastUtil.showShortToast("没有更多了");
                            } else {
                                OrderList.addAll(pageListBeans);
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
                // These branches read retCode and retMsg instead; 0 counts as success and any
                // other value toasts retMsg.
                case 2:
                    try {
                        int retCode = response.get().getInt("retCode");
                        String retMsg = response.get().getString("retMsg");
                        if (retCode == 0) {
                        } else {
                            ToastUtil.showShortToast(retMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        int retCode = response.get().getInt("retCode");
                        String retMsg = response.get().getString("retMsg");
                        if (retCode == 0) {

                        } else {
                            ToastUtil.showShortToast(retMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        int retCode = response.get().getInt("retCode");
                        String retMsg = response.get().getString("retMsg");
                        if (retCode == 0) {
                        } else {
                            ToastUtil.showShortToast(retMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed request is only logged; the list and pageNum stay as they were.
            Log.e("onFailed", "--");
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描二维码/条码回传
        if (requestCode == REQUEST_CODE) {
            // Null data or null extras end handling without any message.
            if (data != null) {

                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the scanned text in result_string, which is split on
                // commas and logged. Type 2 shows a long toast, and any other value is ignored.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    String[] split = result.split(",");
                    Log.e("result", result);
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(getMyActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Next page for load-more. It starts at 2 because page 1 always comes from the reload, and
     * every reload path sets it back to 2.
     */
    int pageNum = 2;
    /**
     * Sent as the pay parameter; the tabs switch it between "all" and "-1".
     */
    String state = "all";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // Switching tabs resets paging, reloads page 1 with the new filter, and then marks
                // the chosen tab by its text color.
                pageNum = 2;
                state = "all";
                orderlists();
                mTvAll.setTextColor(Color.parseColor("#1AB358"));
                mTvSheqian.setTextColor(Color.parseColor("#444444"));
                break;
            case R.id.tv_sheqian:
                pageNum = 2;
                state = "-1";
                orderlists();
                mTvSheqian.setTextColor(Color.parseColor("#1AB358"));
                mTvAll.setTextColor(Color.parseColor("#444444"));
                break;
            default:

                break;
        }
    }
}

/*
 * Shows a paged list of repayment groups for the uid2 passed to newInstance, in a RecyclerView
 * with pull-to-refresh and load-more. onCreateView sets up the views and loads page 1.
 * Pull-to-refresh and being shown again also reload page 1, while load-more fetches pageNum. Both
 * requests go through the shared CallServer queue into one httpListener, where the what code (0
 * for a reload, 1 for more) decides whether mList is replaced or appended to. pageNum is the only
 * paging state and is shared by the refresh listener, initData and the listener.
 */
package com.bravalio.caifutong.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.RepaymentRecyclerViewAdapter;
import com.bravalio.caifutong.bean.RepaymentInfoBean;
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

public class RepaymentFragment extends Fragment implements View.OnClickListener  {
    private static RepaymentFragment fragment;
    private Activity mActivity;
    private CallServer mQueue;
    private View view;
    private Request<JSONObject> request;
    private String token;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mPullToRefresh;
    private RepaymentRecyclerViewAdapter repaymentRecyclerViewAdapter;
    /**
     * Group rows for the adapter, which is built from this list; each group carries its own inner
     * list that the item callback reads by index.
     */
    private List<RepaymentInfoBean.DataBean.PageListBean> mList = new ArrayList<>();

    /**
     * Stores type under "type"; hklist and hklistMore send it as uid2.
     */
    public static RepaymentFragment newInstance(String type) {
        fragment = new RepaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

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
        // The queue and token are set before initData because hklist uses both, and ivitView must
        // run first so the adapter exists when the response arrives.
        mQueue = CallServer.getRequestIntance();
        token = SPUtils.get(getMyActivity(), "xyd_cai_token_xiadan", "") + "";
        view = inflater.inflate(R.layout.fragment_repayment, container, false);
        ivitView();
        initData();
        return view;
    }

    private void ivitView() {
        mPullToRefresh = (SmartRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A LinearLayoutManager is set before the adapter so the RecyclerView lays its rows out as
        // a vertical list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMyActivity()));
        repaymentRecyclerViewAdapter = new RepaymentRecyclerViewAdapter(getMyActivity(), R.layout.item_repayment_info, mList);
        mRecyclerView.setAdapter(repaymentRecyclerViewAdapter);
        repaymentRecyclerViewAdapter.setOnPlayClickListener(new RepaymentRecyclerViewAdapter.OnPlayClickListener() {
            @Override
            public void onLowerShelf(int groupPosition, int position) {
                // groupPosition indexes mList and position indexes that group's own list, so both
                // must match the adapter's current data.
                RepaymentInfoBean.DataBean.PageListBean.ListBean listBean = mList.get(groupPosition).getList().get(position);


            }
        });
        mPullToRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down reload asks for page 1 and resets pageNum so load-more resumes at
                // page 2. The indicator ends after a fixed 1000 ms, not when the response arrives.
                pageNum = 2;
                hklist();
                mPullToRefresh.finishRefresh(1000);
            }
        });
        mPullToRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more asks for pageNum, and its indicator also ends after 1000 ms.
                hklistMore();
                mPullToRefresh.finishLoadMore(1000);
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
        // again it reloads page 1.
        if (view != null && !hidden) {
            initData();
        }
    }

    private void initData() {
        pageNum = 2;
        hklist();
    }

    private void hklist() {
        request = NoHttp.createJsonObjectRequest("https://app.example/api/guanlian/hklist", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("uid2", getArguments().getString("type"));
        // what 0 sends page 1 with 20 rows and makes onSucceed replace mList.
        request.add("pageNum", 1);
        request.add("pageSize", 20);
        mQueue.add(getMyActivity(), 0, request, httpListener, true, true);
    }

    private void hklistMore() {
        request = NoHttp.createJsonObjectRequest("https://app.example/api/guanlian/hklist", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("uid2", getArguments().getString("type"));
        // what 1 makes onSucceed append. pageNum only advances when the page had rows: 2 becomes 3
        // after a non-empty page 2, and stays 2 after an empty one.
        request.add("pageNum", pageNum);
        request.add("pageSize", 20);
        mQueue.add(getMyActivity(), 1, request, httpListener, true, true);
    }
    /**
     * Starts at 2 because page 1 always comes from hklist; initData and the refresh listener set
     * it back to 2.
     */
    int pageNum = 2;
    HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // code 1 means success; other codes toast msg and leave mList as it was. A
                        // JSONException is only printed.
                        if (1 == code) {
                            // Clearing first makes a reload replace the rows instead of stacking
                            // them after older pages.
                            mList.clear();
                            RepaymentInfoBean repaymentInfoBean = gson.fromJson(response.get().toString(), RepaymentInfoBean.class);
                            mList.addAll(repaymentInfoBean.getData().getPageList());
                            repaymentRecyclerViewAdapter.notifyDataSetChanged();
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
                            List<RepaymentInfoBean.DataBean.PageListBean> pageListBeans = gson.fromJson(response.get().toString(), RepaymentInfoBean.class).getData().getPageList();
                            // An empty or missing page shows a fixed toast and leaves pageNum
                            // unchanged.
                            if (pageListBeans == null || pageListBeans.size() == 0) {
                                ToastUtil.showShortToast("没有更多了");
                            } else {
                                mList.addAll(pageListBeans);
                                repaymentRecyclerViewAdapter.notifyDataSetChanged();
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
            // Failures are only logged; mList and pageNum are left untouched.
            Log.e("onFailed", "--");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:

                break;
            case R.id.tv_sheqian:

                break;

            default:

                break;
        }
    }
}

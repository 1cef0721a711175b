/*
 * Shows one buyer's detail and a set of linked names, loading both through two POST requests keyed
 * by the "type" argument given to newInstance. onCreateView reads the token and the request queue,
 * binds the views, then fires both requests. The shared httpListener routes each reply by its what
 * code, 0 for the linked-names list and 1 for the detail, and writes the results into the bound
 * views. The same two requests run again when the fragment turns visible after being hidden and
 * when the activity opened from rl_guanlian returns. The views, token and queue are fields shared
 * by the lifecycle methods, the listener and the request builders.
 */
package com.bravalio.caifutong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.activity.RelationActivity;
import com.bravalio.caifutong.bean.BuyerInfoBean;
import com.bravalio.caifutong.bean.GuanlianBena;
import com.bravalio.caifutong.util.CallServer;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.SPUtils;
import com.bravalio.caifutong.util.ToastUtil;
import com.bravalio.caifutong.view.LineBreakLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicFragment extends Fragment implements View.OnClickListener{

    private static BasicFragment fragment;
    private CallServer mQueue;
    private String token;
    private Request<JSONObject> request;
    private View view;
    private RoundedImageView mIvHead;
    private TextView mTvName;
    private TextView mTvPhone;
    private ImageView mIvEdit;
    private RelativeLayout mRlGuanlian;
    private LineBreakLayout mLineBreakLayout;
    private TextView mTvWu;
    private TextView mTvCaigou;
    private TextView mTvQiankuan;
    private TextView mTvDanshu;
    private TextView mTvDuanxin;
    private TextView mTvShare;
    private RelativeLayout mRlHistory;
    private Button mBtHuankuan;

    public BasicFragment() {
        // Required empty public constructor
    }
    /**
     * Must be used to create the fragment. The "type" string put in the arguments is later read as
     * uid2 and id in the requests and as the id extra. A fragment built with the bare constructor
     * has no arguments, so those reads hit a null Bundle.
     */
    public static BasicFragment newInstance(String type) {
        fragment = new BasicFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    int index = 2;

    /**
     * Callbacks shared by every request this fragment queues; the what number passed to mQueue.add
     * picks the case that handles the reply.
     */
    HttpListener httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // A new Gson for each reply maps the whole JSON text onto the bean class, so unknown
            // keys are ignored and missing ones stay at their defaults.
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        // Reading code and msg first means a reply lacking either key throws
                        // JSONException. The UI update is then skipped and only the stack trace is
                        // printed.
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // Only code 1 counts as success; any other value shows msg in a short
                        // toast and leaves the views as they were.
                        if (1 == code) {
                            GuanlianBena guanlianBena = gson.fromJson(response.get().toString(), GuanlianBena.class);
                            GuanlianBena.DataBean data = guanlianBena.getData();
                            List<GuanlianBena.DataBean.PageListBean> pageList = data.getPageList();

                            // Collects each entry's gname in order. A null pageList gives an empty
                            // list, so setLables still receives a list and not null.
                            List<String> list1 = new ArrayList<>();
                            if (pageList != null) {
                                for (int i = 0; i < pageList.size(); i++) {
                                    list1.add(pageList.get(i).getGname());
                                }
                            }
                            mLineBreakLayout.setLables(list1, false);
                            // Example: three entries show three labels with mTvWu hidden, while a
                            // null or empty pageList hides the label layout and shows mTvWu
                            // instead.
                            if (pageList == null || pageList.size() == 0) {
                                mLineBreakLayout.setVisibility(View.GONE);
                                mTvWu.setVisibility(View.VISIBLE);
                            }else{
                                mLineBreakLayout.setVisibility(View.VISIBLE);
                                mTvWu.setVisibility(View.GONE);
                            }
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
                            BuyerInfoBean buyerInfoBean = gson.fromJson(response.get().toString(), BuyerInfoBean.class);
                            final BuyerInfoBean.DataBean data = buyerInfoBean.getData();
                            mTvName.setText(data.getNickname());
                            mTvPhone.setText(data.getMobile());
                            // Appending "" turns each figure into a String whatever its type, so
                            // the CharSequence overload of setText is the one used.
                            mTvCaigou.setText(data.getCg_money() + "");
                            mTvQiankuan.setText(data.getXiaqian() + "");
                            mTvDanshu.setText(data.getCg_dan() + "");
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Cases 2 to 4 read retCode and retMsg instead of code and msg. There 0 means
                // success and any other value shows retMsg; no view changes either way.
                case 2:
                    try {
                        int retCode = response.get().getInt("retCode");
                        String retMsg = response.get().getString("retMsg");
                        if (0 != retCode) {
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
                        if (0 != retCode) {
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
                        if (0 != retCode) {
                            ToastUtil.showShortToast(retMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

        // A failed request is only logged, so the views keep their previous content and the user
        // sees no message.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            Log.e("onFailed", "--");
        }

    };

    /**
     * Set in onAttach and used as the Context for the preferences read, the queue and the Intent;
     * it is null before attachment.
     */
    private Activity mActivity;
    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity=activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Queue and token are read before initData because both request builders use them. The
        // token is joined to "" so whatever SPUtils.get returns becomes a String, with "" passed
        // as the default.
        mQueue = CallServer.getRequestIntance();
        token = "" + SPUtils.get(getMyActivity(), "xyd_cai_token_xiadan", "");
        view = inflater.inflate(R.layout.fragment_basic, container,false);
        // ivitView must run before initData, so the views the replies write into are already found
        // when a reply arrives.
        ivitView();
        initData();
        return view;
    }

    int state = 0;
    private void ivitView() {
        mIvHead = (RoundedImageView) view.findViewById(R.id.iv_head);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
        //小铅笔
        mIvEdit = (ImageView) view.findViewById(R.id.iv_edit);
        mIvEdit.setOnClickListener(this);
        mRlGuanlian = (RelativeLayout) view.findViewById(R.id.rl_guanlian);
        mRlGuanlian.setOnClickListener(this);
        mLineBreakLayout = (LineBreakLayout) view.findViewById(R.id.lineBreakLayout);
        mTvWu = (TextView) view.findViewById(R.id.tv_wu);

        mTvCaigou = (TextView) view.findViewById(R.id.tv_caigou);
        mTvQiankuan = (TextView) view.findViewById(R.id.tv_qiankuan);
        mTvDanshu = (TextView) view.findViewById(R.id.tv_danshu);
        //短信
        mTvDuanxin = (TextView) view.findViewById(R.id.tv_duanxin);
        mTvDuanxin.setOnClickListener(this);
        mTvShare = (TextView) view.findViewById(R.id.tv_share);
        mTvShare.setOnClickListener(this);
        mRlHistory = (RelativeLayout) view.findViewById(R.id.rl_history);
        mRlHistory.setOnClickListener(this);
        mBtHuankuan = (Button) view.findViewById(R.id.bt_huankuan);
        mBtHuankuan.setOnClickListener(this);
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
    public void onHiddenChanged( boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment turns visible again and onCreateView has already run.
        // Before that, view is null and no views are bound.
        if (view != null && hidden != true) {
            initData();
        }
    }

    /**
     * Each reply updates different views, so neither request depends on the other's result.
     */
    private void initData() {

        guanlianlists();
        buyerdetail();
    }

    private void guanlianlists() {
        request = NoHttp.createJsonObjectRequest("https://caifu.example/api/guanlian/lists", RequestMethod.POST);
        request.addHeader("token", token);
        // uid2 carries the same "type" argument that buyerdetail sends as id. Only page 1 with a
        // page size of 80 is requested, and no later page is fetched.
        request.add("uid2", getArguments().getString("type"));
        request.add("pageNum", 1);
        request.add("pageSize", 80);
        // what 0 routes the reply to the linked-names case of httpListener.
        mQueue.add(getMyActivity(), 0, request, httpListener, true, true);
    }

    private void buyerdetail() {
        request = NoHttp.createJsonObjectRequest("https://caifu.example/api/buyer/detail", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("id", getArguments().getString("type"));
        // what 1 routes the reply to the detail case, which fills the name, the phone and the
        // three figures.
        mQueue.add(getMyActivity(), 1, request, httpListener, true, true);

    }

    public static final int REQUEST_CODE=2000;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 120 matches the code used in onClick. resultCode is not checked, so the detail and the
        // linked names reload even when the user backs out.
        if (requestCode == 120){
            guanlianlists();
            buyerdetail();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_guanlian:
                //点击关联按钮
                Intent intent = new Intent(getMyActivity(), RelationActivity.class);
                // The name sent is whatever mTvName shows at click time, which is still the
                // layout's initial text if the detail reply has not arrived.
                intent.putExtra("id",getArguments().getString("type"));
                intent.putExtra("name",mTvName.getText().toString().trim());
                // Request code 120 is the one onActivityResult checks before reloading.
                startActivityForResult(intent,120);
                break;
        }
    }

}

/*
 * Shows the user's profile page: nickname and phone read from shared preferences, plus entries
 * that open the goods, staff, customer, order, password and settings screens. Editing the nickname
 * opens a dialog whose confirm button stores the text in the name field and sends it through the
 * shared queue under what code 0. On success httpListener shows that name and saves it to
 * preferences, where initData and the home screen read it. The displayed values are reloaded from
 * preferences when the view is created and each time the fragment is shown again.
 */
package com.bravalio.caifutong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.activity.ChangePasswordActivity;
import com.bravalio.caifutong.activity.CustomerActivity;
import com.bravalio.caifutong.activity.GoodsManagementActivity;
import com.bravalio.caifutong.activity.OrderListActivity;
import com.bravalio.caifutong.activity.SettingActivity;
import com.bravalio.caifutong.activity.StaffActivity;
import com.bravalio.caifutong.util.CallServer;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.SPUtils;
import com.bravalio.caifutong.util.ToastUtil;
import com.bravalio.caifutong.view.MyDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener {


    /**
     * Holds the latest instance made by newInstance; each call replaces it.
     */
    private static MineFragment fragment;
    private View view;

    private com.bravalio.caifutong.util.CallServer mQueue;

    /**
     * Reassigned by changename each time before it is queued.
     */
    private Request<JSONObject> request;
    /**
     * Read once in onCreateView and sent as the token header of the rename request.
     */
    private String token ="";


    private LinearLayout          mRootView;
    private RoundedImageView      mIvHead;
    private ImageView             mIvEdit;
    private TextView              mTvName;
    private TextView              mTvPhone;
    private LinearLayout          mLlShangpin;
    private LinearLayout          mLlYuangong;
    private LinearLayout          mLlKehu;
    private LinearLayout          mLlDingdan;
    private RelativeLayout        mRlMima;
    private RelativeLayout        mRlSetting;




    /**
     * Creates the fragment with the given type under the "type" argument and keeps it in the
     * static field.
     */
    public static MineFragment newInstance(String type) {
        fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Activity对象
     */
    private Activity mActivity;

    /**
     * Returns the activity from onAttach, null before attach; it is the context for preferences,
     * requests, dialogs and intents here.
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

        // The queue and token are set up before ivitView and initData run.
        mQueue = CallServer.getRequestIntance();
        token = ""+ SPUtils.get(getMyActivity(),"xyd_cai_token_xiadan","");
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        ivitView();
        initData();

        return view;



    }

    /**
     * Uses the view field, so it must run after inflate has assigned it.
     */
    private void ivitView() {

        mIvHead = view.findViewById(R.id.iv_head);
        mIvHead.setOnClickListener(this);
        mTvName = view.findViewById(R.id.tv_name);
        mTvPhone = view.findViewById(R.id.tv_phone);
        mIvEdit = view.findViewById(R.id.iv_edit);
        mIvEdit.setOnClickListener(this);
        mLlShangpin = view.findViewById(R.id.ll_shangpin);
        mRootView = view.findViewById(R.id.ll_rootview);
        mLlShangpin.setOnClickListener(this);
        mLlYuangong = view.findViewById(R.id.ll_yuangong);
        mLlYuangong.setOnClickListener(this);
        mLlKehu = view.findViewById(R.id.ll_kehu);
        mLlKehu.setOnClickListener(this);
        mLlDingdan = view.findViewById(R.id.ll_dingdan);
        mLlDingdan.setOnClickListener(this);
        mRlMima = view.findViewById(R.id.rl_mima);
        mRlMima.setOnClickListener(this);
        mRlSetting = view.findViewById(R.id.rl_setting);
        mRlSetting.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Skips the reload before onCreateView has inflated and found the views.
        if(view!=null) {
            if (!hidden) {//显示
                initData();
            }
        }
    }

    private void initData() {

        // Both texts come from local preferences and no request is made, so the nickname shown is
        // whatever was last saved, for example by a successful rename.
        String name =  ""+ SPUtils.get(getMyActivity(),"xyd_cai_nickname","");
        mTvName.setText(name);

        String phone =  ""+ SPUtils.get(getMyActivity(),"xyd_cai_name","");
        mTvPhone.setText(phone);
    }

    /**
     * Set by the dialog just before the rename request so that the success branch knows which
     * nickname to show and store; a second rename sent before the first answers overwrites it.
     */
    String name = "";
    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {


            int code;
            String msg;
            Gson gson =new Gson();
            // what matches the code passed to mQueue.add; changename uses 0.
            switch (what) {
                case 0:

                    try {
                        code = response.get().getInt("code");
                        msg = response.get().getString("msg");

                        // Success is code 1 here; the name shown and saved is the field value, not
                        // one read from the response.
                        if (1 == code) {
                            mTvName.setText(name);

                            // Saving under the nickname key lets HomeFragment and this fragment's
                            // initData show the new name on their next refresh.
                            SPUtils.put(getMyActivity(),"xyd_cai_nickname",name);
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        // These branches read retCode and retMsg instead and treat 0 as success;
                        // any other code shows retMsg in a toast.
                        code = response.get().getInt("retCode");
                        msg = response.get().getString("retMsg");
                        if (0==code){

                        }else {
                            ToastUtil.showShortToast(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    try {
                        code = response.get().getInt("retCode");
                        msg = response.get().getString("retMsg");

                        if (0==code){

                        }else {
                            ToastUtil.showShortToast(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    try {
                        code = response.get().getInt("retCode");
                        msg = response.get().getString("retMsg");
                        if (0==code){

                        }else {
                            ToastUtil.showShortToast(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        code = response.get().getInt("retCode");
                        msg = response.get().getString("retMsg");
                        if (0==code){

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
            // Failures are only logged; the shown name stays as it was.
            Log.e("onFailed", "--");
        }

    };

    /**
     * Sends the new nickname as the nickname form field under what code 0; the result arrives in
     * case 0 of httpListener.
     */
    private void changename(String s){
        this.request = NoHttp.createJsonObjectRequest("https://api.shop.example/api/user/changename", RequestMethod.POST);
        this.request.addHeader("token", token);
        this.request.add("nickname",s);
        this.mQueue.add(getMyActivity(), 0, this.request, this.httpListener, true, true);
    }




    @Override
    public void onClick(View view) {

        // Registered views without a case here, such as iv_head, do nothing when clicked.
        switch (view.getId()) {
            case R.id.iv_edit://修改昵称
                showDialog();

                break;
            case R.id.ll_shangpin://商品管理
                startActivity(new Intent(getMyActivity(), GoodsManagementActivity.class));

                break;
            case R.id.ll_yuangong://员工管理
                startActivity(new Intent(getMyActivity(), StaffActivity.class));
                break;
            case R.id.ll_kehu://客户列表
                startActivity(new Intent(getMyActivity(), CustomerActivity.class));
                break;
            case R.id.ll_dingdan://订单列表
                startActivity(new Intent(getMyActivity(), OrderListActivity.class));
                break;

            case R.id.rl_mima://修改密码
                startActivity(new Intent(getMyActivity(), ChangePasswordActivity.class));
                break;
            case R.id.rl_setting:
                startActivity(new Intent(getMyActivity(), SettingActivity.class));
                break;

        }
    }

    /**
     * Builds the rename dialog from its layout; cancel only dismisses it, and confirm checks the
     * text before sending.
     */
    private void showDialog() {
        final MyDialog myDialog = new MyDialog(getMyActivity(), R.layout.view_edit_name);
        View view = myDialog.getView();
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_define = view.findViewById(R.id.tv_define);
        EditText ed_cate = view.findViewById(R.id.ed_cate);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = ed_cate.getText().toString();
                // Empty input keeps the dialog open with a prompt and sends nothing.
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showLongToast("请输入昵称");
                } else {
                    name = s;
                    changename(s);

                    // Closes at once without waiting for the reply; a rejection from the server
                    // only shows its message as a toast.
                    myDialog.dismiss();

                }
            }
        });

        // Shown centered, anchored on the root layout found in ivitView.
        myDialog.showDialog(mRootView, Gravity.CENTER);
    }


}

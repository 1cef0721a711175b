/*
 * Shows the phone's contacts and lets the user add any of them as a customer on the backend.
 * initData asks for READ_CONTACTS through AndPermission. Once the permission is granted,
 * showContacts reads the device contacts, flags those whose phone matches a mobile in the customer
 * list passed in the "list" extra, and binds them to the list view. Tapping a row's add control
 * stores the row index in pos and posts buyercreate with what 0. On success, httpListener flags
 * that row and refreshes the adapter. buyerlists uses the same request field and listener with
 * what 1, and its response only replaces pageList.
 */
package com.bravalio.caifutong.activity;

import android.Manifest;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.ContactsAdapter;
import com.bravalio.caifutong.bean.BuyersBean;
import com.bravalio.caifutong.bean.MyContacts;
import com.bravalio.caifutong.util.ContactUtils;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class ContactsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private ListView mLvTongxun;
    /**
     * Filled from the device in showContacts. pos indexes into this list, so the list must not be
     * replaced between an add request and its response.
     */
    private List<MyContacts> contacts;
    /**
     * First filled from the intent extra, which the customer screens put as an ArrayList; that is
     * why showContacts casts it.
     */
    private List<BuyersBean.DataBean.PageListBean> pageList;
    private ContactsAdapter contactsAdapter;
    private TextView mTvWancheng;
    /**
     * Used both as the AndPermission request code and to recognise the result in the
     * permissionListener callbacks.
     */
    private static final int REQUEST_CODE_PERMISSION_SD = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mLvTongxun = (ListView) findViewById(R.id.lv_tongxun);
        mTvWancheng = (TextView) findViewById(R.id.tv_wancheng);
        mTvWancheng.setOnClickListener(this);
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
        mTvTitle.setText("选择客户");
        // Contacts load only in the permission success callback, so the list stays empty while the
        // request is pending or after it is denied.
        getDynamicPermissions();
    }

    private void getDynamicPermissions() {
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION_SD)
                .permission(Manifest.permission.READ_CONTACTS)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(ContactsActivity.this, rationale).show();
                    }
                })
                .callback(permissionListener)
                .start();
    }

    //初始化数据
    private Request<JSONObject> request;

    private void buyerlists() {
        request = NoHttp.createJsonObjectRequest("https://backend.example/api/buyer/lists", RequestMethod.POST);
        request.addHeader("token", token);
        // Page 1 with a page size of 10000 fetches the whole customer list in one call.
        request.add("pageNum", 1);
        request.add("pageSize", 10000);
        // what 1 routes the response to case 1, which only replaces pageList.
        mQueue.add(this, 1, request, httpListener, true, true);
    }

    //手机权限
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_SD: {
                    // Permission granted, so build and show the contact list.
                    showContacts();
                }
                break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == REQUEST_CODE_PERMISSION_SD) {
                Toast.makeText(ContactsActivity.this, "获取手机状态权限失败", Toast.LENGTH_SHORT).show();
            }
            // If the user has chosen never to be asked again, a dialog offers to open the app
            // settings so the permission can be granted there.
            if (AndPermission.hasAlwaysDeniedPermission(ContactsActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(ContactsActivity.this, 400)
                        .setTitle("权限申请失败")
                        .setMessage("您拒绝了我们必要的一些权限，请在设置中授权！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };

    private void showContacts() {
        // The cast needs the sender to have put an ArrayList. CustomerActivity and
        // CustomerManageActivity both put their pageList, which is an ArrayList.
        pageList = (ArrayList<BuyersBean.DataBean.PageListBean>) getIntent().getSerializableExtra("list");
        Log.e("pageList", "" + pageList.size());
        contacts = new ContactUtils(ContactsActivity.this).getPhone();
        // Mark contacts that are already saved as customers
        for (BuyersBean.DataBean.PageListBean bean : pageList) {
            for (MyContacts contacts1 : contacts) {
                if(contacts1.getPhone().equals(bean.getMobile())){
                    // "1" flags the contact as already a customer. This is the same flag that a
                    // successful add sets.
                    contacts1.setChoose("1");
                }
            }
        }
        contactsAdapter = new ContactsAdapter(this, contacts);
        mLvTongxun.setAdapter(contactsAdapter);
        contactsAdapter.setOnPlayClickListener(new ContactsAdapter.OnPlayClickListener() {
            @Override
            public void onand(int position) {
                // pos remembers which row the pending add belongs to, so the response handler can
                // flag it. A second tap before the response arrives overwrites it.
                pos = position;
                buyercreate(contacts.get(position).getPhone(), contacts.get(position).getName());
            }
        });
    }
    /**
     * Stays -1 until a row is tapped. Only case 0 of httpListener reads it.
     */
    int pos = -1;
    //添加客户
    private void buyercreate(String phone, String nickname) {
        request = NoHttp.createJsonObjectRequest("https://backend.example/api/buyer/create", RequestMethod.POST);
        request.addHeader("token", token);
        request.add("mobile", phone);
        request.add("nickname", nickname);
        // what 0 routes the response to the add branch of httpListener.
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    //监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();

                break;
            case R.id.tv_wancheng:
                // Done only closes the screen, because each customer was already saved when its
                // row was added.
                finish();
                break;
        }
    }

    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("code");
                        String msg = response.get().getString("msg");
                        // On success, flag the row at pos as chosen and redraw the list so the
                        // change shows at once.
                        if (1 == code) {
                            ToastUtil.showLongToast("添加成功");
                            contacts.get(pos).setChoose("1");
                            contactsAdapter.notifyDataSetChanged();
                        } else {
                            // A rejected add leaves the row unflagged and shows the server's msg.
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
                            BuyersBean bean = gson.fromJson(response.get().toString(), BuyersBean.class);
                            // Only replaces pageList. The contact flags and the adapter stay as
                            // they are.
                            pageList = bean.getData().getPageList();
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
            // Failures are only logged and the user gets no message.
            Log.e("onFailed", "--");
        }
    };
}

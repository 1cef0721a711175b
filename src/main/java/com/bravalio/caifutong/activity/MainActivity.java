/*
 * Hosts the three bottom tabs in one container and switches between them by hiding the current
 * fragment and then showing or adding the chosen one. Fragments that the FragmentManager restores
 * after recreation are caught in onAttachFragment and reused by getFragments, so a tab is not
 * duplicated. Checking the first radio button in initData fires the change listener and shows the
 * home tab. Activity results are passed on to every fragment the manager holds, and the back key
 * needs two presses within two seconds to close the app.
 */
package com.bravalio.caifutong.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.fragment.HomeFragment;
import com.bravalio.caifutong.fragment.MineFragment;
import com.bravalio.caifutong.fragment.SecondFragment;
import com.bravalio.caifutong.util.Constant;
import com.bravalio.caifutong.util.FcfrtAppBhUtils;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private RadioButton mMain;
    private FrameLayout mHomeContainer;
    private Fragment mFragments[];
    private LinearLayout mLLKaidan;
    private RadioGroup mRadioGroup;
    private Request<JSONObject> request;
    /**
     * Handles the reply to softupdate, which is queued with what 0; a retCode of 0 is accepted
     * silently, and any other code shows retMsg.
     */
    HttpListener httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Gson gson = new Gson();
            switch (what) {
                case 0:
                    try {
                        int code = response.get().getInt("retCode");
                        String msg = response.get().getString("retMsg");
                        if (0 == code) {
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
    protected void initView() {
        mMain = (RadioButton) findViewById(R.id.rb_main);
        mHomeContainer = (FrameLayout) findViewById(R.id.home_container);
        mLLKaidan = (LinearLayout) findViewById(R.id.ll_kaidan);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Constant.SSGREEN);
        StatusBarCompat.setStatusBar(Constant.SSGREEN, this);
    }

    @Override
    protected void setListener() {
        /**
         * 电池管理
         */
        if (!FcfrtAppBhUtils.isIgnoringBatteryOptimizations(this)) {
            // Runs on each call to setListener for as long as the ignore check returns false.
            FcfrtAppBhUtils.requestIgnoreBatteryOptimizations(this);
        }

        mLLKaidan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order button opens BillActivity on top of the tabs.
                startActivity(new Intent(MainActivity.this, BillActivity.class));
            }
        });
    }

    private void softupdate() {
        request = NoHttp.createJsonObjectRequest("https://update.example/api/open/softupdate", RequestMethod.POST);
        // Sends the token held by the activity as the Authorization header.
        request.addHeader("Authorization", token);
        request.add("categary", 6);
        mQueue.add(this, 0, request, httpListener, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that reach the activity are passed here to each fragment the manager currently
        // holds, hidden tabs included.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                Fragment fragment = getSupportFragmentManager().getFragments().get(i);
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Only the first fragment of each tab type is kept, so a restored fragment that arrives
        // before getFragments runs is returned instead of a second copy being created.
        if (mTab01 == null && fragment instanceof HomeFragment) {
            mTab01 = fragment;
        } else if (mTab02 == null && fragment instanceof SecondFragment) {
            mTab02 = fragment;
        } else if (mTab03 == null && fragment instanceof MineFragment) {
            mTab03 = fragment;
        }
    }

    Fragment mFragment = null;

    @Override
    protected void initData() {
        // All three tabs are created up front with an empty argument; those restored after a recreation are reused.
        mFragments = getFragments("");
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Ids other than the three tabs leave mFragment as it was.
                switch (i) {
                    case R.id.rb_goods:
                        mFragment = mFragments[1];
                        break;
                    case R.id.rb_main:
                        mFragment = mFragments[0];
                        break;
                    case R.id.rb_my_store:
                        mFragment = mFragments[2];
                        break;
                }
                if (mFragments != null) {
                    showFragment(mFragment);
                }
            }
        });
        // Checking the home button triggers the listener above, which shows mFragments[0]; without
        // this step the container starts empty.
        mMain.setChecked(true);


    }

    /**
     * Taken once when the activity object is built, and used for every tab switch.
     */
    private FragmentManager manager = getSupportFragmentManager();

    private void showFragment(Fragment fragment) {
        // Reselecting the tab already shown does nothing, so no empty transaction is committed.
        if (currentFragment != fragment) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.hide(currentFragment);
            currentFragment = fragment;
            // A tab is added only the first time it is shown; later switches just show it, so its
            // views and state are kept.
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.home_container, fragment).show(fragment).commit();
            } else {
                fragmentTransaction.show(fragment).commit();
            }
        }
    }

    /**
     * Starts as a bare Fragment that is never added, so the first switch has a non-null fragment
     * to hide before the home tab appears.
     */
    private Fragment currentFragment = new Fragment();

    public Fragment[] getFragments(String nexturl) {
        Fragment fragments[] = new Fragment[3];
        // Each slot reuses the fragment captured in onAttachFragment when there is one; otherwise
        // a new instance is built with nexturl.
        fragments[0] = mTab01 != null ? mTab01 : HomeFragment.newInstance(nexturl);
        fragments[1] = mTab02 != null ? mTab02 : SecondFragment.newInstance(nexturl);
        fragments[2] = mTab03 != null ? mTab03 : MineFragment.newInstance(nexturl);
        return fragments;
    }

    Fragment mTab01;
    Fragment mTab02;
    Fragment mTab03;

    private long mTemptime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit the app: a press at 10000 ms after one at 0 only
            // shows the toast and stores 10000, and a second press at 11500 comes 1500 ms later,
            // so it finishes the activity and calls exit on the application.
            if (System.currentTimeMillis() - mTemptime > 2000) {
                ToastUtil.showShortToast("请在按一次返回退出");
                mTemptime = System.currentTimeMillis();
            } else {
                finish();
                MyApplication.getInstance().exit();
            }
            // Returning true consumes the back key, so the default back handling never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}

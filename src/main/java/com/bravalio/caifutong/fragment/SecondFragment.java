/*
 * Builds its view by taking the shared CallServer queue and the stored token, inflating its layout
 * and running its setup steps. It repeats initData whenever it is shown again after being hidden.
 * It also receives results sent back under REQUEST_CODE and dispatches clicks by view id.
 */
package com.bravalio.caifutong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.util.CallServer;
import com.bravalio.caifutong.util.SPUtils;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONObject;

public class SecondFragment extends Fragment implements View.OnClickListener  {
    public static final int REQUEST_CODE = 2000;
    private static SecondFragment fragment;
    private Activity mActivity;
    private CallServer mQueue;
    private View view;
    private Request<JSONObject> request;
    private String token;
    private String car_no="";
    private int carId=0;

    /**
     * Each call creates a new fragment, stores it in the static field (replacing any earlier one)
     * and passes type as the "type" argument.
     */
    public static SecondFragment newInstance(String type) {
        fragment = new SecondFragment();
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
        // Kept so getMyActivity can supply a Context to SPUtils and Toast; onAttach runs before
        // onCreateView, so it is set by then.
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mQueue = CallServer.getRequestIntance();
        // Appending "" turns whatever SPUtils.get returns into a String.
        token = SPUtils.get(getMyActivity(), "xyd_cai_token_xiadan", "") + "";

        view = inflater.inflate(R.layout.fragment_home, container, false);
        // initData runs before the views are set up, and runs again from onHiddenChanged.
        initData();

        initViews(view);
        ivitView();
        return view;
    }

    private void ivitView() {


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The view check skips calls that arrive before onCreateView has built the view.
        if (view != null && !hidden) {
            initData();
        }
    }

    private void initData() {


    }

    /**
     * 初始化界面
     */
    private void initViews(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //扫描二维码/条码回传
        if (requestCode == REQUEST_CODE) {
            if (data != null) {

                Bundle bundle = data.getExtras();
                // A result with no extras is dropped.
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the scanned text in result_string, which is split on
                // commas. Type 2 reports a failed decode with a long toast.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    String[] split = result.split(",");
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(getMyActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    int pageNum = 2;
    int state = 0;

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

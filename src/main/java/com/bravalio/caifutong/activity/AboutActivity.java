/*
 * Shows the About screen: a fixed title, the app's label and its versionName read from the
 * PackageManager; tapping the back row closes the screen.
 */
package com.bravalio.caifutong.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.util.StatusBarCompat;

/**
 * Description：AboutActivity(关于我们：应用名称和版本号）
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvName;
    private TextView mTvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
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
    protected void initData() {
        mTvTitle.setText("关于我们");
        // The label comes from this app's own ApplicationInfo, so it follows the manifest's label
        // and not a string set here.
        mTvName.setText(getPackageManager().getApplicationLabel(getApplicationInfo()));
        try {
            // Flags 0 are enough to get versionName; on NameNotFoundException the stack trace is
            // printed and the version text stays as the layout set it.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mTvVersion.setText("版本号：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // rl_back is the only view given this listener, so the default branch does nothing.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }
}

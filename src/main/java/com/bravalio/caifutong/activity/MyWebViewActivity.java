/*
 * Shows a web page in a WebView with JavaScript enabled, taking the page address from the
 * launching intent's "url" extra and the header title from its "name" extra.
 */
package com.bravalio.caifutong.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.util.StatusBarCompat;

public class MyWebViewActivity extends BaseActivity {

    private WebView mWbView;
    private RelativeLayout mRlBack;
    private TextView mTvTitle;

    @Override
    protected void initView() {
        mWbView = (WebView)findViewById(R.id.wb_view);
        mRlBack = (RelativeLayout)findViewById(R.id.rl_back);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        WebSettings webSettings = mWbView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWbView.setWebViewClient(new WebViewClient());
        mWbView.loadUrl(getIntent().getStringExtra("url"));
        mTvTitle.setText(getIntent().getStringExtra("name"));
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE,this);
    }

    @Override
    protected void setListener() {
        // The back area closes the screen rather than stepping back through the page history.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWebViewActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_web_view;
    }
}

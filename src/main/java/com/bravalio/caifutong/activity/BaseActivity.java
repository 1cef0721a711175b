/*
 * Runs a fixed setup order in onCreate for every screen: content view, registration with
 * MyApplication, status bar, request queue and token, then initView, setListener and initData.
 * Subclasses can rely on views existing in setListener and initData, and on mQueue and token being
 * set before those three run.
 */
package com.bravalio.caifutong.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.util.CallServer;
import com.bravalio.caifutong.util.SPUtils;

public  abstract  class BaseActivity extends AppCompatActivity {
    //设置布局
    protected abstract int getLayoutId();

    //初始化View
    protected abstract void initView();

    //初始化状态栏
    protected abstract void initTableBar();

    //设置数据
    protected abstract void initData();

    //设置监听器
    protected abstract void setListener();
    public CallServer mQueue;//创建请求队列
    public String token;//token
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A subclass that returns 0 skips all setup, so mQueue and token stay null and no hook is
        // called.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            MyApplication.getInstance().addActivity(this);
            initTableBar();
            mQueue = CallServer.getRequestIntance();
            token=SPUtils.get(this,"xyd_cai_token_xiadan","")+"";
            initView();
            setListener();
            initData();
        }

    }

}

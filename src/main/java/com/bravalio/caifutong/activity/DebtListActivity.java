/*
 * Shows a debt list screen: it looks up the title, add button, count and money labels and the list
 * view from activity_debt_list, tints the status bar white, and closes the screen when the back
 * row is tapped.
 */
package com.bravalio.caifutong.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.util.StatusBarCompat;

public class DebtListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private TextView mTvNum;
    private TextView mTvMoney;
    private ListView mLvDebt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debt_list;
    }

    /**
     * Loads nothing, so the count, money and list views keep whatever the layout gives them.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mLvDebt = (ListView) findViewById(R.id.lv_debt);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {
        // Only the back row gets a listener, so onClick needs just the rl_back case; the add
        // button and list have no handlers here.
        mRlBack.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}

/*
 * Shows one buyer's details as three swiping tabs for basic information, purchases and repayments,
 * with the buyer chosen by the "id" string extra of the launching intent. initView finds the
 * views, setListener wires the back area, and initData sets the title, builds the three fragments
 * with that id and connects pager and tabs. initData therefore relies on the views that initView
 * has already found.
 */
package com.bravalio.caifutong.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.TabPagerAdapter;
import com.bravalio.caifutong.fragment.BasicFragment;
import com.bravalio.caifutong.fragment.PurchaseFragment;
import com.bravalio.caifutong.fragment.RepaymentFragment;
import com.bravalio.caifutong.util.StatusBarCompat;

import java.util.ArrayList;

public class BuyersActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TabPagerAdapter mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buyers;
    }

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {
        // The back area is the only view given this click listener.
        mRlBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("买家详情");

        // Titles are added in the same order as the fragments below, because the pager adapter
        // pairs the two lists by index.
        titles.add("基础信息");
        titles.add("采购详情");
        titles.add("还款详情");

        // The same id extra is read for each fragment and is null if the launching intent did not
        // supply it.
        BasicFragment basicFragment = BasicFragment.newInstance(getIntent().getStringExtra("id"));
        PurchaseFragment purchaseFragment = PurchaseFragment.newInstance(getIntent().getStringExtra("id"));
        RepaymentFragment repaymentFragment = RepaymentFragment.newInstance(getIntent().getStringExtra("id"));
        fragments.add(basicFragment);
        fragments.add(purchaseFragment);
        fragments.add(repaymentFragment);
        for (int i = 0; i < titles.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));
        }
        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // One page on each side of the current one stays alive, so switching to a neighbouring tab
        // keeps its fragment.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mPagerAdapter);
        // This ties tab taps and page swipes together, and TabLayout rebuilds its tabs from the
        // adapter's titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The only click handled here is the back area, which closes this screen.
            case R.id.rl_back:
                finish();
                break;
        }
    }
}

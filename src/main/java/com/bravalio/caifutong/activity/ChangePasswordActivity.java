package com.bravalio.caifutong.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.caifutong.R;

/**
 * Binds three password EditTexts, each paired with a clickable eye area (rl_eye2, rl_eye,
 * rl_eye1), plus back and submit views. Every click is routed to onClick and dispatched by view
 * id.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private EditText mEdOldPwd;
    private ImageView mIconEye2;
    private RelativeLayout mRlEye2;
    private EditText mEdPwd;
    private ImageView mIconEye;
    private RelativeLayout mRlEye;
    private EditText mEdPwd1;
    private ImageView mIconEye1;
    private RelativeLayout mRlEye1;
    private TextView mTvLogin;

    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mEdOldPwd = (EditText) findViewById(R.id.ed_old_pwd);
        mIconEye2 = (ImageView) findViewById(R.id.icon_eye2);
        mRlEye2 = (RelativeLayout) findViewById(R.id.rl_eye2);
        mRlEye2.setOnClickListener(this);
        mEdPwd = (EditText) findViewById(R.id.ed_pwd);
        mIconEye = (ImageView) findViewById(R.id.icon_eye);
        mRlEye = (RelativeLayout) findViewById(R.id.rl_eye);
        mRlEye.setOnClickListener(this);
        mEdPwd1 = (EditText) findViewById(R.id.ed_pwd1);
        mIconEye1 = (ImageView) findViewById(R.id.icon_eye1);
        mRlEye1 = (RelativeLayout) findViewById(R.id.rl_eye1);
        mRlEye1.setOnClickListener(this);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(this);
    }

    /**
     * The layout must contain every id looked up in initView. Otherwise findViewById returns null
     * and the setOnClickListener calls throw.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initTableBar() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Dispatch is by view id, so a view registered with this listener only has an effect if it has
     * its own case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:

                break;
            case R.id.tv_login:

                break;
        }
    }
}

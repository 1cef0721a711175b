package com.bravalio.caifutong.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.caifutong.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private LinearLayout mLlLaout;
    private EditText mEdPhone;
    private EditText mEdCode;
    private TextView mTvSendCode;
    private EditText mEdPwd;
    private ImageView mIconEye;
    private RelativeLayout mRlEye;
    private EditText mEdPwd1;
    private ImageView mIconEye1;
    private RelativeLayout mRlEye1;
    private TextView mTvYonghu;
    private TextView mTvLogin;
    int Type = 0;
    int Type1 = 0;


    @Override
    protected void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvAdd.setOnClickListener(this);
        mLlLaout = (LinearLayout) findViewById(R.id.ll_laout);
        mEdPhone = (EditText) findViewById(R.id.ed_phone);
        mEdCode = (EditText) findViewById(R.id.ed_code);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        mTvSendCode.setOnClickListener(this);
        mEdPwd = (EditText) findViewById(R.id.ed_pwd);
        mIconEye = (ImageView) findViewById(R.id.icon_eye);
        mRlEye = (RelativeLayout) findViewById(R.id.rl_eye);
        mRlEye.setOnClickListener(this);
        mEdPwd1 = (EditText) findViewById(R.id.ed_pwd1);
        mIconEye1 = (ImageView) findViewById(R.id.icon_eye1);
        mRlEye1 = (RelativeLayout) findViewById(R.id.rl_eye1);
        mRlEye1.setOnClickListener(this);
        mTvYonghu = (TextView) findViewById(R.id.tv_yonghu);
        mTvYonghu.setOnClickListener(this);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_eye:
                if (Type == 0) {
                    mEdPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIconEye.setBackgroundResource(R.mipmap.eyesg);
                    Type = 1;
                } else if (Type == 1) {
                    mEdPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Type = 0;
                    mIconEye.setBackgroundResource(R.mipmap.eyesh);
                }
                break;
            case R.id.rl_eye1:
                if (Type1 == 0) {
                    mEdPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIconEye1.setBackgroundResource(R.mipmap.eyesg);
                    Type1 = 1;
                } else if (Type1 == 1) {
                    mEdPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Type1 = 0;
                    mIconEye1.setBackgroundResource(R.mipmap.eyesh);
                }
                break;
        }
    }
}

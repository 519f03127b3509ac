/*
 * Runs the registration screen, where the user enters a phone number, a verification code and a
 * password and must tick the agreement box. startVerify first calls userCheck for the phone with
 * this activity as callback, and only a result of 0 lets the parent's verification step go ahead.
 * The sign-in button checks the password and the agreement, then calls checkVFSend. The operation
 * returned by getListener performs the registration, and on true it returns REGISTER_ACCESS with
 * the phone number as REGISTER_ACCOUNT and finishes.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;

/**
 * 注册
 */
public class LibRegister extends LibVerifyCodeCommon implements NetTrafficImpl.ITrafficCallback<Integer> {
    /**
     * These are the result code and extra key that the caller reads after a successful
     * registration.
     */
    public static final int REGISTER_ACCESS =22;
    public static final String REGISTER_ACCOUNT ="account";
    private Button mGetCode;
    AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private EditText mPasEdit;
    private MaterialCheckBox mCheck;
    private TextView tv_agree_read_and_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_register_request);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        //开启home按钮
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initView();
    }

    @Override
    public void startVerify(){
        // The response arrives in onSuccess or onFailure of this class rather than in an inline
        // callback.
        new NetTrafficImpl(instance()).userCheck(this,phone);
    }



    private void initView() {
        // 初始化注册表单
        mPhoneNumEdit =  findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        Button signInButton = findViewById(R.id.email_sign_in_button);
        mPasEdit = findViewById(R.id.password);
        mCheck = findViewById(R.id.scb_setting_remind_alarm);
        TextView tv_use_provision = findViewById(R.id.use_provision);
        TextView tv_use_statement = findViewById(R.id.use_statement);
        tv_agree_read_and_check = findViewById(R.id.tv_agree_read_and_check);

        // Checks run in order: an empty password first, then the agreement box, and only when both
        // pass does it call checkVFSend.
        signInButton.setOnClickListener(v -> {
            if (mPasEdit.getText().toString().isEmpty()) {
                ts("请输入密码");
            } else if(!mCheck.isChecked()) {
                ts("请先阅读并同意“软件使用协议”和“隐私政策”");
            }else {
                checkVFSend();
            }
        });

        tv_use_provision.setOnClickListener(v -> LibAgreements.start("软件使用协议", LibSpCache.getInstance(getInstance()).getClause(), getInstance()));
        tv_use_statement.setOnClickListener(v -> LibAgreements.start("隐私政策", LibSpCache.getInstance(getInstance()).getPlicy(), getInstance()));
        mGetCode.setOnClickListener(v -> verifyCodeClick(false));
        mCheck.setOnCheckedChangedListener((v, isChecked) -> {
            if (isChecked) {
                tv_agree_read_and_check.setText("我已阅读并同意[");
            } else {
                tv_agree_read_and_check.setText("请先阅读[");
            }
        });
    }

    @Override
    Button getVerifyButton() {
        return mGetCode;
    }

    @Override
    AutoCompleteTextView getPhoneEdit() {
        return mPhoneNumEdit;
    }

    @Override
    OnOperationListener getListener() {
        // The phone and password are read when the operation runs, not when getListener is called.
        // A false response leaves the screen open without a message.
        return  ()->new NetTrafficImpl(getInstance()).register(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean responseBean) {
                if (responseBean) {
                    Intent data = new Intent();
                    data.putExtra(REGISTER_ACCOUNT,mPhoneNumEdit.getText().toString());
                    setResult(REGISTER_ACCESS, data);
                    finish();
                }

            }

            @Override
            public void onFailure(String msg) {
                LibUtils.toast(getInstance(), msg);
            }
        }, mPhoneNumEdit.getText().toString(), mPasEdit.getText().toString());
    }

    @Override
    protected boolean checkedAgreement() {
        // Shows a toast and returns false when the box is not ticked.
        if(mCheck.isChecked()){
            return true;
        }
        ts("请先阅读并勾选协议");
        return  false;
    }

    @Override
    AutoCompleteTextView getVerifyEdit(){
        return mVerifyCodeEdit;
    }

    @Override
    public void onSuccess(Integer responseBean) {
        // Only a result of 0 continues to the parent's startVerify. Any other value stops the flow
        // silently.
        if (responseBean==0) {
            super.startVerify();
        }
    }

    @Override
    public void onFailure(String msg) {
        ts(msg);
    }

    @Override
    Activity instance() {
        return this;
    }
}

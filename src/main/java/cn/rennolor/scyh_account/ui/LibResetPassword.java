/*
 * Resets an account's password once the entered account and new password pass their checks and the
 * verification-code flow run by the base class calls the operation from getListener. On success
 * the page returns the account to its caller under a custom result code and closes.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibUtils;

/**
 * 重置密码
 * 通过账户
 */
public class LibResetPassword extends LibVerifyCodeCommon {

    /**
     * Bound to the view with id email, yet holds the account whose password is reset; its text is
     * also returned to the caller.
     */
    AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;
    private EditText mPasEdit;
    /**
     * Custom result code, not RESULT_OK, so the launching screen must compare the result against
     * 19 to detect a successful reset.
     */
    public static final int RESET_ACCESS = 19;
    public static final String RESET_ACCOUNT = "reset_account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_reset_password);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initView();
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
        // The operation sends the base class's phone value and the new password as typed,
        // untrimmed. A false result neither closes the page nor shows a message.
        return () -> {
            NetTrafficImpl api = new NetTrafficImpl(getInstance());
            api.resetPassword(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        Intent intent = new Intent();
                        intent.putExtra(RESET_ACCOUNT, mPhoneNumEdit.getText().toString());
                        setResult(RESET_ACCESS, intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(String tip) {
                    LibUtils.toast(getInstance(), tip);
                }
            }, phone, mPasEdit.getText().toString());
        };
    }

    private void initView() {
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        Button mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        mPasEdit = findViewById(R.id.password);
        // Both fields are checked after trimming, so input made only of spaces counts as empty;
        // the verification step starts only when both checks pass.
        mEmailSignInButton.setOnClickListener(v -> {
            if (mPhoneNumEdit.getText().toString().trim().isEmpty()) {
                ts("账户不能为空");
                return;
            }
            if (mPasEdit.getText().toString().trim().isEmpty()) {
                ts("请输入密码");
                return;
            }
            checkVFSend();
        });
        // Tapping the code button starts the base class's code request with false.
        mGetCode.setOnClickListener(v -> verifyCodeClick(false));
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mVerifyCodeEdit;
    }

    @Override
    Activity instance() {
        return LibResetPassword.this;
    }

    @Override
    protected boolean checkedAgreement() {
        return true;
    }
}

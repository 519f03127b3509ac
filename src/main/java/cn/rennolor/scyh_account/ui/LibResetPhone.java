package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.net.NetTrafficImpl;

/**
 * Changes the account's phone once the SMS code sent to the new number is verified.
 */
public class LibResetPhone extends LibVerifyCodeCommon {
    private AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_reset_phone);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        mGetCode.setOnClickListener(v -> verifyCodeClick(true));
        findViewById(R.id.email_sign_in_button).setOnClickListener(v -> checkVFSend());
    }

    @Override
    OnOperationListener getListener() {
        return () -> new NetTrafficImpl(instance()).modifyPhone(new PhoneResetCallback(this),
                ScyhAccountLib.getInstance().getLoginAccountId(), phone);
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mVerifyCodeEdit;
    }

    @Override
    AutoCompleteTextView getPhoneEdit() {
        return mPhoneNumEdit;
    }

    @Override
    Button getVerifyButton() {
        return mGetCode;
    }

    @Override
    Activity instance() {
        return this;
    }

    @Override
    protected boolean checkedAgreement() {
        return true;
    }
}

/*
 * Deletes the logged-in account's binding for this app after a verification code and a
 * confirmation dialog. The phone field is filled from the logged-in account and locked.
 * getListener gives the base class deleteAccount as the operation to run, which shows the dialog;
 * only a positive answer sends the unregister request. Success clears the cached preferences and
 * ends the page with RESULT_OK.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.DialogUtil;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;

/**
 * 注销账户
 */
public class LibUnRegister extends LibVerifyCodeCommon {

    private AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;
    /**
     * Logged-in account read in onCreate; initView relies on it being non-null for the phone
     * number.
     */
    private AccountModel user;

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
        return LibUnRegister.this::deleteAccount;
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mVerifyCodeEdit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_unregister);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Without a logged-in account the page shows a message and finishes, and initView is
        // skipped, so the view fields stay null.
        if (ScyhAccountLib.getInstance().getLoingAccount() != null) {
            this.user = ScyhAccountLib.getInstance().getLoingAccount();
            initView();
        } else {
            ts("用户信息为空,需要重新登录");
            LibAppManager.getAppManager().finishActivity(instance());
        }
    }

    private void deleteAccount() {
        // Only the positive button goes on to deleteCall; any other choice just dismisses the
        // dialog.
        DialogUtil.doubleButtomDialog(instance(), "警告", "确定要删除账户吗?", (dialog, which) -> {
            if (dialog != null) dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                deleteCall();
            }
        });
    }

    private void deleteCall() {
        // The request sends the login account id and the app id from the library singleton, not
        // the phone shown on screen.
        NetTrafficImpl api = new NetTrafficImpl(instance());
        api.unRegister(new NetTrafficImpl.ITrafficCallback<Integer>() {
            @Override
            public void onSuccess(Integer i) {
                // Result codes: 0 means deleted, 1007 means the account is bound to several apps,
                // and anything else is a generic failure. Only 0 clears all cached preferences,
                // returns RESULT_OK with delete_account_success on the launching intent, and
                // closes the page.
                if(i == 0){
                    ts("删除账户成功");
                    // The result reuses the intent that started this page and adds the success
                    // flag to it.
                    Intent intent = getIntent();
                    intent.putExtra("delete_account_success", true);
                    setResult(RESULT_OK, intent);
                    LibSpCache.getInstance(instance()).clear();
                    LibAppManager.getAppManager().finishActivity(instance());
                }else if(i == 1007){
                    ts("当前账户绑定了多个App，请逐一删除。");
                }else {
                    ts("删除失败,请稍后再试，或者联系客服...");
                }

            }

            @Override
            public void onFailure(String tip) {
                // Transport failures only show the returned tip, and the page stays open.
                ts(tip);
            }
        }, ScyhAccountLib.getInstance().getLoginAccountId(),ScyhAccountLib.getInstance().getAppId());
    }

    private void initView() {
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        Button mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        mGetCode.setOnClickListener(v -> verifyCodeClick(false));
        // The confirm button only starts the verification step; no local checks run because the
        // phone is prefilled and the code field is handled by the base class.
        mEmailSignInButton.setOnClickListener(v -> checkVFSend());
        mPhoneNumEdit.setText(user.getPhone());
        // Disabled so the number used for verification cannot be changed from the account's own.
        mPhoneNumEdit.setEnabled(false);
    }

    @Override
    Activity instance() {
        return LibUnRegister.this;
    }

    @Override
    protected boolean checkedAgreement() {
        return true;
    }
}

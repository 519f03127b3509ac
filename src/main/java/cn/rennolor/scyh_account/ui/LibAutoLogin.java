/*
 * onCreate picks one of three paths from the settings saved in LibSpCache. Each path leads either
 * to loginSuccess or to LibLogin. A silent success reports RESULT_CODE_LOGIN_SUCCESS with the
 * login extra set to true. After a fallback, onActivityResult passes LibLogin's result code and
 * data to the caller unchanged.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.TimeUtils;

import java.util.Date;

/**
 * The page login() opens. With auto login on and a saved account it logs in without a page:
 * online with the saved name and password, offline while the saved token date has not passed.
 * Otherwise it opens LibLogin and hands its result back to the caller.
 */
public class LibAutoLogin extends LibBaseActivity {
    /**
     * Only LibLogin is started for a result here, so onActivityResult does not check the request
     * code.
     */
    private static final int REQUEST_LOGIN = 2020;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibSpCache sp = LibSpCache.getInstance(this);
        String account = sp.getUserName();
        String password = sp.getUserPass();
        if (!sp.isAutoLogin() || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            toLogin();
        } else if (LibUtils.isConnected(this)) {
            new NetTrafficImpl(this).login(new NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse>() {
                @Override
                public void onSuccess(Pojo_AccountResponse accountResponse) {
                    // The account is saved before the VIP state, and both are saved before the
                    // success result reaches the caller.
                    ScyhAccountLib.getInstance().saveLoginAccount(new AccountModel(accountResponse));
                    ScyhAccountLib.getInstance().saveVip(accountResponse.getVip());
                    loginSuccess();
                }

                @Override
                public void onFailure(String msg) {
                    ts(msg);
                    // A failed online login shows the message and then falls back to LibLogin, not
                    // to the offline path.
                    toLogin();
                }
            }, account, password, ScyhAccountLib.getInstance().getAppId());
        } else {
            // A missing or unparsable token gives null here, which skips offline login.
            Date until = TimeUtils.getDateFromString(sp.getToken());
            if (until != null && until.after(new Date())) {
                ScyhAccountLib.getInstance().offlineLogin();
                // isLogin is checked after offlineLogin, so a token that is still in date without
                // a usable saved account still leads to LibLogin.
                if (ScyhAccountLib.getInstance().isLogin()) {
                    loginSuccess();
                    return;
                }
            }
            toLogin();
        }
    }

    private void toLogin() {
        startActivityForResult(new Intent(this, LibLogin.class), REQUEST_LOGIN);
    }

    private void loginSuccess() {
        Intent data = new Intent();
        data.putExtra(LibUtils.INTENT_EXTRA_LOGIN, true);
        setResult(LibUtils.RESULT_CODE_LOGIN_SUCCESS, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancel with null data, is handed on unchanged before this page
        // closes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}

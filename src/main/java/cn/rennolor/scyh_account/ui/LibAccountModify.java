/*
 * Lets the logged-in user edit their nickname and signature. Both fields are filled from
 * ScyhAccountLib's login account. On submit, both values go to NetTrafficImpl. A true reply
 * updates the cached account, sets a result code and closes the screen.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibUtils;

public class LibAccountModify extends LibBaseActivity implements View.OnClickListener {
    private AccountModel user;
    private EditText et_name, et_sign;
    private Button btnsubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_user_modify);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // With no logged-in account, the screen shows a toast and closes itself, and the fields
        // are not filled.
        user = ScyhAccountLib.getInstance().getLoingAccount();
        if (user == null) {
            LibUtils.toast(getInstance(), "没有用户信息");
            LibAppManager.getAppManager().finishActivity(this);
        } else {
            et_name = findViewById(R.id.act_name);
            et_sign = findViewById(R.id.act_sign);
            et_name.setText(user.getNickname());
            // An empty signature leaves the field at its layout default.
            if (!TextUtils.isEmpty(user.getSign())) {
                et_sign.setText(user.getSign());
            }
        }
        btnsubmit = findViewById(R.id.email_sign_in_button);
        btnsubmit.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            LibAppManager.getAppManager().finishActivity(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.email_sign_in_button) {
            // The empty check runs on the raw text, and both values are trimmed afterwards.
            if(TextUtils.isEmpty(et_name.getText())){
                ts("昵称不能为空");
                return;
            }
            String name = et_name.getText().toString().trim();
            String sign = et_sign.getText().toString().trim();

            new NetTrafficImpl(getInstance()).modifyNikenameSign(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean o) {
                    // A false reply shows nothing and keeps the screen open.
                    if (o) {
                        ts("更新成功");
                        // Lets an Activity that started this one for a result know the account
                        // changed.
                        LibAccountModify.this.setResult(LibUtils.RESULT_CODE_MODIFY_USER_SUCCESS);
                        // Updates the local account only after the server accepts, so the cache
                        // matches what was saved.
                        ScyhAccountLib.getInstance().refreshAccount("nickname", name);
                        ScyhAccountLib.getInstance().refreshAccount("sign", sign);
                        LibAppManager.getAppManager().finishActivity(getInstance());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Shows the failure message and keeps the screen open so the user can retry.
                    LibUtils.toast(getInstance(), msg);
                }
            }, user.getId(), name, sign);
        }
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}

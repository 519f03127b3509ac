/*
 * Shows the account login screen: it validates a mobile-number account and a password of at least
 * six characters, then sends them to the server through NetTrafficImpl. On success it stores the
 * account and VIP state in ScyhAccountLib, caches the credentials in LibSpCache, starts a
 * background avatar download and returns a success result to the caller before finishing.
 * Registration, password reset and verify-code login run as child activities, and their results
 * come back through onActivityResult. The avatar shown beside the account field is read from a
 * file under the app's files directory whose name LibSpCache maps from the account.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.model.app.ClausePlicyModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.net.AvatorGetter;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.DialogUtil;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;
import cn.rennolor.scyh_account.utils.TimeUtils;

import com.itheima.roundedimageview.RoundedImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Date;

public class LibLogin extends LibBaseActivity {

    /**
     * Request codes for the three child screens; onActivityResult uses them to decide which result
     * arrived, so they must stay distinct.
     */
    private static final int START_LOGIN_CODE = 8;
    private static final int START_REGISTER_PAGE = 9003;
    private static final int START_RESET_PAGE = 9013;
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private RoundedImageView mRoundedView;
    private LinearLayout mCoordinatorLayout;
    private MaterialCheckBox cbAutoLogin;
    /**
     * Days an auto-login stays valid offline, taken from the app configuration; it stays 0 when no
     * app model is loaded.
     */
    private int offline_login_day = 0;
    /**
     * Static so that the static MyHandler can reach the live screen without holding a strong
     * reference; getInstance returns null once the reference is cleared.
     */
    private static SoftReference<Activity> activitySoftReference;
    private Handler handler = new MyHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_login);
        // Must be set before any getInstance call below, because the clause request and the avatar
        // lookup pass getInstance to LibSpCache.
        activitySoftReference = new SoftReference<>(this);
        mRoundedView = findViewById(R.id.login_rounded_view);
        mEmailView = findViewById(R.id.email);
        cbAutoLogin = findViewById(R.id.xcb_auto_login);
        Pojo_AppModel app = ScyhAccountLib.getInstance().getApp();
        if (app != null) {
            offline_login_day = app.getOffline_login_();
        }

        // Prefills the last successful login, which login stores on success; the password field
        // below is filled from the same cache.
        String userName = LibSpCache.getInstance(this).getUserName();
        if (!TextUtils.isEmpty(userName)) {
            mEmailView.setText(userName);
            initHDPortrait(userName);
        }
        mEmailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // an 11-digit mobile number: try to show the cached avatar
                if (s.toString().length() == 11) {
                    initHDPortrait(s.toString());
                } else {
                    mRoundedView.setImageDrawable(ContextCompat.getDrawable(LibLogin.this, R.drawable.libic_feedback_list_consumer));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordView = findViewById(R.id.password);
        mPasswordView.setText(LibSpCache.getInstance(this).getUserPass());
        Button mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(v -> {
            attemptLogin();
        });
        mCoordinatorLayout = findViewById(R.id.ly_login_rootview);
        // Returning false lets the touch continue to its normal target, while the root view takes
        // focus so the text fields lose it.
        mCoordinatorLayout.setOnTouchListener((v, event) -> {
            mCoordinatorLayout.setFocusable(true);
            mCoordinatorLayout.setFocusableInTouchMode(true);
            mCoordinatorLayout.requestFocus();
            return false;
        });
        findViewById(R.id.tv_user_regist).setOnClickListener(v -> {
            toRegist();
        });
        findViewById(R.id.tv_forget_pwd).setOnClickListener(v -> {
            toResetPwd();
        });
        findViewById(R.id.tv_login_verifycode).setOnClickListener(v -> {
            toLoginByVerifyCode();
        });
        // Only ever checks the box; an unchecked cache value leaves the box at whatever default
        // the layout gives it.
        if (LibSpCache.getInstance(getInstance()).isAutoLogin()) {
            cbAutoLogin.setChecked(true);
        }

        // Fetches the clause and policy texts and caches them. If the request fails, the message
        // is shown, and pressing the dialog's positive button closes the login screen.
        new NetTrafficImpl(getInstance()).clausePlicy(new NetTrafficImpl.ITrafficCallback<ClausePlicyModel>() {
            @Override
            public void onSuccess(ClausePlicyModel clausePlicyModel) {
                if (clausePlicyModel != null) {
                    LibSpCache.getInstance(getInstance()).saveClause(clausePlicyModel.getClause());
                    LibSpCache.getInstance(getInstance()).savePlicy(clausePlicyModel.getPlicy());
                }
            }

            @Override
            public void onFailure(String msg) {
                LibUtils.toast(getInstance(), msg);
                DialogUtil.singleButtomDialog(getInstance(), "抱歉", msg, (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        LibAppManager.getAppManager().finishActivity(getInstance());
                    }
                });
            }
        }, ScyhAccountLib.getInstance().getAppId());
    }

    private void toRegist() {
        Intent intent = new Intent(this, LibRegister.class);
        startActivityForResult(intent, START_REGISTER_PAGE);
    }

    private void toLoginByVerifyCode() {
        Intent intent = new Intent(this, LibVerifyCodeLogin.class);
        startActivityForResult(intent, START_LOGIN_CODE);
    }

    private void toResetPwd() {
        Intent intent = new Intent(this, LibResetPassword.class);
        startActivityForResult(intent, START_RESET_PAGE);
    }

    /**
     * Both fields are checked on every attempt, so both errors can show at once. Input is trimmed
     * first, so "  abc12 " becomes "abc12", which has five characters and is rejected as too
     * short.
     */
    private void attemptLogin() {

        mEmailView.setError(null);
        mPasswordView.setError(null);
        String account = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();

        boolean cancel = false;


        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError("密码不能为空");
            cancel = true;
        } else if (!isPasswordValid(password)) {
            mPasswordView.setError("密码不能少于6位");
            cancel = true;
        }
        if (TextUtils.isEmpty(account)) {
            mEmailView.setError("账户不能为空");
            cancel = true;
        } else if (!isEmailValid(account)) {
            mEmailView.setError("格式不对");
            cancel = true;
        }


        if (!cancel) {
            login(password, account);
        }
    }


    /**
     * Despite the name, the account must pass LibUtils.isMobile, the same mobile-number rule the
     * avatar lookup while typing relies on.
     */
    private boolean isEmailValid(String email) {
        return LibUtils.isMobile(email);
    }

    private boolean isPasswordValid(String password) {
        return password.length() >= 6;
    }

    /**
     * Looks up the cached file name for this account and shows that file from filesDir/avator if
     * it exists. Otherwise it shows the default consumer icon, which also covers an account with
     * no cached name.
     */
    private void initHDPortrait(String account) {
        String o = LibSpCache.getInstance(getInstance()).getAvator(account);
        File file = null;
        if ((!TextUtils.isEmpty(o)) && getInstance() != null) {
            String lacalPath = getInstance().getFilesDir().getAbsolutePath() + File.separator + "avator" + File.separator + o;
            file = new File(lacalPath);

        }
        if (file != null && file.exists()) {
            mRoundedView.setImageBitmap(LibUtils.getLoacalBitmap(file.getAbsolutePath()));
        } else {
            mRoundedView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.libic_feedback_list_consumer));
        }
    }


    /**
     * Runs asynchronously, so the result and finish happen only in the callbacks; a failure just
     * shows the server message and leaves the screen open for another try.
     */
    private void login(String pass, String account) {

        new NetTrafficImpl(getInstance()).login(new NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse>() {
            @Override
            public void onSuccess(Pojo_AccountResponse accountResponse) {

                AccountModel accountModel = new AccountModel(accountResponse);
                ScyhAccountLib.getInstance().saveLoginAccount(accountModel);
                ScyhAccountLib.getInstance().saveVip(accountResponse.getVip());

                // Reuses the intent that started this screen as the result data, adding
                // login_success so the caller can check it.
                Intent data = getIntent();
                data.putExtra("login_success", true);
                setResult(LibUtils.RESULT_CODE_LOGIN_SUCCESS, data);
                LibSpCache.getInstance(getInstance()).setUserName(account);
                LibSpCache.getInstance(getInstance()).setUserPass(pass);
                if (!TextUtils.isEmpty(accountResponse.getPortrait_()) && getInstance() != null) {
                    // The file is named by the account id, and MyHandler later records that id
                    // against the account name so initHDPortrait can find it from the typed
                    // number.
                    String path = getInstance().getFilesDir().getAbsolutePath() + File.separator + "avator" + File.separator + accountModel.getId();
                    String url = ScyhAccountLib.getPortraitPathStart() + accountModel.getAvator();
                    // Skipped when the response has no portrait, so no download starts and no
                    // avatar mapping is written.
                    new Thread(new AvatorGetter(handler, path, url)).start();
                }

                if (cbAutoLogin.isChecked()) {

                    // A non-negative offline_login_day stores a date that many days after now as
                    // the token, so 7 gives the date one week ahead, formatted by TimeUtils. A
                    // negative value removes any stored token instead.
                    if (offline_login_day >= 0) {
                        String date = TimeUtils.getStringDateByFormat(TimeUtils.dayAddDay(new Date(), offline_login_day));
                        LibSpCache.getInstance(getInstance()).setToken(date);
                    } else {
                        LibSpCache.getInstance(getInstance()).removeToken();
                    }
                    LibSpCache.getInstance(getInstance()).setAutoLogin(true);
                }
                LibAppManager.getAppManager().finishActivity(LibLogin.this);

            }

            @Override
            public void onFailure(String msg) {
                LibUtils.toast(getInstance(), msg);
            }
        }, account, pass, ScyhAccountLib.getInstance().getAppId());
    }

    /**
     * Returns the screen through the static soft reference rather than this, so it can be null if
     * the reference has been cleared.
     */
    @Override
    public Activity getInstance() {
        if (activitySoftReference != null)
            return activitySoftReference.get();
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_REGISTER_PAGE:
                if (resultCode == LibRegister.REGISTER_ACCESS) {
                    String account = data.getStringExtra("account");
                    mEmailView.setText(account);
                }
                break;
            case START_RESET_PAGE:
                if (resultCode == LibResetPassword.RESET_ACCESS) {
                    mEmailView.setText(data.getStringExtra("reset_account"));
                }
                break;
            case START_LOGIN_CODE:
                if (resultCode == LibUtils.RESULT_CODE_LOGIN_SUCCESS) {
                    setResult(LibUtils.RESULT_CODE_LOGIN_SUCCESS, data);
                    LibAppManager.getAppManager().finishActivity(this);
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // 0 is Activity.RESULT_CANCELED, so leaving with Back reports no login to the caller.
        setResult(0);
        super.onBackPressed();
    }

    /**
     * Static, so it holds no reference to the activity; it reaches the screen only through
     * activitySoftReference and does nothing when that has been cleared.
     */
    private static class MyHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            // avatar file has been written by AvatorGetter
            if (msg.what == 123) {
                AccountModel currentAccount = ScyhAccountLib.getInstance().getLoingAccount();
                if (currentAccount != null && activitySoftReference != null) {
                    Activity activity = activitySoftReference.get();
                    if (activity != null) {
                        // Maps the logged-in account name to its account id, the file name the
                        // download was written under, so the avatar shows on the next visit.
                        LibSpCache.getInstance(activity).saveAvator(currentAccount.getAccount(), ScyhAccountLib.getInstance().getLoginAccountId());
                    }
                }
            }
        }
    }

}

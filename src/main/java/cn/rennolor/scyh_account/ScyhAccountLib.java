/*
 * Central account, membership and networking facade for the library: initLib builds the single
 * instance, which at once fetches the app configuration from the server and sets up analytics and
 * SMS services, and every other call goes through getInstance. Account, app and membership data
 * are kept in fields and mirrored in LibSpCache, and the getters fall back to that cache when a
 * field is empty, so they also work offline. The membership checks ask the server first and, on
 * failure or without a connection, decide from the cached membership plus locally counted uses,
 * showing a popup guide when access is denied. The post methods wrap a JSON payload into an
 * encrypted request model and send it asynchronously.
 */
package cn.rennolor.scyh_account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.sms.SMSModel;
import cn.rennolor.scyh_account.model.vip.VipLimitsModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.net.NetExecutorService;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.ui.LibAutoLogin;
import cn.rennolor.scyh_account.ui.LibUserCenterMain;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.TimeUtils;
import cn.rennolor.scyh_account.utils.VipCheckPpView;
import cn.newmoneyfun.security.URLUtil;
import cn.newmoneyfun.traffic.client.NetTrafficClient4Android;
import cn.newmoneyfun.traffic.client.ResponseModelClient;
import cn.newmoneyfun.traffic.common.PsMap;
import cn.newmoneyfun.traffic.common.RequestModel;
import cn.newmoneyfun.traffic.common.ResponseHeadClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mob.MobSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.wildma.pictureselector.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

/**
 * Singleton holding login, app and membership state; getInstance must succeed, so initLib has to
 * run before any other use.
 */
public class ScyhAccountLib {

    /**
     * Replaced on every initLib call, so a second init discards the cached fields of the earlier
     * instance.
     */
    protected static ScyhAccountLib instance;
    private final String appId;
    /**
     * Account id kept apart from loingAccount so getLoginAccountId can fill it lazily;
     * setLoingAccount(null) clears it.
     */
    private String login_account_id;
    private AccountModel loingAccount;
    private Pojo_AppModel app;
    private VipResponseModel vip;
    private Context context;
    /**
     * Set only from the app configuration fetched in getAppFromServer, so it stays null until that
     * request succeeds and its SMS JSON parses.
     */
    private SMSModel smsConfig;

    /**
     * Syncs one metered feature's use with the server: the server gets the stored local count plus
     * one, and the local counter is reset only when the server answers true.
     */
    public void vipRefresh(Activity activity, int index) {
        if (LibUtils.isConnected(context)) {
            // Read before the request so the count sent includes the uses made while offline; for
            // a stored count of 2 the server receives 3.
            int localUse = LibSpCache.getInstance(context).getLocalUse(index);
            // The callback runs later, so the counter change happens after this method returns.
            new NetTrafficImpl(activity).vipRefresh(
                    new NetTrafficImpl.ITrafficCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean res) {
                            if (res) {
                                LibSpCache.getInstance(context).resetLocalUse(index);
                            } else {
                                // A false answer, a failure and the offline branch all leave the
                                // use on the local counter through saveLocalUse, which the offline
                                // checks in vipCheck compare with the cached quota.
                                LibSpCache.getInstance(context).saveLocalUse(index);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            LibSpCache.getInstance(context).saveLocalUse(index);
                        }
                    },
                    getLoginAccountId(), appId, index, localUse + 1);
        } else {
            LibSpCache.getInstance(context).saveLocalUse(index);
        }
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Changes only the in-memory fields; passing null also drops the cached id and membership so
     * the lazy getters reload them from LibSpCache.
     */
    public void setLoingAccount(AccountModel loingAccount) {
        this.loingAccount = loingAccount;
        if (loingAccount == null) {
            login_account_id = null;
            vip = null;
        }
    }

    /**
     * The map must not be null, since it is read before anything else; only its "UM" entry is used
     * here.
     */
    private ScyhAccountLib(Context context, String appId, Map<String, String> map) {
        this.context = context;
        this.appId = appId;
        // Makes sure the avatar folder under the app's files directory exists before any screen
        // writes into it.
        FileUtils.createOrExistsDir(context.getFilesDir() + File.separator + "avator");

        String UM = map.get("UM");
        if (UM != null) {
            initUM(UM);
        }

        // Starts the asynchronous app-configuration request, so getApp can still return the cached
        // or a null value just after initLib.
        getAppFromServer();
    }

    /**
     * Fetches the app record for appId, stores it through saveApp and, when it carries SMS
     * settings as JSON, parses them into smsConfig and initialises MobSDK.
     */
    private void getAppFromServer() {
        try {
            NetTrafficImpl trafficImpl = new NetTrafficImpl();
            trafficImpl.app(new NetTrafficImpl.ITrafficCallback<Pojo_AppModel>() {
                @Override
                public void onSuccess(Pojo_AppModel res) {
                    // A status of 1 throws inside the callback with a message, so the record is
                    // then neither saved nor used for SMS setup.
                    if (res.getStatus_() == 1) {
                        throw new RuntimeException("App出错,暂不能使用,请稍候再试");
                    }
                    saveApp(res);
                    // The SMS JSON is optional; a parse error is swallowed, leaving smsConfig as
                    // it was and MobSDK uninitialised.
                    if (!TextUtils.isEmpty(res.getJson_mob_())) {
                        try {
                            SMSModel smsModel = JSON.parseObject(res.getJson_mob_(), SMSModel.class);
                            if (smsModel != null) {
                                // Goes through getInstance, so it reaches whichever instance
                                // initLib created last, not necessarily this one.
                                ScyhAccountLib.getInstance().setSmsConfig(smsModel);
                                if (!TextUtils.isEmpty(smsModel.getApp_key_())
                                        && !TextUtils.isEmpty(smsModel.getApp_secret_())) {
                                    // MobSDK is initialised only when both key and secret are
                                    // non-empty.
                                    MobSDK.init(context, smsModel.getApp_key_(), smsModel.getApp_secret_());
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A failed fetch only shows a toast; getApp then relies on the copy left in
                    // LibSpCache by an earlier run.
                    LibUtils.toast(context, msg);
                }

            }, appId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up the Umeng analytics SDK with the given app key, logging on, process events on and
     * automatic page collection.
     */
    private void initUM(String UM) {
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(context, UM, "Umeng", 1, null);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Always builds a new instance, re-running directory setup, analytics init and the app-config
     * fetch.
     */
    public static synchronized void initLib(Context context, String appId, Map<String, String> map) {
        instance = new ScyhAccountLib(context, appId, map);
    }

    /**
     * Throws instead of returning null, both when initLib was never called and when it was called
     * with a null appId.
     */
    public static synchronized ScyhAccountLib getInstance() {
        if (instance == null)
            throw new RuntimeException("The module scyh_account is not initialized");
        else if (instance.appId == null) {
            throw new RuntimeException("The appId is null,need init again");
        } else {
            return instance;
        }
    }

    /**
     * Writes through to LibSpCache, so a later getApp on a fresh instance can still read it.
     */
    public void saveApp(Pojo_AppModel app) {
        this.app = app;
        LibSpCache.getInstance(context).saveApp(this.app);
    }

    /**
     * A null membership clears the field but leaves the stored copy, so the next getVip reloads
     * the old value from the cache.
     */
    public void saveVip(VipResponseModel vip) {
        this.vip = vip;
        if (vip != null) {
            LibSpCache.getInstance(context).saveVip(this.vip);
        }
    }

    /**
     * Lazy: the first call with an empty field loads from LibSpCache and keeps the result, which
     * may be null if nothing was stored.
     */
    public Pojo_AppModel getApp() {
        if (app != null) return app;
        return app = LibSpCache.getInstance(context).getApp();
    }

    public VipResponseModel getVip() {
        if (vip == null)
            vip = LibSpCache.getInstance(context).getVip();
        return vip;
    }

    public SMSModel getSmsConfig() {
        return smsConfig;
    }

    public void setSmsConfig(SMSModel smsConfig) {
        this.smsConfig = smsConfig;
    }

    /**
     * Fills the id from the current account only when it is empty; returns null when no account
     * exists and an empty string if reading throws.
     */
    public String getLoginAccountId() {
        try {
            if (TextUtils.isEmpty(this.login_account_id)) {
                AccountModel acc = getLoingAccount();
                if (acc != null) {
                    this.login_account_id = acc.getId();
                }
            }
            return this.login_account_id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The account must not be null; its JSON and its id are both written to LibSpCache so
     * getLoingAccount and the id survive a restart.
     */
    public void saveLoginAccount(AccountModel account) {
        loingAccount = account;
        login_account_id = loingAccount.getId();
        LibSpCache.getInstance(context).putLoginAccount(JSON.toJSONString(loingAccount));
        LibSpCache.getInstance(context).setLoginAccountId(loingAccount.getId());
    }

    /**
     * Loads and caches the account from its stored JSON on first use; a missing or empty entry and
     * a JSON parse error both end as null.
     */
    public AccountModel getLoingAccount() {
        try {
            if (loingAccount == null) {
                String s = LibSpCache.getInstance(context).getLoginAccount();
                if (s == null || s.isEmpty()) {
                    // Thrown only to jump to the catch below and return null.
                    throw new RuntimeException("no local user");
                }
                return loingAccount = JSON.parseObject(s, AccountModel.class);
            } else {
                return loingAccount;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets one declared field of the in-memory account by reflection and, when a field with that
     * name exists, saves the whole account again.
     */
    public void refreshAccount(String fieldName, Object value) {
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        boolean isChange = false;
        // Only an account already held in memory is changed; if none was loaded yet the call does
        // nothing, even when one is stored.
        if (loingAccount != null) {
            Field[] fs = loingAccount.getClass().getDeclaredFields();
            if (fs.length > 0) {
                for (Field f : fs) {
                    f.setAccessible(true);
                    if (f.getName().equals(fieldName)) {
                        try {
                            // A value of the wrong type for the field throws
                            // IllegalArgumentException, which the catch here does not handle.
                            f.set(loingAccount, value);
                            isChange = true;
                        } catch (IllegalAccessException illegalAccessException) {
                            illegalAccessException.printStackTrace();
                        }
                    }
                }
            }
            if (isChange) {
                saveLoginAccount(loingAccount);
            }
        }
    }

    /**
     * Warms the account and membership fields from LibSpCache without any network call.
     */
    public void offlineLogin() {
        getLoingAccount();
        getVip();
    }

    /*--------------------------------------APP功能启动----------------------------------------------*/

    /**
     * 启动登录界面
     *
     * @param activity    来源
     * @param requestCode 请求码
     */
    public void login(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LibAutoLogin.class);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Needs both a loaded account and a non-empty id; an account whose getId is empty counts as
     * logged out.
     */
    public boolean isLogin() {
        return getLoingAccount() != null && getLoginAccountId() != null
                && !getLoginAccountId().isEmpty();
    }

    /**
     * Falls back to the login screen with the same requestCode, so the caller's onActivityResult
     * must handle both outcomes.
     */
    public void userCenter(Activity activity, int requestCode) {
        if (isLogin()) {
            Intent intent = new Intent(activity, LibUserCenterMain.class);
            activity.startActivityForResult(intent, requestCode);
        } else {
            login(activity, requestCode);
        }
    }

    /**
     * Opens the user center only for a logged-in user; otherwise the pay button in the guide popup
     * does nothing.
     */
    private void toOpenVip(Activity context) {
        if (getLoingAccount() != null && getLoginAccountId() != null
                && !getLoginAccountId().isEmpty()) {
            Intent intent = new Intent(context, LibUserCenterMain.class);
            context.startActivity(intent);
        }
    }

    /**
     * 判断是否是会员，是会员时回调 onValidVip，否则显示会员引导界面
     */
    public void vipCheck(IVipCheckCallback callback, Activity activity) {
        // Without a connection the decision is made from cached data only, skipping the request.
        if (LibUtils.isConnected(activity)) {
            new NetTrafficImpl(activity).
                    vipCheck(new NetTrafficImpl.ITrafficCallback<VipResponseModel>() {
                @Override
                public void onSuccess(VipResponseModel res) {
                    // Online success trusts only the server flag; the response is not saved here,
                    // so the cached membership is left as it was.
                    if (res.getVip() == 1) {
                        callback.onValidVip();
                    } else {
                        showVioGuidScreen(activity);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // An app with vip_support_ of 0 needs no membership, so every user passes when
                    // the server cannot be reached.
                    if (getApp().getVip_support_() == 0) {
                        //  不需要做会员控制
                        callback.onValidVip();
                        return;
                    }
                    VipResponseModel vipResponseModel = getVip();
                    // Cached membership counts only while its limit date lies in the future.
                    if (validVipByDay(vipResponseModel)) {
                        if (callback != null) {
                            callback.onValidVip();
                            return;
                        }
                    }
                    showVioGuidScreen(activity);
                }
            }, getLoginAccountId(), appId);
        } else {
            if (getApp().getVip_support_() == 0) {
                //  不需要做会员控制
                callback.onValidVip();
                return;
            }
            if (validVipByDay(getVip()) && callback != null) {
                callback.onValidVip();
                return;
            }
            showVioGuidScreen(activity);
        }
    }

    /**
     * True only for a membership flagged 1 with a parsable limit after the current time; a limit
     * one second past now passes, one already past fails.
     */
    private boolean validVipByDay(VipResponseModel vipResponseModel) {
        if (vipResponseModel != null) {
            if (vipResponseModel.getVip() == 1 && !TextUtils.isEmpty(vipResponseModel.getLimit())) {
                Date endDate = TimeUtils.getDateFromString(vipResponseModel.getLimit());
                if (endDate != null) {
                    Date now = new Date();
                    return endDate.after(now);
                }
            }
        }
        return false;
    }

    /**
     * Quota-based check for one product: access needs an active, metered membership and uses left
     * for the product at index.
     */
    public void vipCheck(IVipCheckCallback callback, Activity activity, int index) {
        if (LibUtils.isConnected(activity)) {
            new NetTrafficImpl(activity).
                    vipCheck(new NetTrafficImpl.ITrafficCallback<VipResponseModel>() {
                @Override
                public void onSuccess(VipResponseModel res) {
                    // Online, the server's left count must be above zero; for example left 0 shows
                    // the guide even for an active member.
                    if (res.getVip() == 1 && res.isCaculate()) {
                        // The product at index must exist in the returned products, or the lookup
                        // itself throws.
                        VipLimitsModel vipLimit = res.getProducts().get(index);
                        if (vipLimit != null && vipLimit.getLeft() > 0) {
                            callback.onValidVip();
                            return;
                        }
                    }
                    showVioGuidScreen(activity);
                }

                @Override
                public void onFailure(String msg) {
                    if (getApp().getVip_support_() == 0) {
                        //  不需要做会员控制
                        callback.onValidVip();
                        return;
                    }
                    VipResponseModel vipResponseModel = getVip();
                    // Offline or after a failed request, the cached left count is compared with
                    // the uses recorded locally since the last sync.
                    if (vipResponseModel != null && vipResponseModel.getVip() == 1
                            && vipResponseModel.isCaculate()) {
                        VipLimitsModel vipLimit = vipResponseModel.getProducts().get(index);
                        // With a cached left of 5, stored local uses of 3 pass and 5 do not,
                        // because the comparison is strictly greater.
                        if (vipLimit != null && vipLimit.getLeft() > LibSpCache
                                .getInstance(context).getLocalUse(index)) {
                            if (callback != null) {
                                callback.onValidVip();
                            }
                            return;
                        }
                    }
                    showVioGuidScreen(activity);
                }
            }, getLoginAccountId(), appId);
        } else {
            if (getApp().getVip_support_() == 0) {
                //  不需要做会员控制
                callback.onValidVip();
                return;
            }
            VipResponseModel vipResponseModel = getVip();
            if (vipResponseModel != null && vipResponseModel.getVip() == 1
                    && vipResponseModel.isCaculate()) {
                VipLimitsModel vipLimit = vipResponseModel.getProducts().get(index);
                if (vipLimit != null && vipLimit.getLeft() > LibSpCache
                        .getInstance(context).getLocalUse(index)) {
                    if (callback != null) {
                        callback.onValidVip();
                    }
                    return;
                }
            }
            showVioGuidScreen(activity);
        }
    }

    // 创建会员引导界面
    public void showVioGuidScreen(Activity activity) {
        // Only a click on the pay-vip button does anything; clicks on other views in the popup are
        // ignored.
        View.OnClickListener onClickListener =
                view -> {
                    if (view.getId() == R.id.btn_pay_vip) {
                        toOpenVip(activity);
                    }
                };
        // The same fixed text is shown for every refusal, whether the cause is no membership, an
        // expired one or an exhausted quota.
        new VipCheckPpView(activity, onClickListener,
                "请求失败,当前不是会员或会员过期或者使用量已不足,请重新开通购买后再试,谢谢...").showPopup();
    }

    // 登录回调接口
    public interface ILoginCallback {
        void success();

        void failed();
    }

    // 用户中心回调接口
    public interface IUserCenterCallback {
        void onLogout();

        void onUnregister();
    }

    // 会员校验回调接口
    public interface IVipCheckCallback {
        void onValidVip();
    }

    // 登录回调
    public void onLoginCallback(ILoginCallback cb, int target, int requestCode,
                                int resultCode, Intent data) {
        // Ignores results for other request codes, so one onActivityResult can pass every result
        // through this method.
        if (requestCode == target) {
            if (resultCode == LibUtils.RESULT_CODE_LOGIN_SUCCESS) {
                // Success needs both the success result code and a true "login_success" extra; the
                // success code without that extra calls neither callback.
                if (data != null && (data.getBooleanExtra("login_success", false))) {
                    if (cb != null)
                        cb.success();
                }
            } else {
                // Any other result code, including a user cancel, counts as a failure.
                if (cb != null)
                    cb.failed();
            }
        }
    }

    // 用户中心回调
    public void onUserCenterCallback(IUserCenterCallback cb, int target,
                                     int requestCode, int resultCode, Intent data) {
        // The two result codes are checked separately, but a single result code can only match one
        // of them.
        if (requestCode == target) {
            if (resultCode == LibUtils.RESULT_CODE_LOGOUT) {
                if (cb != null)
                    cb.onLogout();
            }
            if (resultCode == LibUtils.RESULT_CODE_UNREGISTER) {
                if (cb != null)
                    cb.onUnregister();
            }
        }
    }

    /**
     * 统一数据网络请求
     *
     * @param subRUL   请求API
     * @param biz      业务类型
     * @param jsonPams 参数
     * @param callback 回调
     */
    public void post(String subRUL, String biz, JSONObject jsonPams,
                     NetTrafficImpl.ITrafficCallback<String> callback) throws Exception {
        // Sends without an activity and without a waiting dialog, using status 12.
        post(null, false, 12, subRUL, biz, jsonPams, callback);
    }

    /**
     * 统一数据网络请求
     *
     * @param activity 弹出等待框
     * @param subRUL   请求API
     * @param biz      业务类型
     * @param jsonPams 参数
     * @param callback 回调
     */
    public void post(Activity activity, String subRUL, String biz, JSONObject jsonPams,
                     NetTrafficImpl.ITrafficCallback<String> callback) throws Exception {
        // Same as the full overload with status 12 and no waiting dialog; the activity is passed
        // on to the executor.
        post(activity, false, 12, subRUL, biz, jsonPams, callback);
    }

    /**
     * jsonPams must not be null; the result reaches the callback asynchronously, and exceptions
     * while building the request are thrown to the caller.
     */
    public void post(Activity activity, Boolean showWaite, int status, String subRUL, String biz,
                     JSONObject jsonPams, NetTrafficImpl.ITrafficCallback<String> callback) throws Exception {
        // Builds the request model from biz and the JSON payload with buildByDES, the fixed key
        // string and an empty PsMap.
        RequestModel requestModel = NetTrafficClient4Android
                .buildByDES(biz, jsonPams.toJSONString(),
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiTXJSNgdjXjQ5U/p2g//etNQ7izg6rAgvoQ8XilhvxGoSZi55Usb1f+VIlbtVavKUNd3m19ZBjwU8HLHxKIuML5Ci07b420TFY69AaJEq6VFTGKBa/FSK7hZh9Sjmrl6LzSHZberuBxtO24Mt2XoAM275XNAo4kqun8zbkHg6sQIDAQAB",
                        new PsMap());
        // The whole request model is serialised to JSON and URL-encoded as UTF-8 before posting.
        String encode = URLUtil.encode(JSON.toJSONString(requestModel), "UTF-8");
        // Gets the executor for this status and waiting-dialog flag and posts the encoded body to
        // subRUL.
        NetExecutorService.getInstance(status, showWaite)
                .requestPostAsync(activity, new NetExecutorService.IHttpRequestCallback() {
                    @Override
                    public void onNetCallback(String returnStr) {
                        try {
                            // 解密数据
                            ResponseModelClient responseModelClient = NetTrafficClient4Android
                                    .analyseResponse(requestModel.getHead().getTs(),
                                            returnStr,
                                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiTXJSNgdjXjQ5U/p2g//etNQ7izg6rAgvoQ8XilhvxGoSZi55Usb1f+VIlbtVavKUNd3m19ZBjwU8HLHxKIuML5Ci07b420TFY69AaJEq6VFTGKBa/FSK7hZh9Sjmrl6LzSHZberuBxtO24Mt2XoAM275XNAo4kqun8zbkHg6sQIDAQAB");
                            ResponseHeadClient headPo = responseModelClient.getHead();
                            // A head marked unsuccessful passes its code and message to
                            // onException, so the caller sees the server's message through
                            // onFailure.
                            if (headPo.isSuccess()) {
                                // 处理返回结果
                                callback.onSuccess(responseModelClient.getBody());
                            } else {
                                // 提示返回结果的异常信息
                                onException(headPo.getCode(), headPo.getMessage());
                            }
                        } catch (Exception exception) {
                            // 返回请求数据错误
                            onException(-1, exception.getMessage());
                        }
                    }

                    @Override
                    public void onException(int errorCode, String msg) {
                        // The error code is dropped here; callers only receive the message text.
                        callback.onFailure(msg);
                    }
                }, subRUL, encode);
    }


    /**
     * Reports an advertisement event for this app by name, count and shown flag; the result is
     * only logged.
     */
    public void advReport(String name, int times, int isShow) {
        new NetTrafficImpl().advReport(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean res) {
                Log.v("ADV_REPORT", String.valueOf(res));
            }

            @Override
            public void onFailure(String msg) {
                Log.e("ADV_REPORT", msg);
            }
        }, appId, name, times, isShow);
    }

    /**
     * Portrait URLs are built from the current server root, so they follow the scyh_account.server
     * property.
     */
    public static String getPortraitPathStart() {
        return getServerRoot() + "/data/often_apps/sc_account_lib/portrait/";
    }

    /**
     * The account server's root address; the system property scyh_account.server points it at
     * another host.
     */
    public static String getServerRoot() {
        // Read on every call, so a property set after startup changes every later URL.
        return System.getProperty("scyh_account.server", "http://203.0.113.10:8080");
    }


}

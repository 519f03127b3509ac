/*
 * Keeps the account library's saved state in one SharedPreferences file through
 * SharedPreferencesHelper. It stores app and VIP models as fastjson strings, agreement texts,
 * login details, avatar paths under caller-chosen keys, and per-group use counters. getInstance
 * caches one instance built from the application context, while the public constructor can still
 * create others over the same file. Getters fall back to empty strings, false, 0 or null when a
 * key is missing. clear wipes the whole file and resets the library's logged-in account.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;

import com.alibaba.fastjson.JSON;

/**
 * 使用SharedPreference方式获取保存的一些数据
 */
public class LibSpCache {

    /**
     * Name of the preferences file; the fixed keys, the avatar keys and the p_ counters all live
     * in it, so clear removes them together.
     */
    private static final String ACCOUNT_CONFIG_FILE_NAME = "scyh_account_library_config";
    private static final String SP_KEY_PLICY = "app_plicy";
    private static final String SP_KEY_CLAUSE = "app_clause";
    private static final String SP_KEY_ORDER_AGREEMENT = "order_agreement";
    private static final String SP_KEY_APP = "scyh_app_json";
    private static final String SP_KEY_USER_AUTO_LOGIN = "user_auto_login";
    private static final String SP_KEY_ACCOUNT = "user_json";
    private static final String SP_KEY_ACCOUNT_ID = "login_account_id";
    private static final String SP_KEY_ACCOUNT_TOKEN = "user_token";
    private static final String SP_KEY_USER_ACCOUNT = "user_account";
    private static final String SP_KEY_USER_PASSWORD = "user_password";
    private static final String SP_KEY_VIP = "vip_json";


    private static LibSpCache instance;

    private SharedPreferencesHelper sp;

    /**
     * The application context is stored so the cached instance does not hold on to the calling
     * Activity.
     */
    public static LibSpCache getInstance(Context context) {
        if (instance == null) {
            instance = new LibSpCache(context.getApplicationContext());
        }
        return instance;
    }



    public LibSpCache(Context context) {
        sp = new SharedPreferencesHelper(context, ACCOUNT_CONFIG_FILE_NAME);
    }

    public void saveApp(Pojo_AppModel app) {
        sp.put(SP_KEY_APP, JSON.toJSONString(app));
    }

    /**
     * Returns null both when nothing was saved and when the stored JSON does not parse into
     * Pojo_AppModel, so callers cannot tell the two cases apart.
     */
    public Pojo_AppModel getApp() {
        String app_str = (String) sp.getSharedPreference(SP_KEY_APP, "");
        if (!TextUtils.isEmpty(app_str)) {
            try {
                return JSON.parseObject(app_str, Pojo_AppModel.class);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public void saveClause(String content) {
        sp.put(SP_KEY_CLAUSE, content);
    }

    public String getClause() {
        return (String) sp.getSharedPreference(SP_KEY_CLAUSE, "");
    }

    public void savePlicy(String content) {
        sp.put(SP_KEY_PLICY, content);
    }

    public String getPlicy() {
        return (String) sp.getSharedPreference(SP_KEY_PLICY, "");
    }


    public void saveOrderAgreement(String content) {
        sp.put(SP_KEY_ORDER_AGREEMENT, content);
    }

    public String getAgreement() {
        return (String) sp.getSharedPreference(SP_KEY_ORDER_AGREEMENT, "");
    }

    /**
     * The caller's local_avator_path is used directly as the key, so it shares one key space with
     * the fixed keys above, and a matching name would overwrite them.
     */
    public void saveAvator(String local_avator_path, String avator_path) {
        sp.put(local_avator_path, avator_path);
    }

    public String getAvator(String local_avator_path) {
        return (String) sp.getSharedPreference(local_avator_path, "");
    }


    /**
     * Removes every key in the file, not only login data, then clears the library's in-memory
     * account by passing null.
     */
    public void clear() {
        sp.clear();
        ScyhAccountLib.getInstance().setLoingAccount(null);
    }

    public boolean isAutoLogin() {
        return (boolean) sp.getSharedPreference(SP_KEY_USER_AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean autoLogin) {
        sp.put(SP_KEY_USER_AUTO_LOGIN, autoLogin);
    }

    public String getLoginAccount() {
        // Unlike the other string getters this one defaults to null, so a missing login record
        // reads as null rather than empty.
        return (String) sp.getSharedPreference(SP_KEY_ACCOUNT, null);
    }

    public void putLoginAccount(String loginSuccessStr) {
        sp.put(SP_KEY_ACCOUNT, loginSuccessStr);
    }

    public String getToken() {
        return (String) sp.getSharedPreference(SP_KEY_ACCOUNT_TOKEN, "");
    }

    public void setToken(String token) {
        sp.put(SP_KEY_ACCOUNT_TOKEN, token);
    }

    public void removeToken() {
        sp.remove(SP_KEY_ACCOUNT_TOKEN);
    }

    public String getUserName() {
        return (String) sp.getSharedPreference(SP_KEY_USER_ACCOUNT, "");
    }

    public void setUserName(String accountId) {
        sp.put(SP_KEY_USER_ACCOUNT, accountId);
    }

    public String getUserPass() {

        return (String) sp.getSharedPreference(SP_KEY_USER_PASSWORD, "");
    }

    public void setUserPass(String pass) {
        sp.put(SP_KEY_USER_PASSWORD, pass);
    }


    /**
     * Read, increment, write: a group that was never counted reads 0 and is stored as 1, and the
     * next call stores 2.
     */
    public void saveLocalUse(int groupId) {
        String key = getLocalUseKey(groupId);
        int useNum = (int) sp.getSharedPreference(key, 0);
        useNum++;

        sp.put(key, useNum);
    }


    public void resetLocalUse(int groupId) {
        String key = getLocalUseKey(groupId);
        sp.remove(key);
    }

    public int getLocalUse(int groupId) {
        String key = getLocalUseKey(groupId);
        return (int) sp.getSharedPreference(key, 0);
    }

    /**
     * Builds the per-group counter key; for example, groupId 7 gives "p_7".
     */
    private String getLocalUseKey(int groupId) {
        return "p_" + groupId;
    }

    public void saveVip(VipResponseModel vipResponseModel) {
        sp.put(SP_KEY_VIP,JSON.toJSONString(vipResponseModel));
    }


    /**
     * Follows the same null-on-missing-or-unparseable rule as getApp, applied to VipResponseModel.
     */
    public VipResponseModel  getVip() {
        String vip_str = (String) sp.getSharedPreference(SP_KEY_VIP, "");
        if (!TextUtils.isEmpty(vip_str)) {
            try {
                return JSON.parseObject(vip_str, VipResponseModel.class);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }

    }

    public String getLoginAccountId() {
        return (String) sp.getSharedPreference(SP_KEY_ACCOUNT_ID, "");
    }

    public void setLoginAccountId(String loginAccountId) {
        sp.put(SP_KEY_ACCOUNT_ID, loginAccountId);
    }
}

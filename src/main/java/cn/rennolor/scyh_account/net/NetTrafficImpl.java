/*
 * Sends the library's account, VIP, app-info, feedback and ad-report requests to one server
 * endpoint as encrypted, URL-encoded POSTs, and hands the decoded result to a caller-supplied
 * ITrafficCallback. A request method first puts its arguments into a fastjson JSONObject. It wraps
 * that with NetTrafficClient4Android.buildByDES under the name of an apis constant and the shared
 * key, serializes and URL-encodes the RequestModel, and posts it through the NetExecutorService
 * singleton. The answer arrives later in an anonymous IHttpRequestCallback, which runs it through
 * analyseResponse with the timestamp from the same request's head, checks the head and maps the
 * body onto the caller's callback. The five profile setters funnel through modifyUserCommon, and
 * the Activity in context is shared by all requests for the executor, toasts and dialogs.
 */
package cn.rennolor.scyh_account.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.model.app.ClausePlicyModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.product.PriceInitModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.utils.DialogUtil;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.newmoneyfun.security.URLUtil;
import cn.newmoneyfun.traffic.client.NetTrafficClient4Android;
import cn.newmoneyfun.traffic.client.ResponseModelClient;
import cn.newmoneyfun.traffic.common.PsMap;
import cn.newmoneyfun.traffic.common.RequestModel;
import cn.newmoneyfun.traffic.common.ResponseHeadClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * One instance serves both interfaces, so user and VIP calls can share it; its only per-instance
 * state is the Activity and the endpoint URL fixed at construction.
 */
public class NetTrafficImpl implements IUserTraffic, IVipTraffic {
    // Server public key
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiTXJSNgdjXjQ5U/p2g//etNQ7izg6rAgvoQ8XilhvxGoSZi55Usb1f+VIlbtVavKUNd3m19ZBjwU8HLHxKIuML5Ci07b420TFY69AaJEq6VFTGKBa/FSK7hZh9Sjmrl6LzSHZberuBxtO24Mt2XoAM275XNAo4kqun8zbkHg6sQIDAQAB";
    /**
     * Evaluated once per instance, at construction, by appending the fixed path to
     * ScyhAccountLib.getServerRoot(). An instance created before the server root is set keeps the
     * earlier value. Every method posts to this same URL; the operation is chosen by the apis name
     * inside the request, not by the path.
     */
    private final String REQUEST_URL = ScyhAccountLib.getServerRoot() + "/account-server/api/common/v2";

    /**
     * Left null by the no-argument constructor. Every request passes it to NetExecutorService, and
     * the error toasts and the unregister dialog reach it through NetTrafficImpl.this.context.
     */
    protected Activity context;

    /**
     * Creates an instance without an Activity; context stays null until something assigns it.
     */
    public NetTrafficImpl() {
    }

    /**
     * Stores the Activity that is used for posting requests and for the toasts and dialog produced
     * from their responses.
     */
    public NetTrafficImpl(Activity ctx) {
        context = ctx;
    }

    /**
     * Each constant's name() is sent verbatim as the action name given to buildByDES, so these
     * names are part of the wire protocol. Renaming a constant, even only changing its case,
     * changes the request the server receives.
     */
    public enum apis {
        account_login,
        account_register,
        account_reset_password,
        account_modify,
        app_get,
        account_login_verify_code,
        pay_inits_get,
        vip_open,
        vip_check,
        vip_use_refresh,
        feedback,
        unregister,
        account_check,
        adv_report,
        get_clause_plicy
    }

    /**
     * Result channel for the asynchronous calls. onSuccess carries a parsed body model, true, or
     * an integer code, depending on the method. onFailure carries the server head message or an
     * exception message, which is null when the exception has none.
     */
    public interface ITrafficCallback<O> {
        void onFailure(final String message);

        void onSuccess(final O t);
    }

    /**
     * Logs in with account, password and app code, and parses a successful body into
     * Pojo_AccountResponse. The other request methods repeat these same steps, described here
     * once.
     */
    @Override
    public void login(final ITrafficCallback<Pojo_AccountResponse> callback, final String account, final String password, final String os_app) {
        try {
            // Keys must match what the server reads for account_login; the os_app argument travels
            // under "app".
            JSONObject jo = new JSONObject();
            jo.put("account", account);
            jo.put("password", password);
            jo.put("app", os_app);
            // Besides the action name, JSON text and key, buildByDES takes a PsMap of extra
            // parameters, empty here and everywhere except advReport. The request is final because
            // the response callback reads its head timestamp again.
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.account_login.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            // fastjson serializes the RequestModel, and the JSON text is URL-encoded as UTF-8;
            // this string is the whole POST body.
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            // Returns at once; the outcome is delivered later to onNetCallback, or to onException
            // when the executor reports an error.
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        // The timestamp from this request's own head goes to analyseResponse with
                        // the raw HTTP text and the key, so each response is analysed against the
                        // request that produced it.
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        // A successful head means the body holds the result JSON; otherwise the
                        // server's message goes to onFailure as-is, with no toast.
                        if (head.isSuccess()) {
                            // If the body does not fit the model, parseObject throws and the catch
                            // below reports it like any other error.
                            Pojo_AccountResponse ar = JSON.parseObject(response.getBody(), Pojo_AccountResponse.class);
                            callback.onSuccess(ar);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        // Decoding and parsing errors are routed into onException with code -1, so
                        // they produce the same toast and onFailure as a transport error.
                        onException(-1, e.getMessage());
                    }
                }

                // Shows the message as a toast and then reports it through onFailure; the code
                // argument is ignored.
                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            // Exceptions raised while building, encoding or handing over the request skip the
            // network path and reach onFailure directly, without a toast.
            callback.onFailure(ex.getMessage());
        }
    }

    /**
     * Registers an account with account and password only, with no app code, unlike login. On
     * success the body is ignored and the callback receives true.
     */
    @Override
    public void register(final ITrafficCallback<Boolean> callback, final String account, final String password) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("account", account);
            jo.put("password", password);
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.account_register.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            callback.onFailure(ex.getMessage());
        }
    }

    @Override
    public void loginVerifyCode(final ITrafficCallback<Pojo_AccountResponse> callback, final String account, final String os_app) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("account", account);
            jo.put("app", os_app);
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.account_login_verify_code.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            Pojo_AccountResponse ar = JSON.parseObject(response.getBody(), Pojo_AccountResponse.class);
                            callback.onSuccess(ar);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            callback.onFailure(ex.getMessage());
        }
    }

    /**
     * Sends the new password for the account under account_reset_password; success yields true and
     * the body is ignored.
     */
    @Override
    public void resetPassword(final ITrafficCallback<Boolean> callback, final String account, final String password) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("account", account);
            jo.put("password", password);
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.account_reset_password.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            callback.onFailure(ex.getMessage());
        }
    }

    @Override
    public void modifyPhone(final ITrafficCallback<Boolean> callback, final String accountId, final String phone) {
        JSONObject jo = new JSONObject();
        jo.put("account_", phone);
        modifyUserCommon(callback, accountId, jo);
    }

    @Override
    public void modifyEmail(final ITrafficCallback<Boolean> callback, final String accountId, final String email) {
        JSONObject jo = new JSONObject();
        jo.put("email_", email);
        modifyUserCommon(callback, accountId, jo);
    }

    @Override
    public void modifyGender(final ITrafficCallback<Boolean> callback, final String accountId, final int gender) {
        JSONObject jo = new JSONObject();
        jo.put("gender_", gender);
        modifyUserCommon(callback, accountId, jo);
    }

    @Override
    public void modifyNikenameSign(final ITrafficCallback<Boolean> callback, final String accountId, final String nick_name, final String sign) {
        JSONObject jo = new JSONObject();
        jo.put("nick_name_", nick_name);
        jo.put("sign_", sign);
        modifyUserCommon(callback, accountId, jo);
    }

    @Override
    public void modifyAvator(final ITrafficCallback<Boolean> callback, final String accountId, final String base64img) {
        JSONObject jo = new JSONObject();
        jo.put("portrait_", base64img);
        modifyUserCommon(callback, accountId, jo);
    }

    @Override
    public void clausePlicy(final ITrafficCallback<ClausePlicyModel> callback, String app) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("app", app);
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.get_clause_plicy.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            ClausePlicyModel ar = JSON.parseObject(response.getBody(), ClausePlicyModel.class);
                            callback.onSuccess(ar);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            callback.onFailure(ex.getMessage());
        }
    }

    @Override
    public void feedback(final ITrafficCallback<Boolean> callback, final String account, final String os_App, final String content, final String phone) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("account", account);
            jo.put("content", content);
            jo.put("app", os_App);
            jo.put("phone", phone);
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.feedback.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            callback.onFailure(ex.getMessage());
        }
    }

    @Override
    public void unRegister(final ITrafficCallback<Integer> callback, final String account, final String app) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("account", account);
            jo.put("app", app);
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.unregister.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            callback.onSuccess(0);
                        } else {
                            // Code 1007 is handled specially. Every other failure code is passed
                            // through onSuccess unchanged, so callers must inspect the integer
                            // rather than rely on onFailure.
                            switch (head.getCode()) {
                                case 1007:
                                    // For 1007 the body is read as a JSON array of strings. An
                                    // empty body, or an array with no entries, falls back to
                                    // onSuccess(1007).
                                    if (!TextUtils.isEmpty(response.getBody())) {
                                        List<String> list = JSON.parseArray(response.getBody(), String.class);
                                        if (list != null && list.size() > 0) {
                                            // Each entry is followed by "#\r\n", so ["A","B"]
                                            // becomes "A#\r\nB#\r\n" and each entry sits on its
                                            // own line of the dialog text.
                                            StringBuffer sbf = new StringBuffer();
                                            for (String i : list) {
                                                sbf.append(i);
                                                sbf.append("#\r\n");
                                            }
                                            // The dialog tells the user that the account was
                                            // removed from the current app but is still signed in
                                            // to the listed apps. It asks the user to sign in to
                                            // each of them and delete it there; once all are
                                            // deleted, the account is removed automatically.
                                            DialogUtil.singleButtomDialog(NetTrafficImpl.this.context, "账户清空失败", "当前App的当前账户已经删除,但您的账户还登录了以下App\r\n" +
                                                    sbf.toString() + "请逐个登录后删除,待全部删除后账户自动删除.", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                    // The callback fires only from the button, and it
                                                    // reports 0, the same value as a full success.
                                                    callback.onSuccess(0);
                                                }
                                            });
                                        } else {
                                            // A 1007 that lists nothing is passed on as the bare
                                            // code, so the caller can still tell it apart from
                                            // success.
                                            callback.onSuccess(1007);
                                        }
                                    } else {
                                        callback.onSuccess(1007);
                                    }
                                    break;
                                default:
                                    callback.onSuccess(head.getCode());
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            callback.onFailure(ex.getMessage());
        }
    }

    @Override
    public void userCheck(final ITrafficCallback<Integer> callback, final String account) {
        // Building the JSON happens before the try, so the catch below covers only request
        // building, encoding and posting.
        JSONObject jo = new JSONObject();
        jo.put("account", account);
        try {
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.account_check.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        // For 1004 the server's message is shown as a toast, and the callback is
                        // not invoked on that path.
                        if (head.getCode() == 1004) {
                            LibUtils.toast(NetTrafficImpl.this.context, head.getMessage());
                        } else {
                            callback.onSuccess(0);
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception e) {
            // The stack trace is printed before the message is reported, unlike the methods that
            // build their JSON inside the try.
            e.printStackTrace();
            callback.onFailure(e.getMessage());
        }
    }

    /**
     * Shared by the five profile setters. The changed fields arrive as a ready-made args object
     * and are nested beside accountId, so one account_modify request can carry any set of fields.
     * Success yields true and the body is ignored.
     */
    private void modifyUserCommon(final ITrafficCallback<Boolean> callback, final String accountId, final JSONObject args) {
        JSONObject jo = new JSONObject();
        jo.put("accountId", accountId);
        // args is stored as a nested object, not as text. For example, modifyGender with 1
        // serializes to {"accountId":"<id>","args":{"gender_":1}} before encryption.
        jo.put("args", args);
        try {
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.account_modify.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage());
        }
    }

    @Override
    public void vipOpen(final ITrafficCallback<VipResponseModel> callback, final String accountId, final String trade_no, final int product_id) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("account_id_", accountId);
            jo.put("trade_no_", trade_no);
            jo.put("product_id_", product_id);
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.vip_open.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            VipResponseModel vr = JSON.parseObject(response.getBody(), VipResponseModel.class);
                            callback.onSuccess(vr);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            callback.onFailure(ex.getMessage());
        }
    }

    @Override
    public void vipCheck(final ITrafficCallback<VipResponseModel> callback, final String accountId, final String appCode) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("account_id_", accountId);
            jo.put("app", appCode);
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.vip_check.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            VipResponseModel vr = JSON.parseObject(response.getBody(), VipResponseModel.class);
                            callback.onSuccess(vr);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            callback.onFailure(ex.getMessage());
        }
    }

    @Override
    public void advReport(final ITrafficCallback<Boolean> callback, final String app_code, final String from, final int type, final int operate) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("app", app_code);
            jo.put("from", from);
            jo.put("type", type);
            jo.put("operate", operate);
            // This is the only request that puts an entry into the PsMap; the chained add attaches
            // a version entry before the request is built.
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.adv_report.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap().add("version", ""));
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            callback.onFailure(ex.getMessage());
        }
    }

    @Override
    public void app(final ITrafficCallback<Pojo_AppModel> callback, final String app_name) throws Exception {
        try {
            JSONObject jo = new JSONObject();
            jo.put("app", app_name);
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.app_get.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            // A successful body parses into Pojo_AppModel, which the caller
                            // receives unchanged.
                            Pojo_AppModel amodel = JSON.parseObject(response.getBody(), Pojo_AppModel.class);
                            callback.onSuccess(amodel);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            callback.onFailure(ex.getMessage());
        }
    }

    @Override
    public void getPayData(final ITrafficCallback<PriceInitModel> callback, final String app) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("app", app);
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.pay_inits_get.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            PriceInitModel amodel = JSON.parseObject(response.getBody(), PriceInitModel.class);
                            callback.onSuccess(amodel);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                    LibUtils.toast(NetTrafficImpl.this.context, message);
                    callback.onFailure(message);
                }
            }, REQUEST_URL, body);
        } catch (Exception ex) {
            callback.onFailure(ex.getMessage());
        }
    }

    @Override
    public void checkUpdate(final ITrafficCallback<Boolean> callback) {
        //不实现
    }

    @Override
    public void vipRefresh(final ITrafficCallback<Boolean> callback, final String accountId, final String app_code, final int detailId, final int timeSpan) {
        // The JSON is built outside the try, so only request building, encoding and posting fall
        // under the catch below.
        JSONObject jo = new JSONObject();
        jo.put("account_id_", accountId);
        jo.put("app", app_code);
        jo.put("product_detail_id_", detailId);
        jo.put("count_", timeSpan);
        try {
            final RequestModel request = NetTrafficClient4Android.buildByDES(apis.vip_use_refresh.name(), jo.toJSONString(), RSA_PUBLIC_KEY, new PsMap());
            String body = URLUtil.encode(JSON.toJSONString(request), "UTF-8");
            NetExecutorService.getInstance().requestPostAsync(context, new NetExecutorService.IHttpRequestCallback() {
                @Override
                public void onNetCallback(final String httpResult) {
                    try {
                        ResponseModelClient response = NetTrafficClient4Android.analyseResponse(request.getHead().getTs(), httpResult, RSA_PUBLIC_KEY);
                        ResponseHeadClient head = response.getHead();
                        if (head.isSuccess()) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure(head.getMessage());
                        }
                    } catch (Exception e) {
                        onException(-1, e.getMessage());
                    }
                }

                @Override
                public void onException(int code, String message) {
                }
            }, REQUEST_URL, body);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage());
        }
    }
}

// Stand-in for the account server the account library talks to: state in memory, HTTP on 127.0.0.1. Not the real service.
package standin;

import cn.newmoneyfun.traffic.common.RequestModel;
import cn.newmoneyfun.traffic.common.TrafficCodec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AccountServer {
    private static final String V2 = "/account-server/api/common/v2";
    private static final String UPLOAD = "/account-server/api/common/upload_avator/";
    private static final String PORTRAIT = "/data/often_apps/sc_account_lib/portrait/";
    private static final String[] FIELDS = {"account_", "email_", "gender_", "nick_name_", "sign_", "portrait_"};
    private static final String[] SUBJECTS = {"基础会员", "高级会员", "尊享会员"};
    private static final int[] COUNTS = {10, 50, 200};
    private final HttpServer server;
    private final KeyPair keys;
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, byte[]> portraits = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final List<Map<String, Object>> advReports = new ArrayList<>();
    private final List<Map<String, Object>> refreshes = new ArrayList<>();
    private int seq = 10000;
    private boolean selling = true;

    private static class Fail extends RuntimeException {
        final int code;
        final String body;

        Fail(int code, String message, String body) {
            super(message);
            this.code = code;
            this.body = body;
        }
    }

    private AccountServer(int port) throws IOException, GeneralSecurityException {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        keys = g.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static AccountServer start(int port) throws IOException, GeneralSecurityException {
        return new AccountServer(port);
    }

    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] in = ex.getRequestBody().readAllBytes();
        byte[] out;
        int status = 200;
        try {
            synchronized (this) {
                if (path.equals(V2)) {
                    out = v2(new String(in, UTF_8));
                } else if (path.startsWith(UPLOAD)) {
                    out = upload(path.substring(UPLOAD.length()), ex.getRequestHeaders().getFirst("Content-Type"), in);
                } else if (path.startsWith(PORTRAIT) && portraits.containsKey(path.substring(PORTRAIT.length()))) {
                    out = portraits.get(path.substring(PORTRAIT.length()));
                } else {
                    status = 404;
                    out = new byte[0];
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private byte[] v2(String text) throws GeneralSecurityException {
        RequestModel r = TrafficCodec.readRequest(URLDecoder.decode(text, UTF_8));
        int code = 0;
        String message = "success", body;
        try {
            body = api(r.getHead().getBiz(), JSON.parseObject(r.getBody()), r.getHead().getPs());
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
            body = f.body;
        }
        return TrafficCodec.answer(r.getHead().getTs(), code, message, body).getBytes(UTF_8);
    }

    private String api(String biz, JSONObject q, Map<String, String> ps) {
        String app = q.getString("app");
        switch (biz) {
            case "account_register":
            case "account_check":
                if (byPhone(q.getString("account")) != null) throw new Fail(1004, "该手机号已注册", null);
                if (biz.equals("account_register")) register(q.getString("account"), q.getString("password"));
                return null;
            case "account_login": {
                JSONObject a = need(byPhone(q.getString("account")));
                if (!a.getString("password_").equals(q.getString("password"))) throw fail("密码错误");
                apps(a).add(app);
                return accountJson(a);
            }
            case "account_login_verify_code": {
                String phone = q.getString("account");
                JSONObject a = byPhone(phone);
                if (a == null) a = register(phone, phone.substring(5));
                apps(a).add(app);
                return accountJson(a);
            }
            case "account_reset_password":
                need(byPhone(q.getString("account"))).put("password_", q.getString("password"));
                return null;
            case "account_modify": {
                JSONObject a = need(accounts.get(q.getString("accountId"))), args = q.getJSONObject("args");
                if (args.containsKey("account_") && byPhone(args.getString("account_")) != null) throw new Fail(1004, "该手机号已注册", null);
                for (String k : FIELDS) {
                    if (args.containsKey(k)) a.put(k, k.equals("gender_") ? (Object) args.getIntValue(k) : args.getString(k));
                }
                return null;
            }
            case "vip_check":
                return vip(need(accounts.get(q.getString("account_id_")))).toJSONString();
            case "vip_use_refresh": {
                refreshes.add(q);
                JSONObject a = accounts.get(q.getString("account_id_"));
                JSONObject products = a == null ? null : vip(a).getJSONObject("products");
                JSONObject p = products == null ? null : products.getJSONObject(q.getString("product_detail_id_"));
                int n = q.getIntValue("count_");
                if (p == null || p.getIntValue("left") < n) throw fail("使用量不足");
                p.put("left", p.getIntValue("left") - n);
                return null;
            }
            case "vip_open": {
                JSONObject a = need(accounts.get(q.getString("account_id_")));
                int i = q.getIntValue("product_id_") - 1;
                if (i < 0 || i >= SUBJECTS.length || !paid.remove(q.getString("trade_no_"))) throw fail("订单未支付");
                JSONObject v = new JSONObject().fluentPut("vip", 1).fluentPut("limit", time(30)).fluentPut("caculate", true)
                        .fluentPut("name", SUBJECTS[i]).fluentPut("products", new JSONObject().fluentPut("0", product(COUNTS[i])));
                a.put("vip", v);
                return v.toJSONString();
            }
            case "app_get":
                return new JSONObject().fluentPut("id_", "1").fluentPut("name_", app).fluentPut("vip_support_", 1).fluentPut("status_", 0)
                        .fluentPut("offline_login_", 7).fluentPut("kefu_name_", app + "客服").fluentPut("kefu_code_", app + "_kefu")
                        .fluentPut("telephone_", "000-00000000").fluentPut("vip_title_", "开通会员").fluentPut("vip_sub_", "解锁全部功能")
                        .fluentPut("order_agreement_", "购买即表示同意《会员服务协议》")
                        .fluentPut("json_share_", new JSONObject().fluentPut("text_", "推荐你使用" + app).toJSONString())
                        .fluentPut("json_mob_", new JSONObject().fluentPut("app_key_", app + "_key").fluentPut("app_secret_", app + "_secret")
                                .fluentPut("code_", "1000").toJSONString()).toJSONString();
            case "get_clause_plicy":
                return new JSONObject().fluentPut("clause", app + "软件使用协议：请合法使用本软件。")
                        .fluentPut("plicy", app + "隐私政策：账户信息只用于登录和会员服务。").toJSONString();
            case "pay_inits_get": {
                JSONArray prices = new JSONArray();
                JSONObject detailTags = new JSONObject();
                for (int i = 0; selling && i < SUBJECTS.length; i++) {
                    prices.add(new JSONObject().fluentPut("id_", i + 1).fluentPut("subject_", SUBJECTS[i]).fluentPut("body_", "30天，录制" + COUNTS[i] + "次")
                            .fluentPut("price_", 6 + 12 * i).fluentPut("old_price_", 12 + 24 * i).fluentPut("tuijian_", i == 1 ? 1 : 0));
                    detailTags.put(String.valueOf(i + 1), List.of(new JSONObject().fluentPut("name_", "录制").fluentPut("count_", COUNTS[i]).fluentPut("unit_", "次")));
                }
                return new JSONObject().fluentPut("prices", prices).fluentPut("tags", List.of("去除广告", "高清录制")).fluentPut("detailTags", detailTags)
                        .fluentPut("order_agreement", "购买即表示同意《会员服务协议》").fluentPut("keys", new JSONObject().fluentPut("app_id_", app + "_pay")
                                .fluentPut("notify_url_", root() + "/account-server/api/pay/notify")
                                .fluentPut("prik1024_", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()))).toJSONString();
            }
            case "feedback":
                feedbacks.add(q);
                return null;
            case "adv_report":
                advReports.add(q.fluentPut("version", ps == null ? null : ps.get("version")));
                return null;
            case "unregister": {
                JSONObject a = need(accounts.get(q.getString("account")));
                Set<String> apps = apps(a);
                apps.remove(app);
                if (!apps.isEmpty()) throw new Fail(1007, "账户还登录了其他App", JSON.toJSONString(apps));
                accounts.remove(a.getString("id_"));
                return null;
            }
            default:
                throw fail("unknown biz");
        }
    }

    private byte[] upload(String id, String contentType, byte[] in) {
        JSONObject a = accounts.get(id);
        if (a == null) return "{\"code\":1,\"message\":\"账户不存在\"}".getBytes(UTF_8);
        String s = new String(in, ISO_8859_1);
        int start = s.indexOf("\r\n\r\n", s.indexOf("filename=")) + 4;
        int end = s.indexOf("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9), start);
        portraits.put(id, Arrays.copyOfRange(in, start, end));
        a.put("portrait_", id);
        return "{\"code\":0}".getBytes(UTF_8);
    }

    private static Fail fail(String message) {
        return new Fail(1, message, null);
    }

    private static JSONObject need(JSONObject account) {
        if (account == null) throw fail("账户不存在");
        return account;
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject a : accounts.values()) {
            if (a.getString("account_").equals(phone)) return a;
        }
        return null;
    }

    private JSONObject register(String phone, String password) {
        String id = String.valueOf(++seq);
        JSONObject a = new JSONObject().fluentPut("id_", id).fluentPut("account_", phone).fluentPut("password_", password)
                .fluentPut("nick_name_", "用户" + id).fluentPut("sign_", "").fluentPut("email_", "").fluentPut("gender_", 0)
                .fluentPut("portrait_", "").fluentPut("apps", new LinkedHashSet<String>());
        accounts.put(id, a);
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> apps(JSONObject a) {
        return (Set<String>) a.get("apps");
    }

    private static String accountJson(JSONObject a) {
        JSONObject j = (JSONObject) a.clone();
        j.remove("apps");
        return j.fluentPut("vip", vip(a)).toJSONString();
    }

    private static JSONObject vip(JSONObject a) {
        JSONObject v = a.getJSONObject("vip");
        return v != null && v.getString("limit").compareTo(time(0)) > 0 ? v : new JSONObject().fluentPut("vip", 0);
    }

    private static JSONObject product(int left) {
        return new JSONObject().fluentPut("left", left).fluentPut("product", "录制").fluentPut("unit", "次");
    }

    private static String time(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** Test hook: VIP until limit ("yyyy-MM-dd HH:mm:ss"); products (index -> uses left) or null for none. */
    public synchronized void grantVip(String accountId, String limit, Map<Integer, Integer> products) {
        JSONObject v = new JSONObject().fluentPut("vip", 1).fluentPut("limit", limit).fluentPut("caculate", products != null).fluentPut("name", "会员");
        if (products != null) {
            JSONObject p = new JSONObject();
            products.forEach((i, left) -> p.put(String.valueOf(i), product(left)));
            v.put("products", p);
        }
        accounts.get(accountId).put("vip", v);
    }

    /** Test hook: whether pay_inits_get offers prices. */
    public synchronized void setSelling(boolean selling) {
        this.selling = selling;
    }

    /** Test hook: this trade counts as paid (once) for vip_open. */
    public synchronized void markPaid(String tradeNo) {
        paid.add(tradeNo);
    }

    /** A copy of the stored account with this phone, or null. */
    public synchronized Map<String, Object> account(String phone) {
        JSONObject a = byPhone(phone);
        return a == null ? null : (JSONObject) a.clone();
    }

    public synchronized List<Map<String, Object>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<Map<String, Object>> advReports() {
        return new ArrayList<>(advReports);
    }

    public synchronized List<Map<String, Object>> refreshes() {
        return new ArrayList<>(refreshes);
    }

    /** Checks an order string "k=urlencoded(v)&...&sign=..." against the key pay_inits_get hands out (sign_type RSA: SHA1, RSA2: SHA256). */
    public boolean verifyOrder(String orderInfo) {
        try {
            TreeMap<String, String> pairs = new TreeMap<>();
            for (String kv : orderInfo.split("&")) {
                int i = kv.indexOf('=');
                pairs.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
            String sign = pairs.remove("sign");
            StringBuilder content = new StringBuilder();
            pairs.forEach((k, v) -> content.append(content.length() == 0 ? "" : "&").append(k).append('=').append(v));
            Signature s = Signature.getInstance("RSA2".equals(pairs.get("sign_type")) ? "SHA256withRSA" : "SHA1withRSA");
            s.initVerify(keys.getPublic());
            s.update(content.toString().getBytes(UTF_8));
            return s.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Assembles the parameters of one Alipay app-pay order and turns them into an encoded parameter
 * string and a signature string. A caller builds the map with buildOrderParamMap, then passes that
 * same map to buildOrderParam and getSign. The signature covers the map's unencoded pairs, so the
 * map must not change between those two calls.
 */
package cn.rennolor.scyh_account.demo.util;

import cn.rennolor.scyh_account.model.product.ProductEntity;
import cn.rennolor.scyh_account.utils.TimeUtils;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Builds and signs an Alipay app-pay order.
 */
public class Pay_OrderInfoUtil2_0 {

    /**
     * The order's parameters; the biz content holds the product and a fresh trade number.
     */
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String notifyUrl, ProductEntity product) {
        JSONObject biz = new JSONObject();
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", product.getPrice());
        biz.put("subject", product.getDescript());
        biz.put("body", product.getInfo());
        // The trade number is 14 timestamp digits followed by an unpadded random 0 to 99999, so
        // its length runs from 15 to 19 digits; a random 42 gives 16 digits.
        biz.put("out_trade_no", getOutTradeNo());
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("biz_content", biz.toJSONString());
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        // This must agree with the rsa2 later passed to getSign, or the named sign type will not
        // match the algorithm used.
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        map.put("timestamp", TimeUtils.getStringDate());
        map.put("version", "1.0");
        map.put("notify_url", notifyUrl);
        return map;
    }

    /**
     * key=URL-encoded value pairs, sorted by key, joined by '&'.
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * "sign=" and the URL-encoded signature of the sorted, unencoded pairs, made with the PKCS#8
     * private key: SHA256withRSA when rsa2, SHA1withRSA otherwise.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        try {
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            // rsaKey must be a Base64 PKCS#8 key. A bad key, an unknown algorithm or bad Base64
            // all land in the catch below.
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(rsaKey))));
            // This signs the unencoded joined string, while buildOrderParam returns the
            // URL-encoded form of the same pairs.
            signature.update(join(map, false).getBytes(StandardCharsets.UTF_8));
            return "sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(signature.sign()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the result is a bare "sign=" with an empty signature, and only a
            // stack trace is printed, so the caller gets no exception.
            return "sign=";
        }
    }

    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Sorting the keys makes the output independent of HashMap order, so signing and encoding
        // see the pairs in the same order.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = map.get(key);
            // A null value is appended as "null" when unencoded, while URLEncoder.encode throws a
            // NullPointerException on it.
            sb.append(key).append('=').append(encode ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value);
        }
        return sb.toString();
    }

    private static String getOutTradeNo() {
        return TimeUtils.getStringDateByFormat("yyyyMMddHHmmss") + new Random().nextInt(100000);
    }
}

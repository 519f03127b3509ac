// Stand-in for the Alipay SDK's pay call: records the order and answers unpaid unless a test said otherwise. Not the real library.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String lastOrderInfo;
    private static String paidTradeNo;

    public PayTask(Activity activity) {
    }

    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /** Test hook: the next payV2 call answers paid with this trade number. */
    public static synchronized void answerPaidOnce(String tradeNo) {
        paidTradeNo = tradeNo;
    }

    /**
     * The activity and showLoading are ignored and no payment page is shown, so this returns at
     * once; the real SDK opens the Alipay pay flow and blocks until the user finishes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String tradeNo;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            tradeNo = paidTradeNo;
            paidTradeNo = null;
        }
        Map<String, String> r = new HashMap<>();
        if (tradeNo == null) {
            r.put("resultStatus", "6001");
            r.put("memo", "用户中途取消");
            r.put("result", "");
            return r;
        }
        String outTradeNo = null;
        for (String kv : orderInfo.split("&")) {
            if (kv.startsWith("biz_content=")) {
                outTradeNo = JSON.parseObject(URLDecoder.decode(kv.substring(12), StandardCharsets.UTF_8)).getString("out_trade_no");
            }
        }
        JSONObject res = new JSONObject().fluentPut("trade_no", tradeNo).fluentPut("out_trade_no", outTradeNo);
        r.put("resultStatus", "9000");
        r.put("memo", "");
        r.put("result", new JSONObject().fluentPut("alipay_trade_app_pay_response", res).toJSONString());
        return r;
    }
}

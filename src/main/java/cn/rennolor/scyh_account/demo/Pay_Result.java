/*
 * Holds the three values of a pay answer map. A null map leaves all three fields null, and a
 * missing key leaves only that field null.
 */
package cn.rennolor.scyh_account.demo;

import java.util.Map;

/**
 * Alipay's payV2 answer: resultStatus "9000" means paid.
 */
public class Pay_Result {
    private String resultStatus;
    private String result;
    private String memo;

    public Pay_Result(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}

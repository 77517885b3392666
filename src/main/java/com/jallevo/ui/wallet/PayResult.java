/*
 * Holds an Alipay payment result map as three strings. Only the resultStatus, result and memo
 * entries are copied, and other keys are ignored.
 */
package com.jallevo.ui.wallet;

import android.text.TextUtils;

import java.util.Map;

/**
 * What Alipay's PayTask.payV2 answers: resultStatus ("9000" paid, "6001" cancelled, anything else
 * not paid), result (the signed answer to check on the server) and memo.
 */
public class PayResult {

    /**
     * The fields start empty, so a null map leaves all three as empty strings. A present key with
     * a null value sets that field to null.
     */
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            // TextUtils.equals handles a null key without throwing.
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // For example, status 9000, an empty memo and result R give
        // resultStatus={9000};memo={};result={R}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}

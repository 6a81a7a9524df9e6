/*
 * Wraps the outcome of a payment: the map constructor picks the resultStatus, result and memo
 * entries out of a raw string map, while pay_result and order_id are filled only through their
 * setters.
 */
package com.eldavan.melnetor.third.pay.bean;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private int pay_result;
    private String order_id;

    public PayResult() {
    }

    /**
     * A null map leaves all three fields null; keys other than the three named ones are ignored,
     * and a key that is absent leaves its field null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        // Only the three map-derived fields appear here; pay_result and order_id are left out.
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    public int getPay_result() {
        return pay_result;
    }

    public void setPay_result(int pay_result) {
        this.pay_result = pay_result;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}

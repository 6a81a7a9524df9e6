/*
 * Callback told which PayWay a successful payment went through.
 */
package com.eldavan.melnetor.third.pay.listener;

import com.eldavan.melnetor.third.pay.bean.PayWay;

public interface MaoPayResultListener {
    void paySuccess(PayWay payWay);
}

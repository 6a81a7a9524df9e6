/*
 * Callbacks for each payment outcome: success with its PayWay, failure message, cancellation,
 * opening.
 */
package com.eldavan.melnetor.third.pay.listener;

import com.eldavan.melnetor.third.pay.bean.PayWay;

public interface PayResultListener {
    void paySuccess(PayWay payWay);
    void payFailed(String content);
    void payCancel(boolean isCancel);
    void payOpen();
}

/*
 * Callback with no arguments, invoked when an Alipay payment succeeds.
 */
package com.eldavan.melnetor.third.pay.listener;

public interface AliPayListener {
    void paySuccess();
}

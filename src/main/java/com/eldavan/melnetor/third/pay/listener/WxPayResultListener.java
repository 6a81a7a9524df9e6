/*
 * Callback receiving a WeChat payment result as a bare integer code.
 */
package com.eldavan.melnetor.third.pay.listener;

public interface WxPayResultListener {
    void payResult(int result);
}

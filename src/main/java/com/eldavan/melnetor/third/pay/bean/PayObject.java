/*
 * Holds one payment order: the chosen PayWay plus either an Alipay order-info string or a
 * WeChatPay payload, set and read through plain accessors with no checks between them.
 */
package com.eldavan.melnetor.third.pay.bean;

public class PayObject {

    private PayWay payWay;
    private String alipayOrderInfo;
    private WeChatPay wxpayJson;

    public PayWay getPayWay() {
        return payWay;
    }

    public void setPayWay(PayWay payWay) {
        this.payWay = payWay;
    }

    public String getAlipayOrderInfo() {
        return alipayOrderInfo;
    }

    public void setAlipayOrderInfo(String alipayOrderInfo) {
        this.alipayOrderInfo = alipayOrderInfo;
    }

    public WeChatPay getWxpayJson() {
        return wxpayJson;
    }

    public void setWxpayJson(WeChatPay wxpayJson) {
        this.wxpayJson = wxpayJson;
    }
}

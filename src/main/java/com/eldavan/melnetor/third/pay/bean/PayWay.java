package com.eldavan.melnetor.third.pay.bean;

/**
 * 支付方式：猫币、微信、支付宝
 */
public enum PayWay {
    MaoCoin,
    Wechat,
    Alipay;
}

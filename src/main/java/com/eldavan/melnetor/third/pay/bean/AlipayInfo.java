package com.eldavan.melnetor.third.pay.bean;

/**
 * 支付宝同步返回结果中 alipay_trade_app_pay_response 的内容，由Gson解析
 */
public class AlipayInfo {
    private String out_trade_no;

    public String getOut_trade_no() {
        return out_trade_no;
    }
}

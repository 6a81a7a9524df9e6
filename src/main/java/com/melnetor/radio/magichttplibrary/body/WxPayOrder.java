/*
 * Holds the five string parameters of a WeChat order request. They are set together by the
 * constructor or one at a time by the setters, and toString renders them as a JSON object.
 */
package com.melnetor.radio.magichttplibrary.body;

/**
 * 描述：微信获取订单对象
 */

public class WxPayOrder {
    private String deviceNo;//设备号
    private String channel;
    private String rateplanId;
    private String appId;
    private String orderFrom;

    public WxPayOrder(String deviceNo, String channel, String rateplanId, String appId, String orderFrom) {
        this.deviceNo = deviceNo;
        this.channel = channel;
        this.rateplanId = rateplanId;
        this.appId = appId;
        this.orderFrom = orderFrom;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRateplanId() {
        return rateplanId;
    }

    public void setRateplanId(String rateplanId) {
        this.rateplanId = rateplanId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    @Override
    public String toString() {
        // Keys come out in alphabetical order, and each value is placed between quotes exactly as
        // it is. A null field therefore appears as the quoted word null: appId a with every other
        // field null gives appId first, then channel, deviceNo, orderFrom and rateplanId all
        // holding "null".
        return "{\"appId\":\"" + appId +
                "\",\"channel\":\"" + channel +
                "\",\"deviceNo\":\"" + deviceNo +
                "\",\"orderFrom\":\"" + orderFrom +
                "\",\"rateplanId\":\"" + rateplanId +
                "\"}";
    }
}

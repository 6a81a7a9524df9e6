/*
 * Carries a payment event code, optionally with a coupon position and a recharge flag; the three
 * constructors differ only in how many of these they set.
 */
package com.eldavan.melnetor.third.pay.bean;

public class PaymentEvent {
    /**
     * Stays 0 when the single-argument constructor is used.
     */
    private int couponPos;
    private int eventCode;

    /**
     * False unless the three-argument constructor or setRecharge sets it.
     */
    private boolean isRecharge = false;

    public PaymentEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    public PaymentEvent(int eventCode, int couponPos) {
        this.eventCode = eventCode;
        this.couponPos = couponPos;
    }

    public PaymentEvent(int eventCode, int couponPos, boolean isRecharge) {
        this.eventCode = eventCode;
        this.couponPos = couponPos;
        this.isRecharge = isRecharge;
    }

    public int getCouponPos() {
        return couponPos;
    }

    public void setCouponPos(int couponPos) {
        this.couponPos = couponPos;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public boolean isRecharge() {
        return isRecharge;
    }

    public void setRecharge(boolean recharge) {
        isRecharge = recharge;
    }
}

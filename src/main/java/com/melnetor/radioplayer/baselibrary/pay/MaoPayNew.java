package com.melnetor.radioplayer.baselibrary.pay;

import com.melnetor.radioplayer.baselibrary.entity.CouponEntity;

/**
 * 新版支付框（PaymentDialogFragment）使用的支付参数：当前选中的优惠券，null 为不使用优惠券。
 */
public class MaoPayNew {

    private CouponEntity mCouponEntity;

    public void setCouponEntity(CouponEntity couponEntity) {
        mCouponEntity = couponEntity;
    }

}

package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 优惠券领券
 */

public class NewCouponEntity {
}

package com.melnetor.radioplayer.baselibrary.entity

/**
 * Matches coupon type 1, the money-off coupon.
 */
const val MONEY_OFF = 1

const val EXPIRY = 1 // 过期
const val UNLIMITED = 2 // 无限制
const val USED = 2 // 已使用

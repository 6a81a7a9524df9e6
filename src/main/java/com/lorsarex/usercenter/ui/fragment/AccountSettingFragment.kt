package com.lorsarex.usercenter.ui.fragment

/**
 * Request codes for results returned to the account settings screen.
 */
const val RQ_PWD = 250

const val RQ_PHONE = 0

/**
 * The password type is -1, separate from the account types 0 to 3.
 */
const val TYPE_PWD = -1

const val TYPE_PHONE = 0

const val TYPE_WEIXIN = 1

const val TYPE_QQ = 2

const val TYPE_WEIBO = 3

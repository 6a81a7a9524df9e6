/*
 * Event-type codes that tag which phone-number request a result belongs to.
 */
package com.lorsarex.usercenter.viewmodel

/**
 * Des : 手机号操作的事件类型
 */

const val EVENT_SEND_VERCODE = 3

const val EVENT_CHANGE_PHONE = 4

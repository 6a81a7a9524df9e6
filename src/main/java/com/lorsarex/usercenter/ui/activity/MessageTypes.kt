/*
 * Tab codes passed to MessageFragment.newInstance: activity notices, system notices.
 */
package com.lorsarex.usercenter.ui.activity

/**
 * 功能：消息中心，活动和系统
 */
const val TYPE_ACTIVITY = 1
const val TYPE_SYSTEM = 2

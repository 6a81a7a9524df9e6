package com.melnetor.radioplayer.device.watches.fragment

/**
 * 星期标签，下标为 Calendar.DAY_OF_WEEK - 1（周日在前）
 */
fun getXLables(): Array<String> = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

package com.melnetor.radioplayer.baselibrary.entity

/**
 * 心率曲线上的一个点：测量时间（秒）与心率值，挂在图表 Entry 的 data 上。
 */
data class HeartRateEntity(val heartRate: Int, val timeInSeconds: Long)

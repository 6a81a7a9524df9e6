package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 采样率信息
 */
data class SampleRate(
    /** 是否为 22kbps */
    @SerializedName("is_22kbps") val is22kbps: Boolean,
    /** 类型 */
    val kind: String? = null,
    /** ID */
    val id: Long
)

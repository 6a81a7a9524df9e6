/*
 * Generic envelope wrapping a typed JSON payload together with its status fields.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Generic API Response Wrapper
 */
data class ApiResponse<T>(
    @SerializedName("data")
    val data: T? = null,

    @SerializedName("code")
    val code: Int = 0,

    @SerializedName("ret")
    val ret: Int? = null,

    @SerializedName("msg")
    val msg: String? = null,

    @SerializedName("total")
    val total: Int? = null
) {
    /**
     * Success depends only on code; ret is ignored, and a missing code stays 0, which counts as
     * success.
     */
    val isSuccess: Boolean
        get() = code == 0
}

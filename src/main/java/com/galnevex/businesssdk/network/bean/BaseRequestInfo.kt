/*
 * Generic response envelope whose payload may arrive under either the data or the result key.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class BaseRequestInfo<T>(
    val code: Int,
    val msg: String? = null,
    @SerializedName(value = "data", alternate = ["result"])
    val data: T? = null
) {
    /**
     * Four codes count as success: 0, 1, 1000 and 10000; any other code fails.
     */
    val isSuccess: Boolean
        get() = code == 0 || code == 1 || code == 1000 || code == 10000
}

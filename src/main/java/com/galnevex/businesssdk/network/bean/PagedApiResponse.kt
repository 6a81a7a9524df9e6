/*
 * Holds one page of a Gson-parsed paged reply; code 0 marks success, and total is kept apart from
 * the items in data.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 通用分页数据返回的实体
 */
data class PagedApiResponse<T>(
        @SerializedName("data")
        val data: List<T>? = null,
        @SerializedName("code")
        val code: Int = 0,
        @SerializedName("msg")
        val msg: String? = null,
        @SerializedName("total")
        val total: Int = 0
) {

    fun isSuccess() = code == 0

    /**
     * Null data gives 0 here.
     */
    fun getDataSize() = data?.size ?: 0

    val hasData: Boolean
        get() = !data.isNullOrEmpty()
}

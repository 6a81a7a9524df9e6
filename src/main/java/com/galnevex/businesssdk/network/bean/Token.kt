/*
 * Access token and its lifetime parsed by Gson; absent keys yield null and zero.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class Token(
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("expires_in")
    val expiresIn: Long = 0
)

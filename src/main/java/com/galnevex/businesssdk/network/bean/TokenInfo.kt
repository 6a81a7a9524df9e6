/*
 * Token set parsed by Gson whose access and refresh tokens, uid, expires_in and cookie are
 * mutable, so holders can update them after parsing.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class TokenInfo(
    @SerializedName("access_token")
    var accessToken: String? = null,
    @SerializedName("refresh_token")
    var refreshToken: String? = null,
    val token: String? = null,
    @SerializedName("device_id")
    val deviceId: String? = null,
    var uid: String? = null,
    val scope: String? = null,
    var expires_in: Long = 0,
    var cookie: String? = null
)

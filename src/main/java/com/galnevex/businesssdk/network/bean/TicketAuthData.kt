/*
 * Holds an authorization response parsed by Gson, where annotated fields bind snake_case JSON keys
 * and uid and cookie bind by property name; absent keys keep the null or zero defaults.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * osExpiresIn is kept as a string, while expiresIn is a number.
 */
data class TicketAuthData(
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("refresh_token")
    val refreshToken: String? = null,
    @SerializedName("os_access_token")
    val osAccessToken: String? = null,
    @SerializedName("os_refresh_token")
    val osRefreshToken: String? = null,
    @SerializedName("os_expires_in")
    val osExpiresIn: String? = null,
    val uid: Long = 0,
    @SerializedName("device_id")
    val deviceId: String? = null,
    @SerializedName("expires_in")
    val expiresIn: Long = 0,
    val cookie: String? = null,
    @SerializedName("xm_user_info")
    val xmUserInfo: String? = null
)

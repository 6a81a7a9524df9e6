package com.galnevex.businesssdk.network.bean

/**
 * 刷新自定义 access_token 的返回
 */
data class OAuth2RefreshToken(val access_token: String? = null,
                              val refresh_token: String? = null,
                              val uid: Long = 0,
                              val device_id: String? = null,
                              val expires_in: Long = 0)

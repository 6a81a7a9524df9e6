package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 用户信息
 */
data class Profile(
    /** 用户头像 URL */
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    /** 类型 */
    val kind: String? = null,
    /** 是否是 VIP */
    @SerializedName("is_vip") val isVip: Boolean = false,
    /** 昵称 */
    val nickname: String? = null,
    /** VIP 过期时间 */
    @SerializedName("vip_expired_at") val vipExpiredAt: Long = 0,
    /** 用户 ID */
    val id: Long = 0,
    /** 是否认证 */
    @SerializedName("is_verified") val isVerified: Boolean = false
)

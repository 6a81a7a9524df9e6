/*
 * Announcer profile bound from JSON, with defaults for absent keys; it keeps both an avatar and an
 * avatar_url field.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class AnnouncerInfo(
    @SerializedName("id")
    val id: Long = 0,

    @SerializedName("nickname")
    val nickname: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("avatar_url")
    val avatarUrl: String? = null,

    @SerializedName("is_verified")
    val isVerified: Boolean = false,

    @SerializedName("verify_type")
    val verifyType: Int = 0
) {
    /**
     * Replaces the generated data class toString with the same name=value layout, listing all six
     * fields in declaration order.
     */
    override fun toString(): String {
        return "AnnouncerInfo(id=$id, nickname=$nickname, avatar=$avatar, " +
                "avatarUrl=$avatarUrl, isVerified=$isVerified, verifyType=$verifyType)"
    }
}

/*
 * Pushes the user's profile to the page as an onUserInfoUpdated event; if building or sending it
 * throws, it records the error with code 1002 and emits an onError event instead.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BuilderFactory
import com.galnevex.businesssdk.network.bean.Profile
import org.json.JSONObject

private suspend fun sendUserInfoEvent(
    module: AuthBridgeModule,
    profile: Profile
) {
    try {
        // A null nickname or avatar becomes an empty string; uid comes from the module's user
        // manager, not from the profile.
        val userInfo = mapOf(
            "uid" to module.userManager.getUid(),
            "id" to profile.id,
            "nickname" to (profile.nickname ?: ""),
            "avatar_url" to (profile.avatarUrl ?: ""),
            "is_vip" to profile.isVip,
            "is_verified" to profile.isVerified,
            "vip_expired_at" to profile.vipExpiredAt
        )
        module.webView.notifyEvent("onUserInfoUpdated", "LoginModule", userInfo)
    } catch (e: Exception) {
        module.handleError("序列化用户信息失败", e, 1002)
        module.webView.notifyEvent(
            "onError",
            "LoginModule",
            JSONObject().apply {
                put("message", BuilderFactory.create("序列化用户信息失败: ").append(e.message).toString())
            }.toString()
        )
    }
}

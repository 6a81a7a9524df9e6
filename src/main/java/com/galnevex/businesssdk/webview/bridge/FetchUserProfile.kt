/*
 * Fetches the profile for an access token and stores it in the module's user manager before
 * returning it.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.repository.UserRepository

/**
 * 从服务端获取用户身份信息，并更新到UserManager
 */
internal fun AuthBridgeModule.fetchUserProfile(accessToken: String): Profile {
    // Blocks the calling thread until the profile request completes.
    val profile = UserRepository.getProfile(accessToken).blockingGet()

    // 更新UserManager中的Profile
    userManager.setProfile(profile)
    return profile
}

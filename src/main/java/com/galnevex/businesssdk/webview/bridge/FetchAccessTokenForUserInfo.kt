/*
 * Reads the access token for a later user-info request by blocking on the user repository.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.network.repository.UserRepository

/**
 * 获取access token用于获取用户信息
 */
private fun AuthBridgeModule.fetchAccessTokenForUserInfo(): String? {
    return UserRepository.getAccessToken().blockingGet()
}

/*
 * Blocks on the user repository and returns its access token, which may be null.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.network.repository.UserRepository

/**
 * 获取access token
 */
private fun AuthBridgeModule.fetchAccessTokenForAccessToken(): String? {
    return UserRepository.getAccessToken().blockingGet()
}

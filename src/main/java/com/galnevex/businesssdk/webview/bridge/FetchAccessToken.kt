/*
 * Waits on the repository token request and returns its result.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.network.repository.UserRepository

private suspend fun fetchAccessToken(): String {
    return UserRepository.getAccessToken().blockingGet()
}

/*
 * Fetches the user profile for an access token, stores it on the SDK's user manager and returns
 * it.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.repository.UserRepository

private suspend fun fetchUserProfile(
    sdk: BusinessSDK,
    accessToken: String,
): Profile {
    // blockingGet waits on the calling thread and throws if the request fails, so setProfile runs
    // only after a successful fetch.
    val profile =
        UserRepository
            .getProfile(accessToken)
            .blockingGet()
    sdk.userManager.setProfile(profile)
    return profile
}

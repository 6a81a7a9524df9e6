/*
 * Wraps the UserApi endpoints in RxJava Singles, rejecting failed or empty responses, turning each
 * relative expiry in seconds into an absolute epoch-millisecond time and saving the resulting
 * TokenInfo, and sometimes a Profile, in the UserManager singleton. The login paths (ticket,
 * mobile, third-party token, authorize) write that token state, and getAccessToken later reads it,
 * calling refreshToken when it is close to expiry. All writes happen inside map, so nothing is
 * stored until a Single is subscribed and its response arrives.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.UserApi
import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.bean.TicketAuthData
import com.galnevex.businesssdk.network.bean.TokenInfo

import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit

object UserRepository : Repository<UserApi> {

    /**
     * The getter runs on every read, so each call asks RetrofitManager for the UserApi again.
     */
    override val api: UserApi
        get() =
        RetrofitManager.instance(UserApi::class.java)

    @JvmStatic
    fun ticketAuth(ticket: String): Single<TicketAuthData> {
        // A failure flag or a null data field turns into an IllegalArgumentException, which the
        // Single emits as its error.
        return api.ticketAuth(ticket).map { info ->
            if (!info.isSuccess) {
                throw IllegalArgumentException("ticket auth failed: ${info.msg}")
            }
            val data = info.data ?: throw IllegalArgumentException("ticket auth data is null")
            val expires = data.expiresIn
            // expiresIn is read as seconds: 7200 at a clock of 1,000,000 ms gives 7,201,000.
            val expires_time = expires * 1000 + System.currentTimeMillis()
            // keep only the part after '=' when the cookie has one
            var ret_cookie = data.cookie
            if (ret_cookie != null) {
                val reg = "="
                val index = ret_cookie.indexOf(reg)
                if (index >= 0) {
                    // Only the first '=' splits, so "a=b=c" becomes "b=c". A cookie without '=' is
                    // kept whole.
                    ret_cookie = ret_cookie.substring(index + reg.length)
                }
            }
            // The stripped cookie is passed both as the third positional TokenInfo argument and as
            // the cookie.
            val ret_accessToken = ret_cookie
            val userInfo = TokenInfo(
                data.accessToken, data.refreshToken, ret_accessToken,
                data.deviceId, data.uid.toString(), expires_in = expires_time, cookie = ret_cookie
            )
            // This replaces any stored token. Unlike the other login methods, the Single emits the
            // raw response data, not the TokenInfo.
            UserManager.getInstance().tokenInfo = userInfo
            data
        }
    }

    @JvmStatic
    fun getProfile(accessToken: String): Single<Profile> {
        // This is a plain pass-through with no success check and no change to UserManager.
        return api.getProfile(accessToken)
    }

    @JvmStatic
    fun loginWithMobile(mobile: String): Single<TokenInfo> {
        return api.loginWithMobile(mobile).map { info ->
            if (!info.isSuccess) {
                throw IllegalArgumentException("mobile login failed: ${info.msg}")
            }
            val data = info.data ?: throw IllegalArgumentException("mobile login data is null")
            val expires_time = data.expiresIn * 1000 + System.currentTimeMillis()
            // keep only the part after '=' when the cookie has one
            var ret_cookie = data.cookie
            if (ret_cookie != null) {
                val reg = "="
                val index = ret_cookie.indexOf(reg)
                if (index >= 0) {
                    ret_cookie = ret_cookie.substring(index + reg.length)
                }
            }
            val ret_accessToken = ret_cookie
            val userInfo = TokenInfo(
                data.accessToken,
                data.refreshToken, ret_accessToken, data.deviceId, data.uid.toString(),
                expires_in = expires_time, cookie = ret_cookie
            )
            // The stored profile is only overwritten when the response carries one. Otherwise the
            // earlier profile stays.
            data.xmUserInfo?.let { profile ->
                UserManager.getInstance().profile = profile
            }
            UserManager.getInstance().tokenInfo = userInfo
            userInfo
        }
    }

    @JvmStatic
    fun loginWithThirdPartyToken(thirdInfo: String): Single<TokenInfo> {
        return api.loginWithThirdPartyToken(thirdInfo).map { info ->
            if (info.code != 0) {
                throw IllegalArgumentException(
                    "third party token login failed: code=${info.code}, msg=${info.msg}"
                )
            }
            val data = info.data ?: throw IllegalArgumentException("third party token login data is null")
            val expires_time =
                data.expires_in * 1000 + System.currentTimeMillis()
            // This path has no cookie, so both the third argument and cookie are null.
            val userInfo = TokenInfo(
                data.access_token, data.refresh_token, null,
                data.device_id, data.uid.toString(), expires_in = expires_time, cookie = null
            )
            UserManager.getInstance().tokenInfo = userInfo
            userInfo
        }

    }

    @JvmStatic
    fun getTempAccessToken(): Single<String> {
        // The temporary token is only emitted, never stored in UserManager. A null or empty token
        // fails the Single.
        return api.getTempAccessToken(2)
            .map {
                if (it.accessToken.isNullOrEmpty()) {
                    throw IllegalArgumentException("get temp access token is null")
                }
                it.accessToken
            }
    }

    @JvmStatic
    fun getAccessToken(): Single<String> {
        val ret_token = UserManager.getInstance().tokenInfo
        if (null == ret_token) {
            return Single.error(IllegalArgumentException("get token is null or expire"))
        }
        val ret_accessToken = ret_token.accessToken
        if (ret_accessToken.isNullOrEmpty()) {
            return Single.error(IllegalArgumentException("access token is null or empty"))
        }
        val last = System.currentTimeMillis()
        val expire = ret_token.expires_in
        // refresh when the token expires within the next five minutes
        val refreshMargin = TimeUnit.MINUTES.toMillis(5L)
        // With expire ≤ 0 the stored token is never refreshed. With expire = now + 4 min, or a
        // time already past, refreshToken runs. With now + 6 min the cached token is returned.
        if (expire > 0L && last + refreshMargin >= expire) {
            return refreshToken(ret_token)
        }
        return Single.just(ret_accessToken)
    }

    private fun refreshToken(tokenInfo: TokenInfo?): Single<String> {
        if (null == tokenInfo) {
            return Single.error(IllegalArgumentException("get token is null"))
        }
        // A refresh token that is null or empty leaves this null, so the Single fails before any
        // network call.
        var refreshToken: String? = null
        tokenInfo.refreshToken?.let {
            if (it.isNotEmpty()) {
                refreshToken = it
            }
        }
        if (refreshToken.isNullOrEmpty()) {
            return Single.error(IllegalArgumentException("refresh token is null or empty"))
        }
        // The !! relies on the non-empty check above.
        return api.refreshToken(tokenInfo.refreshToken!!).map {
            val access_token = it.access_token
            if (access_token.isNullOrEmpty()) {
                throw IllegalArgumentException("refresh token response access token is null")
            }
            val expires_time =
                it.expires_in * 1000 + System.currentTimeMillis()
            // If the response omits a new refresh token, the old one is kept. The stored expiry is
            // again absolute milliseconds.
            UserManager.getInstance().refreshAccessToken(
                it.access_token,
                it.refresh_token ?: tokenInfo.refreshToken!!, expires_time
            )
            it.access_token
        }
    }

    fun getTokenInfo(uid: String, token: String): Single<TokenInfo> {
        return api.authorize(uid, token).map {
            val access_token = it.accessToken
            if (access_token.isNullOrEmpty()) {
                throw IllegalArgumentException("get access token is null")
            }
            val expires_time = it.expires_in * 1000 + System.currentTimeMillis()
            // The response object itself is changed so that expires_in holds absolute epoch
            // milliseconds before it is stored. Every other login path builds a new TokenInfo
            // instead.
            it.expires_in = expires_time
            UserManager.getInstance().tokenInfo = it
            it
        }
    }
}

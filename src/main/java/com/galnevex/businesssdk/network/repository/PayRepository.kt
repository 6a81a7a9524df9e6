/*
 * Builds payment requests for VIP, tracks and albums through one PayApi h5Pay call that differs
 * only in item type and content. Each call sends UserManager's XM token as the cookie, or an empty
 * string if there is none, together with the caller's access token. The reply is checked against a
 * fixed error URL and then rebuilt into a new PayRequest carrying a type prefix and the paid IDs.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.PayApi
import com.galnevex.businesssdk.network.bean.PayRequest
import io.reactivex.rxjava3.core.Single

object PayRepository : Repository<PayApi> {

    /**
     * 支付类型：1 声音，2 专辑，3 vip
     */
    private const val DISTRIBUTE_ITEM_TYPE_TRACK = 1
    private const val DISTRIBUTE_ITEM_TYPE_ALBUM = 2
    private const val DISTRIBUTE_ITEM_TYPE_VIP = 3

    override val api: PayApi
        get() = RetrofitManager.instance(PayApi::class.java)

    fun payVip(accessToken: String, refreshToken: String, uid: String, skuId: String, clientExtraInfo: String): Single<PayRequest> {
        return api.h5Pay(
            cookie = UserManager.getXMToken() ?: "",
            accessToken = accessToken,
            distributeItemType = DISTRIBUTE_ITEM_TYPE_VIP,
            payContent = skuId,
            clientExtraInfo = clientExtraInfo
        ).map { payRequest ->
            if ("http://error.pay.example/error_platform".equals(payRequest.url, ignoreCase = true)) {
                // A url equal to the error address, ignoring case, fails the Single with
                // IllegalArgumentException instead of returning a request.
                throw IllegalArgumentException("pay vip access failure")
            }
            // Keeps the server's url and params and adds the confirmPayVIP_ prefix and skuId, plus
            // an empty string in the slot that payTracks and payAlbum fill with albumId.
            PayRequest(
                payRequest.url, payRequest.params, "confirmPayVIP_", skuId, ""
            )
        }
    }

    fun payTracks(
        accessToken: String,
        refreshToken: String,
        uid: String,
        trackIds: String,
        albumId: String,
        clientExtraInfo: String
    ): Single<PayRequest> {
        return api.h5Pay(
            cookie = UserManager.getXMToken() ?: "",
            accessToken = accessToken,
            distributeItemType = DISTRIBUTE_ITEM_TYPE_TRACK,
            payContent = trackIds,
            clientExtraInfo = clientExtraInfo
        ).map { payRequest ->
            if ("http://error.pay.example/error_platform".equals(payRequest.url, ignoreCase = true)) {
                throw IllegalArgumentException("pay tracks access failure")
            }
            // trackIds is sent to the server as payContent and is passed again into the rebuilt
            // request, together with albumId.
            PayRequest(
                payRequest.url, payRequest.params, "confirmPayTrack_", trackIds, albumId
            )
        }
    }

    fun payAlbum(
        accessToken: String,
        refreshToken: String,
        uid: String,
        albumId: String,
        clientExtraInfo: String
    ): Single<PayRequest> {
        return api.h5Pay(
            cookie = UserManager.getXMToken() ?: "",
            accessToken = accessToken,
            distributeItemType = DISTRIBUTE_ITEM_TYPE_ALBUM,
            payContent = albumId,
            clientExtraInfo = clientExtraInfo
        ).map { payRequest ->
                if ("http://error.pay.example/error_platform".equals(payRequest.url, ignoreCase = true)) {
                    throw IllegalArgumentException("pay album access failure")
            }
            // albumId fills both the content slot and the album slot, so both hold the same value.
            PayRequest(
                payRequest.url, payRequest.params, "confirmPayAlbum_", albumId, albumId
            )
        }
    }
}

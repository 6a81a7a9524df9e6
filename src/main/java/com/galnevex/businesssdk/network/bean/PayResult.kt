/*
 * Models a payment outcome as three sealed subtypes, each passing a fixed prefix as payType and
 * its own id as payContent.
 */
package com.galnevex.businesssdk.network.bean

import android.util.LongSparseArray

/*
 * 支付结果的回调
 *
 */

sealed class PayResult(val payType: String, val payContent: String) {

    /**
     * Declared outside the constructor, so the data subclasses leave it out of equals and
     * hashCode.
     */
    var isH5PagePayCallback = false

    //单集音频支付包月之类的
    data class TracksPayResult(val trackId: String, val payResults: LongSparseArray<Boolean>):PayResult("confirmPayTrack_", trackId)

    //专辑支付包月 或单期或单集等
    data class AlbumPayResult(val albumId: String, val payResult: Boolean):PayResult("confirmPayAlbum_", albumId)

    //VIP支付包月
    data class VipPayResult(val skuId: String, val payResult: Boolean):PayResult("confirmPayVIP_", skuId)
}

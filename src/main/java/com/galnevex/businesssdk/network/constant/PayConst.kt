/*
 * Groups compile-time payment constants: three string prefixes that end in an underscore, an
 * access account type code of 1, and fixed page URLs for return, error and benefit pages.
 */
package com.galnevex.businesssdk.network.constant

object PayConst {
    const val PAY_TRACK: String = "confirmPayTrack_"

    const val PAY_ALBUM: String = "confirmPayAlbum_"

    const val PAY_VIP: String = "confirmPayVIP_"

    const val ACCESS_ACCOUNT_TYPE: Int = 1

    const val RETURN_URL: String =
        "http://api.vendor.example/vendoros-home-h5-view-project/cashierDesk/pay#/verify-pay"
    const val RETURN_ERROR_URL: String = "http://error.vendoros.example/fmxos_platform"
    const val BENEFIT_URL: String =
        "https://wear.vendor.example/gatekeeper/aiot-h5s#/wear-app/exchange-vip"
}

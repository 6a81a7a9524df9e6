package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * The device's VIP status as the business API answers it: the page its subscription opens.
 */
data class DeviceVipInfo(
    @SerializedName("subscribe_activity")
    val subscribeActivity: String? = null
)

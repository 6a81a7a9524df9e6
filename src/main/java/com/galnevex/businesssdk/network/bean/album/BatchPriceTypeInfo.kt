/*
 * Describes one price option with prices kept as strings defaulting to "0". Promotion is read
 * separately from the is_promote and isPromote keys into two fields.
 */
package com.galnevex.businesssdk.network.bean.album

import com.google.gson.annotations.SerializedName

data class BatchPriceTypeInfo(
    @SerializedName("price_type") val priceType: Int = 0,
    @SerializedName("price") val price: String = "0",
    @SerializedName("discounted_price") val discountedPrice: String = "0",
    @SerializedName("price_unit") val priceUnit: String = "",
    @SerializedName("is_promote") val isPromote: Boolean = false,
    @SerializedName("isPromote") val isPromoteCompat: Boolean = false
)

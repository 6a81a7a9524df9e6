package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 订购详细信息
 * benefit subscribe info
 */
data class EcoBenefitSubscribe(
    @SerializedName("item_id")
    val itemId: Long = 0,
    
    @SerializedName("item_name")
    val itemName: String? = null,
    
    @SerializedName("item_desc")
    val itemDesc: String? = null
)

package com.galnevex.businesssdk.network.bean

/*
 * 配准备付费的音频或专辑等
 *
 */
data class PayRequest(val url: String? = null,
                      val postParams: String? = null,
                      val payType: String? = null,
                      val payContent: String? = null,
                      val albumId: String? = null,
)

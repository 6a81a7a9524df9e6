package com.galnevex.businesssdk.network.bean

/*
 * 支付配置参数总汇
 *
 */
data class PayParam(val url: String? = null,
                    val params: String? = null,
                    val cookie: String? = null,
                    val isGetMethod: Boolean = true,
                    )

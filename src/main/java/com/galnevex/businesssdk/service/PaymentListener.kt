package com.galnevex.businesssdk.service

/**
 * H5 支付事件回调
 */
interface PaymentListener {
    /**
     * 支付请求事件
     * @param albumId 专辑ID
     * @param packageId 套餐ID
     */
    fun onPaymentRequested(albumId: String, packageId: String)
}

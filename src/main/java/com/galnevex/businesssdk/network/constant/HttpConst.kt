/*
 * Holds header names and complete "name:value" header lines for the network layer. Each priority
 * line joins the private "param_priority" prefix, a suffix and ":true", so a key constant and its
 * line constant always agree. PayInterceptor compares a request's "pay" header with
 * PAY_HEADER_VALUE and reads the Cookie header by COOKIE_HEADER_VALUE.
 */
package com.galnevex.businesssdk.network.constant

/**
 * HTTP 请求常量类
 * 包含 HTTP 请求中使用的所有常量定义
 */
object HttpConst {
    // 缓存相关常量
    const val CACHE_AGE_PREFIX = "cache-age:"

    // 支付相关常量
    const val PAY_HEADER_KEY: String = "pay"

    const val PAY_HEADER_VALUE: String = "payHeader"
    /**
     * The result is "pay:payHeader", a "name:value" header line.
     */
    const val PAY_HEADER = PAY_HEADER_KEY + ":" + PAY_HEADER_VALUE

    // 优先级参数相关常量
    private const val PARAM_PRIORITY_KEY = "param_priority"

    /**
     * Evaluates to "param_priority_secret_priority"; the matching line below adds ":true" to this
     * key.
     */
    const val SECRET_PRIORITY_HEADER_KEY: String = PARAM_PRIORITY_KEY + "_secret_priority"

    const val SECRET_PRIORITY_HEADER: String = SECRET_PRIORITY_HEADER_KEY + ":true"

    const val PRODUCT_TYPE_PRIORITY_HEADER_KEY: String =
        PARAM_PRIORITY_KEY + "_product_type"

    /**
     * Example: this evaluates to "param_priority_product_type:true", which is the key followed by
     * the literal flag value.
     */
    const val PRODUCT_TYPE_PRIORITY_HEADER: String = PRODUCT_TYPE_PRIORITY_HEADER_KEY + ":true"

    const val DEVICE_ID_PRIORITY_HEADER_KEY: String =
        PARAM_PRIORITY_KEY + "_device_id_priority"

    const val DEVICE_ID_PRIORITY_HEADER: String = DEVICE_ID_PRIORITY_HEADER_KEY + ":true"

    const val DEVICE_ID_TYPE_PRIORITY_HEADER_KEY: String =
        PARAM_PRIORITY_KEY + "_device_id_type_priority"

    /**
     * The key already contains "device_id"; only the "_type_priority" ending tells it apart from
     * the device id key above.
     */
    const val DEVICE_ID_TYPE_PRIORITY_HEADER: String = DEVICE_ID_TYPE_PRIORITY_HEADER_KEY + ":true"

    const val SN_PRIORITY_HEADER_KEY: String = PARAM_PRIORITY_KEY + "_sn_priority"

    const val SN_PRIORITY_HEADER: String = SN_PRIORITY_HEADER_KEY + ":true"

    const val APP_KEY_PRIORITY_HEADER_KEY: String = PARAM_PRIORITY_KEY + "_app_key_priority"

    /**
     * Every *_PRIORITY_HEADER line uses the same ":true" value, so the key alone tells these
     * headers apart.
     */
    const val APP_KEY_PRIORITY_HEADER: String = APP_KEY_PRIORITY_HEADER_KEY + ":true"

    // Header 值相关常量
    const val COOKIE_HEADER_VALUE: String = "Cookie"
}

package com.galnevex.businesssdk.trace.validation

/**
 * 数据类：用于返回参数验证的结果。
 *
 * @param isValid 标志位，表示参数是否有效。如果为 `true` 则表示验证通过，否则表示验证失败。
 * @param message 描述验证结果的字符串；验证失败时说明具体哪个参数无效以及原因。
 */
data class ValidationResult(
    val isValid: Boolean,
    val message: String
)

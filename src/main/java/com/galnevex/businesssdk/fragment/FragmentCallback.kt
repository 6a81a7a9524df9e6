package com.galnevex.businesssdk.fragment

/**
 * Fragment回调接口
 *
 */
interface FragmentCallback<T> {
    /**
     * 成功回调
     * @param result 结果数据
     */
    fun onSuccess(result: T)
    
    /**
     * 失败回调
     * @param message 错误信息
     * @param code 错误码（可选）
     */
    fun onError(message: String, code: Int = 0)
}

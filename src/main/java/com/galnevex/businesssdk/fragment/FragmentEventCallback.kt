package com.galnevex.businesssdk.fragment

/**
 * Fragment事件回调接口
 *
 */
interface FragmentEventCallback {
    /**
     * 事件回调
     * @param eventName 事件名称
     * @param params 事件数据
     */
    fun onEvent(eventName: String, vararg params: Any?)
}

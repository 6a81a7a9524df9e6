package com.melnetor.radioplayer.baselibrary.util.event

/**
 * 作为 LiveData 的数据包装，表示一次性事件（如弹 Toast、页面跳转），只会被处理一次。
 */
open class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    /**
     * 返回内容并标记为已处理；已处理过则返回 null。
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
}

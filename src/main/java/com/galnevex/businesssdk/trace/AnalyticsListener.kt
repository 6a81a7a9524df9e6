package com.galnevex.businesssdk.trace

/**
 * 埋点分析监听器接口
 * 外部模块可以实现此接口来监听埋点相关事件
 */
interface AnalyticsListener {
    /**
     * 当播放记录上报成功时回调
     *
     * @param event 播放记录事件
     */
    fun onPlayRecord(event: PlayRecordEvent)
}

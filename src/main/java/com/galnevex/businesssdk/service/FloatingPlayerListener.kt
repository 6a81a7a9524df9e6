package com.galnevex.businesssdk.service

/**
 * 悬浮播放器监听器
 * 用于监听悬浮播放器的状态变化和显示请求
 */
interface FloatingPlayerListener {
    /**
     * 悬浮播放器状态变化回调
     * @param visible 悬浮播放器是否可见
     */
    fun onFloatingPlayerStateChanged(visible: Boolean)
    
    /**
     * 悬浮播放器显示请求回调
     * @param show 是否显示
     */
    fun onFloatingPlayerRequested(show: Boolean)
}

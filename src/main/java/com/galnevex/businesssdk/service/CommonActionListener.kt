package com.galnevex.businesssdk.service

/**
 * 通用业务动作监听器
 */
interface CommonActionListener {
    /**
     * 请求进入专辑详情页
     * @param albumId 专辑ID
     */
    fun onAlbumDetailRequested(albumId: String)

    /**
     * 请求播放器
     * @param playerData 播放器数据
     */
    fun onPlayerRequested(playerData: PlayerRequestData)
}

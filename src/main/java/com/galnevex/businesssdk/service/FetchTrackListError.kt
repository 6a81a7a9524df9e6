/*
 * Logs a failed album track-list fetch by albumId and reports it to the optional callback as error
 * code -1.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.utils.Logger

/**
 * 获取专辑音频列表失败
 */
class FetchTrackListError(
    private val albumId: Long,
    private val callback: Callback<TrackPage>?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e("BusinessServiceImpl", "获取专辑音频列表失败: albumId=$albumId", error)
        // Uses a fixed text when the message is null.
        callback?.onError(-1, error.message ?: "网络请求失败")
    }
}

/*
 * Logs a fetched album track page, then passes it to the optional callback unchanged.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.utils.Logger

/**
 * 获取专辑音频列表成功
 */
class FetchTrackListSuccess(
    private val albumId: Long,
    private val callback: Callback<TrackPage>?
) : (TrackPage) -> Unit {
    override fun invoke(trackPage: TrackPage) {
        // totalTracks is the size of tracks in this page, or 0 if tracks is null.
        Logger.d("BusinessServiceImpl", "获取专辑音频列表成功: albumId=$albumId, totalTracks=${trackPage.tracks?.size ?: 0}")
        callback?.onSuccess(trackPage)
    }
}

/*
 * Loads one page of twenty paid-album tracks and converts them according to the user's VIP state.
 * The proxy adjusts the list, and the result or error is reported through callLoadSuccess or
 * callLoadFailure. An empty page throws PlaylistLoadMoreEndException.
 */
package com.galnevex.businesssdk.player.playlistloader.loader

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.player.exception.PlaylistLoadMoreEndException
import com.galnevex.businesssdk.player.playlistloader.BasePlaylistLoader
import com.galnevex.businesssdk.player.util.PayTrackPagePlayableConverter
import com.galnevex.businesssdk.player.util.RxHelper

class PayAlbumPlaylistLoader : BasePlaylistLoader() {

    override fun loadData(pageIndex: Int, isHead: Boolean) {
        val playlistValue = playlistPage.playlistValue

        // VIP state is read once when the load starts, so a change during the request does not
        // affect this page.
        val isVip = UserManager.getInstance().isVipUser()

        // An empty uid falls back to "0", which keeps toLong from throwing.
        val loginUid = UserManager.getInstance().uid.takeIf { it.isNotEmpty() }
        val uid = loginUid ?: "0"

        TrackRepository.queryTracks(
                playlistValue.toLongOrNull() ?: 0L,
                page = pageIndex,
                count = 20,
                uid = uid.toLong())
                .map {
                    if (it.tracks.isNullOrEmpty()) {
                        throw PlaylistLoadMoreEndException()
                    }

                    val list = PayTrackPagePlayableConverter(isVip).convert(it) ?: arrayListOf()
                    playlistLoaderProxy.convert(list)
                    list
                }
                .compose(RxHelper.threadScheduler())
                .subscribe({ list ->
                    callLoadSuccess(list, pageIndex, isHead)
                }, { err ->
                    callLoadFailure(err)
                })
    }
}

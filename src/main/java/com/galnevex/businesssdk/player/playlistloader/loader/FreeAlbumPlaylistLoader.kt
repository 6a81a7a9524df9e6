/*
 * Loads one page of ten free-album tracks for the player and hands the page to the base loader.
 * The album id and type are read from playlistPage. In an album-type playlist, tracks with
 * playSize 0 are re-fetched by id. The page is then converted to playable items and adjusted by
 * the proxy, and the result goes to callLoadSuccess or callLoadFailure.
 */
package com.galnevex.businesssdk.player.playlistloader.loader

import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.player.exception.PlaylistLoadMoreEndException
import com.galnevex.businesssdk.player.playlistloader.BasePlaylistLoader
import com.galnevex.businesssdk.player.playlistloader.PlaylistTypeConst
import com.galnevex.businesssdk.player.util.RxHelper
import com.galnevex.businesssdk.player.util.TrackPagePlayableConverter
import io.reactivex.rxjava3.core.Single

class FreeAlbumPlaylistLoader : BasePlaylistLoader() {

    override fun loadData(pageIndex: Int, isHead: Boolean) {
        val playlistValue = playlistPage.playlistValue

        // An empty uid would make toLong throw, so it is replaced by "0".
        val loginUid = UserManager.getInstance().uid.takeIf { it.isNotEmpty() }
        val uid = loginUid ?: "0"

        TrackRepository.queryTracks(
                playlistValue.toLongOrNull() ?: 0L,
                page = pageIndex,
                count = 10,
                uid = uid.toLong())
                .flatMap {
                    // A missing or empty track list marks the end of paging; the exception
                    // surfaces in callLoadFailure.
                    if (it.tracks.isNullOrEmpty()) {
                        throw PlaylistLoadMoreEndException()
                    }

                    if (!UserManager.getInstance().isLogin()) {
                        Single.just(it)
                    } else {
                        Single.just(it)
                    }
                }
                .flatMap {
                    // 找出playSize为0的Track，将它们的index和Track取出来等待后续的逻辑处理
                    val pairs = it.tracks.withIndex().filter { it.value.playSize == 0.toLong() }.map { it.index to it.value }
                    // For example, if tracks 2 and 5 have playSize 0, the pairs (2, track) and (5,
                    // track) are passed along with the whole page.
                    if (pairs.isNotEmpty() && playlistPage.playlistType == PlaylistTypeConst.ALBUM) {
                        return@flatMap TrackRepository.getTracksByIdsWithPairsTrackPage(pairs, it)
                    }

                    Single.just(it)
                }
                .map {
                    val list = TrackPagePlayableConverter().convert(it) ?: arrayListOf()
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

/*
 * Loads a page of an album's tracks from the repository, turns it into the shared player's
 * playlist, then jumps to the requested track. playAlbumInfo starts the Rx chain, and
 * queryAlbumTracks fetches the page and requires album info. processPlaylist runs inside that
 * chain; it either reports an empty album through AlbumPlayerErrorCallbackManager or installs the
 * tracks with paging extras and returns the index to play. A negative index marks failure, and the
 * error code travels beside it. Request failures reach both the caller's callback and the error
 * manager with code 2007.
 */
package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.album.AlbumDetailData
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.player.entity.PlayerExtra
import com.galnevex.businesssdk.player.entity.PlaylistPage
import com.galnevex.businesssdk.player.playlistloader.PlaylistTypeConst
import com.galnevex.businesssdk.utils.Logger
import io.reactivex.rxjava3.core.Single

object AlbumPlayerLoader {

    /**
     * 查询指定专辑下的音频列表，并据此处理播放列表
     *
     * @param albumId 音频专辑ID
     * @param recordId 要播放的音频ID
     * @param listenPackageId 听见包ID
     */
    private fun queryAlbumTracks(
        albumId: String,
        recordId: Long? = 0L,
        page: Int = 1,
        count: Int = 20,
        uid: String,
        listenPackageId: String = ""
    ): Single<Triple<AlbumDetailData, Int, Int?>> {
        // A non-numeric album ID falls back to 0 and a non-numeric uid to null before the request.
        // A page without album info becomes an error, so the subscriber's error branch sees it and
        // processPlaylist never runs. The Triple holds the album data, the index to play (negative
        // on failure) and an error code that is null on success.
        return TrackRepository.queryTracks(
                albumId = albumId.toLongOrNull() ?: 0,
                page = page,
                count = count,
                uid = uid.toLongOrNull(),
                recordId = recordId
            ).flatMap { trackPage ->
                val album = trackPage.album
                    ?: throw IllegalArgumentException("未查到相关专辑信息")
                // The album is always wrapped as not bought in this path.
                Single.just(AlbumDetailData(album, isBoughtAlbum = false)).map { data ->
                    data to trackPage
                }
            }.map { (data, trackPage) ->
                // 处理真正播放逻辑
                val (position, errorCode) = processPlaylist(
                    albumDetailData = data,
                    trackPage = trackPage,
                    trackId = recordId,
                    listenPackageId = listenPackageId
                )

                Triple(data, position, errorCode)
            }
    }


    /**
     * 某专辑播放（无回调）
     *
     * @param albumId 专辑ID
     * @param trackId 音频ID
     * @param listenPackageId 听见包ID
     */
    fun playAlbumInfo(
        albumId: String,
        trackId: String?,
        listenPackageId: String = "",
    ) {
        playAlbumInfo(albumId, trackId, listenPackageId, null)
    }

    /**
     * 某专辑播放
     *
     * @param albumId 专辑ID
     * @param trackId 音频ID
     * @param listenPackageId 听见包ID
     * @param callback 播放回调，包含是否成功、错误消息、错误码
     */
    fun playAlbumInfo(
        albumId: String,
        trackId: String?,
        listenPackageId: String = "",
        callback: ((success: Boolean, errorMessage: String?, errorCode: Int?) -> Unit)?,
    ) {
        // A null or empty trackId becomes 0. processPlaylist reads 0 as no specific track: it
        // plays from index 0 and skips the forced playlist refresh.
        val trackIdLong = trackId?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L
        val uidLong = UserManager.getInstance().uid
        
        queryAlbumTracks(
            albumId = albumId,
            recordId = trackIdLong,
            page = 1,
            count = 20,
            uid = uidLong,
            listenPackageId = listenPackageId
        ).compose(RxHelper.threadScheduler())
            .subscribe({ (_, realPosition, errorCode) ->
                if (realPosition >= 0) {
                    // 成功，开始播放
                    Logger.d("playAlbumInfo play index =$realPosition")
                    // realPosition is the index processPlaylist computed within the fetched page's
                    // tracks. The skip happens only after that method has set the playlist or kept
                    // the existing one.
                    FxPlayerManager.getInstance(BusinessSDK.getContext()).skipTo(realPosition)
                    callback?.invoke(true, null, null)
                } else {
                    // 根据错误码返回对应的错误信息
                    Logger.w("playAlbumInfo 播放列表处理出现问题，无法播放, errorCode=$errorCode")
                    // Only 2501 gets its own message; any other negative result, including 2019,
                    // uses the generic no-playable-audio text. processPlaylist has already sent
                    // empty-album cases to the error manager, so only the callback is told here.
                    val errorMsg = when (errorCode) {
                        2501 -> "该专辑为非版权内容，暂时无法播放"
                        else -> "专辑中没有可播放的音频"
                    }
                    callback?.invoke(false, errorMsg, errorCode)
                }
            }, { throwable ->
                Logger.e("playAlbumInfo ${throwable.stackTraceToString()}")
                val errorMsg = "加载播放列表失败: ${throwable.message ?: "未知错误"}"
                // Every exception from the chain is reported under this one code. That includes
                // the missing-album error and anything thrown while building the playlist.
                val errorCode = 2007
                callback?.invoke(false, errorMsg, errorCode)
                // 通知播放专辑错误
                AlbumPlayerErrorCallbackManager.notifyPlaylistError(
                    albumId = albumId,
                    throwable = throwable,
                    message = errorMsg,
                    errorCode = errorCode
                )
        })
    }

    /**
     * 处理播放列表
     */
    fun processPlaylist(
        albumDetailData: AlbumDetailData,
        trackPage: TrackPage,
        trackId: Long? = 0L,
        listenPackageId: String = "",
    ): Pair<Int, Int?> {
        Logger.d("processPlaylist track size =${trackPage.tracks?.size}")
        val album = albumDetailData.album
        val data = trackPage.tracks
        val totalCount = trackPage.count
        val totalPage = trackPage.totalPage
        val currentPage = trackPage.currentPage
        val instanceFx = FxPlayerManager.getInstance(BusinessSDK.getContext())
        
        // 根据是否付费专辑确定类型
        val albumIdStr = album.albumId.toString()
        val isPaid = album.isPaid
        // The paid flag picks both the playlist type used for the page ID and album tag, and the
        // type stored in PlayerExtra.
        val tag = if (isPaid) {
            PlaylistTypeConst.PAY_ALBUM
        } else {
            PlaylistTypeConst.ALBUM
        }
        val templateBytes = if (isPaid) {
            PlayerExtra.TYPE_PAY_ALBUM
        } else {
            PlayerExtra.TYPE_ALBUM
        }
        
        // 打印分页信息
        Logger.d("AlbumPlayerLoader", "分页信息: totalCount=$totalCount, totalPage=$totalPage, currentPage=$currentPage")
        
        if (totalCount == 0 || data.isNullOrEmpty()) {
            // 检测非版权内容：专辑没有payType
            val isNonCopyrighted = album.payType == null
            
            if (isNonCopyrighted) {
                Logger.d("AlbumPlayerLoader", "检测到非版权内容: albumId=$albumIdStr, title=${album.title}, trackCount=${album.trackCount}")
                val errorCode = 2501
                val errorMessage = "该专辑为非版权内容，暂时无法播放"
                AlbumPlayerErrorCallbackManager.notifyPlaylistEmpty(albumIdStr, errorMessage, errorCode)
                return Pair(-1, errorCode)
            } else {
                Logger.d("AlbumPlayerLoader", "播放列表为空: albumId=$albumIdStr")
                val errorCode = 2019
                val errorMessage = "专辑中没有可播放的音频"
                AlbumPlayerErrorCallbackManager.notifyPlaylistEmpty(albumIdStr, errorMessage, errorCode)
                return Pair(-1, errorCode)
            }
        }

        // The page window starts and ends at the fetched page; for example, fetching page 1 of 5
        // gives start = end = 1. The page ID pairs the playlist type with the album ID.
        val playablePage = PlaylistPage(totalCount, totalPage)
        playablePage.setStartPageIndex(currentPage)
        playablePage.setEndPageIndex(currentPage)
        playablePage.setPageId(tag, albumIdStr)  // 使用字符串ID
        
        // 检查是否有下一页
        val hasNextPage = totalPage > currentPage
        Logger.d("AlbumPlayerLoader", "设置完毕: 是否有下一页=$hasNextPage, playlistPage=$playablePage")

        val extra = PlayerExtra(album, playablePage, albumIdStr, templateBytes)

        val tracks = PlayableUtils.getPlaylistFromTracks(album, data)
        // Each playable item gets the listen package ID as an extra only when one is given.
        if (listenPackageId.isNotEmpty()) {
            tracks.forEach { track ->
                track.putExtraString("listenPackageId", listenPackageId)
            }
        }

        // 先计算要播放的位置
        val toPlayIndex =
            if (trackId != 0L) {
                // For a non-zero trackId, TrackUtils looks up its position within this page's
                // tracks only.
                TrackUtils.getPositionByTrackId(data, trackId!!)
            } else {
                0
            }

        // 强制更新条件：trackId不为0
        val shouldForceUpdate = trackId != 0L

        // The player's current album tag is compared with one built from this album ID and type to
        // tell whether the same album is already loaded.
        val currentAlbumTag = instanceFx.currentAlbumTag
        val newAlbumTag = PlayerExtra.getTag(albumIdStr, tag.toByte())
        
        return when {
            // 同一专辑且无需强制更新：仅在当前播放位置不为0时刷新播放列表
            !shouldForceUpdate && newAlbumTag == currentAlbumTag -> {
                // Example: the same album is loaded, trackId is 0 and the player is at position 3,
                // so the playlist is replaced and index 0 is returned. At position 0 the existing
                // playlist is left as it is.
                if (instanceFx.currentPosition != 0) {
                    instanceFx.setPlaylist(tracks, extra)
                    // 设置PlaybackMode为NORMAL
                    try {
                        // A failure to set the mode is only logged, so the index is still returned
                        // and playback goes ahead.
                        instanceFx.playbackMode = PlaybackMode.NORMAL
                        Logger.d("AlbumPlayerLoader", "播放列表已更新，PlaybackMode设为NORMAL")
                    } catch (e: Exception) {
                        Logger.w("AlbumPlayerLoader", "设置PlaybackMode失败", e)
                    }
                }
                Pair(toPlayIndex, null)
            }
            // 需要更新播放列表的情况：强制更新或专辑标识不匹配
            else -> {
                Logger.d("AlbumPlayerLoader", "更新播放列表: shouldForceUpdate=$shouldForceUpdate, newAlbumTag=$newAlbumTag, currentAlbumTag=$currentAlbumTag")
                // A non-zero trackId or a different album tag always replaces the playlist and
                // resets the mode to NORMAL before the caller skips.
                instanceFx.setPlaylist(tracks, extra)
                // 设置PlaybackMode为NORMAL
                try {
                    instanceFx.playbackMode = PlaybackMode.NORMAL
                    Logger.d("AlbumPlayerLoader", "播放列表已加载，PlaybackMode设为NORMAL")
                } catch (e: Exception) {
                    Logger.w("AlbumPlayerLoader", "设置PlaybackMode失败", e)
                }
                Pair(toPlayIndex, null)
            }
        }
    }
}

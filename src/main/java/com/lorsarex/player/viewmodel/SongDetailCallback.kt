/*
 * Turns a song-detail response into detail-list entries and per-order status messages, then starts
 * two follow-up requests. On success it adds a label and optional tags, and fetches the album list
 * for order 4. When tags exist, it also fetches the magazine list for order 7. Each follow-up
 * checks its key, refreshes its own order and posts again. On failure orders 4, 6 and 7 all get
 * the same error.
 */
package com.lorsarex.player.viewmodel

import com.lorsarex.player.R
import com.lorsarex.player.entity.AboutAlbumList
import com.lorsarex.player.entity.Label
import com.lorsarex.player.entity.PlayDetailOrder
import com.lorsarex.player.entity.TrackTag
import com.lorsarex.player.repository.songDetail.getAboutMagazineList
import com.lorsarex.player.repository.songDetail.getSourceMusicListBySongId
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import main.player.FindMusic

internal class SongDetailCallback(private val repository: PlayRepository, private val songId: Long) :
    (Long, BaseBean<FindMusic.SongInfoBySongDetail>) -> Unit {
    override fun invoke(songId: Long, result: BaseBean<FindMusic.SongInfoBySongDetail>) {
        // Ignores a response for a song other than the one this callback was built for.
        if (this.songId != songId) {
            return
        }
        repository.removeItemByOrder(0,1)
        repository.msgMap[0] = BaseBean(result.error, result.msg)
        if (result.error == 0) {
            repository.detailList.add(Label(PlayUtils.getString(R.string.play_song_detail), 0))
            val tagsMap = result.data.tagsMap
            if (!tagsMap.isNullOrEmpty()) {
                repository.detailList.add(TrackTag(0, tagsMap, 1))
            }
            if (repository.detailList.size > 1) {
                repository.detailList.sortBy { (it as PlayDetailOrder).order }
            }
            // 这里先不请求数据 直接填充可播放失败的消息
            repository.msgMap[6] = BaseBean(result.error, result.msg)
            // Null if singerMap is empty.
            val singerId = result.data.singerMap.keys.firstOrNull()
            // The lambda compares the id it receives with songId and skips results for any other
            // song, just like the outer check.
            getSourceMusicListBySongId(3, songId, result.data.mid) { id, data ->
                if (songId != id) {
                    return@getSourceMusicListBySongId
                }
                // Passes only this result's own order, 4, so entries set by the first response are
                // left alone.
                repository.removeItemByOrder(4)
                repository.msgMap[4] = BaseBean(data.error, data.msg)
                if (data.error == 0) {
                    repository.detailList.add(AboutAlbumList(data.data, 4))
                    if (repository.detailList.size > 1) {
                        repository.detailList.sortBy { (it as PlayDetailOrder).order }
                    }
                }
                repository.postDetailList(0)
            }
            if (!tagsMap.isNullOrEmpty()) {
                getAboutMagazineList(tagsMap, 1, 6, 7) { tags, data ->
                    if (tagsMap != tags) {
                        return@getAboutMagazineList
                    }
                    repository.removeItemByOrder(7)
                    repository.msgMap[7] = BaseBean(data.error, data.msg)
                    if (data.error == 0) {
                        repository.detailList.add(data.data)
                        if (repository.detailList.size > 1) {
                            repository.detailList.sortBy { (it as PlayDetailOrder).order }
                        }
                    }
                    repository.postDetailList(0)
                }
            } else {
                // With no tags no magazine request is made, so order 7 gets the song-detail status
                // directly.
                repository.msgMap[7] = BaseBean(result.error, result.msg)
            }
        } else {
            repository.msgMap[6] = BaseBean(result.error, result.msg)
            repository.msgMap[7] = BaseBean(result.error, result.msg)
            repository.msgMap[4] = BaseBean(result.error, result.msg)
        }
        // Posts the list with the first response's entries; each follow-up callback posts again
        // when its own result is handled.
        repository.postDetailList(0)
    }

}

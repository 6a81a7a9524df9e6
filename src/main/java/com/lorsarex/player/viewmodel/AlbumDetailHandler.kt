/*
 * Builds the album section of the shared detail list from a podcast-detail reply. On a matching
 * reply it clears the old sections and stores the reply status. On success it adds a heading, the
 * album and any podcasters, sorts by order, and starts the related-radio request, whose handler
 * adds its own sections later. Every matching reply ends with postDetailList.
 */
package com.lorsarex.player.viewmodel

import com.lorsarex.player.R
import com.lorsarex.player.entity.ArtistList
import com.lorsarex.player.entity.Label
import com.lorsarex.player.entity.TrackAlbum
import com.lorsarex.player.entity.TrackArtist
import com.lorsarex.player.repository.radioDetail.getRelevantRadioList
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import main.player.FindRadio

internal class AlbumDetailHandler(
    val repository: PlayRepository,
    private val albumId: Long,
) : Function2<Long, BaseBean<FindRadio.AppGetPodcastDetailsRsp>, Unit> {

    override fun invoke(id: Long, beans: BaseBean<FindRadio.AppGetPodcastDetailsRsp>) {
        // Replies for any id other than albumId are dropped, so a late reply for another album
        // cannot change this list.
        if (id != albumId) return
        // Clearing first keeps a repeated reply from adding the same sections twice.
        repository.removeItemByOrder(0, 2, 3, 6)
        // Status for 0, 2 and 3 is stored on every matching reply, success or not.
        repository.msgMap[0] = BaseBean(beans.error, beans.msg)
        repository.msgMap[2] = BaseBean(beans.error, beans.msg)
        repository.msgMap[3] = BaseBean(beans.error, beans.msg)
        if (beans.error == 0) {
            LogUtil.i(repository.TAG, "getAnchorRadioDetail podcast =${beans.data}")

            // chargingType 1 gives 2 whatever purchased says; otherwise purchased gives 3 and not
            // purchased gives 1, e.g. chargingType 0 with purchased true gives 3.
            val type =
                if (beans.data.chargingType == 1) 2 else if (beans.data.purchased) 3 else 1

            val album = TrackAlbum(beans.data.id,
                beans.data.name,
                beans.data.thumb,
                beans.data.description,
                beans.data.programCount,
                type,
                2)

            repository.detailList.add(Label(PlayUtils.getString(R.string.play_program_detail), 0))
            // 添加专辑
            repository.detailList.add(album)

            // 添加播主
            if (!beans.data.podcastersList.isNullOrEmpty()) {
                val anchors = beans.data.podcastersList.map {
                    TrackArtist(it.id, it.name, it.avatar, it.podcastCount)
                }
                val artistList = ArtistList(2, anchors, 3)
                repository.detailList.add(artistList)
            }

            // order
            if (repository.detailList.size > 1) {
                // Sections of other orders left from earlier replies may sit before the ones
                // just added, with or without podcasters.
                repository.detailList.sortWith(AlbumDetailOrderComparator())
            }

            // 请求相关推荐电台
            getRelevantRadioList(3, beans.data.id, 6, 6, AlbumDetailRadioTracksHandler(this, beans.data.id))
        } else {
            // On failure the related-radio request is never made, so status 6 comes from this
            // reply instead.
            repository.msgMap[6] = BaseBean(beans.error, beans.msg)
        }

        // Posted before related radio arrives; AlbumDetailRadioTracksHandler posts again once it
        // has.
        repository.postDetailList(2)
    }
}

/*
 * Turns one radio program's play-info response into entries of the repository's detail list and
 * into status messages. Responses for other programs are dropped. Otherwise the owned orders are
 * cleared and messages are stored. On success a label, an album and an optional artist list are
 * added and sorted by order, and a related-radio request is started. The list is posted on both
 * paths.
 */
package com.lorsarex.player.viewmodel

import com.lorsarex.player.R
import com.lorsarex.player.entity.ArtistList
import com.lorsarex.player.entity.Label
import com.lorsarex.player.entity.PlayDetailOrder
import com.lorsarex.player.entity.TrackAlbum
import com.lorsarex.player.entity.TrackArtist
import com.lorsarex.player.repository.radioDetail.getRelevantRadioList
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import main.player.FindRadio

internal class RadioDetailCallback(val repository: PlayRepository, private val programId: Long) :
    (Long, BaseBean<FindRadio.AppGetPodcastProgramPlayInfoRspNew>) -> Unit {
    override fun invoke(programId: Long, result: BaseBean<FindRadio.AppGetPodcastProgramPlayInfoRspNew>) {
        // Drops a response whose id differs from the one this callback was built for, leaving the
        // repository untouched.
        if (this.programId != programId) {
            return
        }
        repository.removeItemByOrder(0, 2, 3, 6)
        repository.msgMap[0] = BaseBean(result.error, result.msg)
        repository.msgMap[2] = BaseBean(result.error, result.msg)
        repository.msgMap[3] = BaseBean(result.error, result.msg)
        if (result.error == 0) {
            LogUtil.i(repository.TAG, "getAnchorRadioDetail podcast =" + result.data.podcast)
            val bean = result.data.podcast
            // 1: not purchased, 2: charging type 1, 3: purchased
            var chargeType = 1
            // chargingType 1 wins over purchased: chargingType 1 with purchased true gives 2,
            // chargingType 0 with purchased true gives 3, and anything else stays 1.
            if (bean.chargingType == 1) {
                chargeType = 2
            } else if (bean.purchased) {
                chargeType = 3
            }
            val entity = TrackAlbum(
                bean.id,
                bean.name,
                bean.thumb,
                bean.description,
                bean.programCount,
                chargeType,
                2
            )
            repository.detailList.add(Label(PlayUtils.getString(R.string.play_program_detail), 0))
            repository.detailList.add(entity)
            val list = result.data.podcastersList
            if (!list.isNullOrEmpty()) {
                val anchors = ArrayList<TrackArtist>()
                for (podcaster in list) {
                    anchors.add(
                        TrackArtist(podcaster.id, podcaster.name, podcaster.avatar, podcaster.podcastCount)
                    )
                }
                val artistList = ArtistList(2, anchors, 3)
                repository.detailList.add(artistList)
                // sortBy casts each entry to PlayDetailOrder, so every entry in detailList must
                // implement it or the sort throws.
                if (repository.detailList.size > 1) {
                    repository.detailList.sortBy { (it as PlayDetailOrder).order }
                }
            }
            getRelevantRadioList(3, bean.id, 6, 6, RadioRelevantListCallback(this, bean.id))
        } else {
            // On failure the related-radio request is never made, so its order 6 gets the same
            // error message here.
            repository.msgMap[6] = BaseBean(result.error, result.msg)
        }
        repository.postDetailList(2)
    }

}

/*
 * Adds the related-radio section to the album detail list. A matching reply clears the entries
 * passed to removeItemByOrder(5, 6) and stores its status under 6. On success it adds a heading
 * and the tracks and sorts by order. Either way it posts the list.
 */
package com.lorsarex.player.viewmodel

import com.lorsarex.player.R
import com.lorsarex.player.entity.Label
import com.lorsarex.player.entity.RadioTrack
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils

internal class AlbumDetailRadioTracksHandler(
    private val outer: AlbumDetailHandler,
    private val radioId: Long,
) : Function2<Long, BaseBean<List<RadioTrack>>, Unit> {

    override fun invoke(id: Long, beans: BaseBean<List<RadioTrack>>) {
        // Replies for any radio id other than the one requested are ignored.
        if (id != radioId) return

        // Clearing first keeps a repeated reply from duplicating the heading and tracks.
        outer.repository.removeItemByOrder(5, 6)
        outer.repository.msgMap[6] = BaseBean(beans.error, beans.msg)
        if (beans.error == 0) {
            // 添加标签
            outer.repository.detailList
                .add(Label(PlayUtils.getString(R.string.play_radio_about), ApplicationUtils.getDimension(R.dimen.dp_20), 5))
            // 添加节目
            outer.repository.detailList.addAll(beans.data)
            // order
            if (outer.repository.detailList.size > 1) {
                // The sort is stable, so tracks with equal order keep the order the reply gave
                // them.
                outer.repository.detailList.sortWith(AlbumDetailTrackOrderComparator())
            }
        }

        // Posts on error as well, so the view can show the status stored under 6.
        outer.repository.postDetailList(2)
    }
}

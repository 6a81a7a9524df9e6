/*
 * Applies a parsed song-sheet response to FindAllSongSheetActivity on the UI thread. A zero error
 * code with a list replaces the sheets on page 1 or appends them on later pages. It then enables
 * load-more only while fewer sheets are held than the response's total count. Any other response
 * disables load-more. In every case the refresh header or footer is closed at the end.
 */
package com.eldavan.melnetor.find.music.detail.activity

import com.melnetor.radioplayer.baselibrary.log.LogUtil

import kotlinx.android.synthetic.main.find_activity_all_resources.*

import main.player.Magic
import main.player.MainFindMusic

internal class SongSheetSuccessTask(private val listener: SongSheetSocketListener,
                                    private val errInfo: Magic.ErrorInfo,
                                    private val list: List<MainFindMusic.TagSongSheetDetail>?,
                                    private val resp: MainFindMusic.AppTagDetailsRsp) : Runnable {

    override fun run() {
        val activity = listener.activity
        if (errInfo.errorCode == 0 && list != null) {

            LogUtil.i("findMusic", "getSongSheetByTag  成功  listCount  ---> ${resp.musicListCount}")
            LogUtil.i("findMusic", "getSongSheetByTag  成功  count      ---> ${resp.count}")

            //歌单
            if (activity.mPageNum == 1) {
                activity.mSongSheets.clear()
            }
            activity.mSongSheets.addAll(list)
            activity.mAdapter.notifyDataSetChanged()

            val mSize = activity.mSongSheets.size

            // With a count of 45 and a page size of 20, pages 1 and 2 hold 40 sheets, so load-more
            // stays on; page 3 brings the total to 45 and turns it off.
            if (mSize >= resp.count) {
                activity.srl_content.setEnableLoadMore(false)
            } else {
                activity.srl_content.setEnableLoadMore(true)
            }
            // Only the first successful response chooses between the content view and the empty
            // view. Later responses leave the loading container as it is.
            if (activity.isFirst) {
                activity.isFirst = false
                if (activity.mSongSheets.size > 0) {
                    activity.showLoadSuccess()
                } else {
                    activity.showEmpty()
                }
                activity.mSongSheetCount = 0
            }
        } else {
            activity.srl_content.setEnableLoadMore(false)
            // A later error response keeps the items already shown and only stops further paging.
            if (activity.isFirst) {
                activity.showLoadFailed()
            }
        }
        activity.srl_content.closeHeaderOrFooter()
    }
}

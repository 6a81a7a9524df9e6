/*
 * Receives the song-sheet response for FindAllSongSheetActivity. onSuccess parses a Magic.MsgBody,
 * then an AppTagDetailsRsp from its body, and posts SongSheetSuccessTask to the UI thread. A parse
 * exception posts SongSheetErrorTask instead. Both failure paths step mPageNum back by one when it
 * is above 1, so the next load-more asks for the same page again.
 */
package com.eldavan.melnetor.find.music.detail.activity

import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.log.LogUtil

import kotlinx.android.synthetic.main.find_activity_all_resources.*

import main.player.Magic
import main.player.MainFindMusic

internal class SongSheetSocketListener(val activity: FindAllSongSheetActivity) : SocketListener {

    override fun onSuccess(it: ByteArray?) {
        LogUtil.i("findMusic", "getSongSheet  成功    ---> ")
        try {
            val msgBody = Magic.MsgBody.parseFrom(it)
            val rsp = MainFindMusic.AppTagDetailsRsp.parseFrom(msgBody.body)
            val errorInfo = rsp.errInfo
            LogUtil.i("findMusic", "getSongSheet  成功  errorCode  ---> ${errorInfo.errorCode}")
            LogUtil.i("findMusic", "getSongSheet  成功  errorMessage  ---> ${MagicUtil.convertText(errorInfo.errorMessage)}")

            val songSheetList = rsp.musicListList
            activity.runOnUiThread(SongSheetSuccessTask(this, errorInfo, songSheetList, rsp))
        } catch (e: Exception) {
            e.printStackTrace()
            // Page 1 is never decremented; for example, a failed load of page 3 leaves mPageNum at
            // 2.
            if (activity.mPageNum > 1) {
                activity.mPageNum -= 1
            }
            activity.runOnUiThread(SongSheetErrorTask(this))
        }
    }

    override fun onFailed(message: String?) {
        if (activity.mPageNum > 1) {
            activity.mPageNum -= 1
        }
        // Same handling as SongSheetErrorTask, but done inline here without runOnUiThread.
        activity.srl_content.closeHeaderOrFooter()
        if (activity.isFirst) {
            activity.showLoadFailed()
        }
    }

}

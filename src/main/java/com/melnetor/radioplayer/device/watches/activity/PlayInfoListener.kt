/*
 * Receives player callbacks for the watch home activity. A play status change is posted to the UI
 * thread through PlayStatusRunnable. A song change refreshes the activity's play info and scene
 * state. Song name and artist are only logged under the activity's TAG, and the URL, channel,
 * progress, source, auto-change and error callbacks do nothing.
 */
package com.melnetor.radioplayer.device.watches.activity

import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.database.music.MusicBean

class PlayInfoListener constructor(val activity: WatchHomeActivity) : IPlayInfoListener {
    override fun callBackCheckUrl(playUrl: String?, musicBean: MusicBean?) {

    }

    override fun callBackChannelNumber(channelNumber: Int, isAutoUpdateChannelNumber: Boolean) {
    }

    override fun callBackPlayInfo(songName: String?, songArtist: String?) {
        LogUtil.i(
            activity.TAG,
            "callBackPlayInfo  songName = $songName ,songArtist =$songArtist"
        )
    }

    override fun callBackPlayProgress(nowProgress: String?, sumTime: String?) {

    }

    override fun callBackPlayResourceFromAndId(
        resourceFrom: String?,
        resourceId: String?,
        resourceType: Int
    ) {

    }

    override fun callBackPlayStatus(playStatus: Int) {
        activity.runOnUiThread(PlayStatusRunnable(this, playStatus))
    }

    override fun callBackPlayUrl(playURL: String?, coverURL: String?) {

    }

    override fun callBackSongAutoChange(isAutoUpdate: Boolean) {
    }

    /**
     * Unlike callBackPlayStatus, these two calls are not posted through runOnUiThread, so they run
     * on whatever thread delivers the callback.
     */
    override fun callBackSongChange(musicBean: MusicBean?) {
        activity.updatePlayinfo(musicBean)
        activity.updateSceneStateViews()
    }

    override fun callBackPlayErr(what: Int, musicBean: MusicBean?) {

    }
}

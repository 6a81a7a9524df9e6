/*
 * Handles the play/pause button, dropping fast repeat taps first. For a current program from
 * source "17", it pauses when playStatus is 1. Otherwise, if the network is up and devcieConnState
 * is 0, it schedules PlayToggleRunnable through the scene play helper's continue-dialog task. With
 * no current program, or one from another source, it starts scene play when online.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.view.View

import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager

class PlayToggleClickListener(val activity: WatchHomeActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        if (TimeUtil.isFastDoubleClick(600)) {
            return
        }
        val playerInfoManager: PlayerInfoManager = PlayerInfoManager.getManagerInstance()
        val musicBean: MusicBean? = playerInfoManager.getCurrentProgram()
        if (musicBean != null&&("17" == musicBean!!.songFrom)) {
            // playStatus 1 takes the pause path, and pausing skips the network check.
            if (activity.playInfoManager.playStatus == 1) {
                activity.playControlManager.setPause()
            } else {
                if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                    return
                }
                val audioOutputObserver = activity.audioOutputObserver
                var devcieConnState=audioOutputObserver.devcieConnState
                // Any other connection state leaves the tap without effect.
                if(devcieConnState==0){
                    activity.scenePlayHelper.runTaskWithContinueDialog(
                        activity,
                        PlayToggleRunnable(this)
                    )
                }
            }
        } else {
            // Covers both a null current program and other sources: they need only a network
            // connection before scene play starts.
            if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                return
            }
            activity.startScenePlay()
        }
    }

}

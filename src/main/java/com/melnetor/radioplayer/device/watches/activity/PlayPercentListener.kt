/*
 * Reacts to play-progress pairs while the Bluetooth server is connected, acting only on programs
 * whose songFrom is "17". When the first value is exactly 1000 and devcieConnState is 0, it plays
 * the prefetched nextPlayList, restarts the scene timer from that list's first item and reports
 * completion. At any other value it asks the scene play helper for the next list once the progress
 * order equals the time-based percent. ScenePlayConsumer stores that list in nextPlayList, and
 * lastPercent on the activity keeps each order from triggering the request twice.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.support.v4.util.Consumer

import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer

class PlayPercentListener(val activity: WatchHomeActivity) :
    Consumer<android.support.v4.util.Pair<Int, Long>> {
    override fun accept(pair: android.support.v4.util.Pair<Int, Long>) {
        val bleServer: BleServer = BleServer.getInstance()
        if (!bleServer.isConnected) {
            return
        }
        // Integer division by ten, so 437 becomes order 43 and 1000 becomes 100; a null first
        // value throws here.
        val order: Int = pair.first!! / 10
        val playerInfoManager: PlayerInfoManager = PlayerInfoManager.getManagerInstance()
        val musicBean: MusicBean? = playerInfoManager.getCurrentProgram()
        if (musicBean != null && "17" == musicBean.songFrom) {
            // A percent derived from the elapsed value in the pair and the activity's TIMEOUT; the
            // branch below compares it with order.
            val testPercent: Int =
                PlayInfoUtil.getPercentByTime(
                    pair.second!!,
                    activity.TIMEOUT
                )
            LogUtil.d(
                "WatchScenePlayHelper",
                "iPlayPercentListener testPercent = " + testPercent + " , playPercent = " + order
            )
            // This tests the raw first value, so only exactly 1000 takes this branch, while 999
            // gives order 99 and goes to the else branch.
            if (pair.first == 1000) {
                LogUtil.i(
                    "WatchScenePlayHelper",
                    "iPlayPercentListener  musicBean.songCode_2 = " + musicBean.songCode_2
                )
                val audioOutputObserver = activity.audioOutputObserver
                var devcieConnState = audioOutputObserver.devcieConnState
                // With any other connection state the end of a segment plays nothing and reports
                // nothing.
                if (devcieConnState == 0) {
                    // If no list has arrived yet, or it is empty, nothing is played, but the
                    // completion event is still sent.
                    activity.nextPlayList?.let {
                        if (!it.isEmpty()) {
                            LogUtil.w(
                                "WatchScenePlayHelper",
                                "iPlayPercentListener  playNextMusic= " + activity.nextPlayList!!.get(0)
                            )
                            activity.playControlManager.play(activity.nextPlayList, 0, 12, false)
                            //接着下一段要播放的歌曲继续计时
                            activity.scenePlayHelper.startScencPlayTime(
                                GeneralUtil.stringToLong(
                                    activity.nextPlayList!!.get(0).songCode_2
                                )
                            )
                            // Clearing the list keeps the same prefetched list from being played
                            // again at a later 1000.
                            activity.nextPlayList = null
                        }
                    }
                    DataCollectionManager.getInstance()
                        .watchPlayEvent("completed", musicBean)
                }
            } else {
                // Requests the next list once per order value. At order 43 with testPercent 43 and
                // lastPercent 42 it fires, and a repeat update at order 43 is skipped because
                // lastPercent is then 43.
                if (testPercent == order && activity.lastPercent != order) {
                    activity.scenePlayHelper.scenePlay(
                        GeneralUtil.stringToLong(musicBean.songArtistID),
                        ScenePlayConsumer(this)
                    )
                }
            }
        }
        // Updated on every connected update, including programs from other sources, so the
        // once-per-order check always compares against the latest order.
        activity.lastPercent = order

    }
}

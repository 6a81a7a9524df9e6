/*
 * Play/pause button handler for PlayFragment. Taps within 600 ms of the last are ignored. When
 * isCanPlay is false, the user is sent to the baby-package or album purchase flow instead.
 * Otherwise status 1 pauses, and any other status starts playback through
 * runTaskWithContinueDialog with PlayClickRunnable. That runnable reads the status again when it
 * finally runs.
 */
package com.lorsarex.player.ui.fragment

import android.view.View
import com.lorsarex.player.utils.PlayUtils
import com.lorsarex.player.utils.buyAlbum
import com.lorsarex.player.utils.isCanPlay
import com.lorsarex.player.utils.isFastDoubleClick
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil

internal class PlayClickListener constructor(val fragment: PlayFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        if (isFastDoubleClick(600)) {
            return
        }
        if (!isCanPlay()) {
            if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                return
            }
            val currentProgram = fragment.playInfoManager.currentProgram
            val albumID = currentProgram?.songAlbumID ?: "0"
            val albumIDLong = PlayUtils.stringToLong(albumID)
            // songFrom "3" marks the program for the package check, together with its
            // babyBuyStatus, which defaults to 0.
            val isNDQ = "3" == fragment.playInfoManager.currentProgram?.songFrom
            val babyBuyStatus = fragment.playInfoManager.currentProgram?.babyBuyStatus ?: 0
            if (PlayInfoUtil.isNeedBuyQingziPkg(isNDQ, babyBuyStatus)) {
                val activity = fragment.activity
                if (activity is BaseActivity) {
                    activity.showBabyPackageDialog(albumIDLong, null, null, null, false)
                }
            } else if (albumIDLong > 0) {
                buyAlbum(albumIDLong, null)
                return
            }
        }

        if (fragment.playInfoManager.playStatus == 1) {
            fragment.playControlManager.setPause()
        } else {
            if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                return
            }
            fragment.runTaskWithContinueDialog(PlayClickRunnable(this))
        }
    }
}

/*
 * Next-track button handler. The tap is dropped when noNetwork reports no connection; otherwise
 * PlayNextRunnable goes to runTaskWithContinueDialog, which may ask about mobile data first.
 */
package com.lorsarex.player.ui.fragment

import android.view.View
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil

internal class PlayNextClickListener constructor(val fragment: PlayFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
            return
        }
        fragment.runTaskWithContinueDialog(PlayNextRunnable(this))
    }
}

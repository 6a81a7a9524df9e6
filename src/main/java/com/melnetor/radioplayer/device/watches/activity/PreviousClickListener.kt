/*
 * Handles the previous button. A tap is dropped when there is no network or when
 * TimeUtil.isFastDoubleClick(600) reports a fast repeat. Otherwise a PreviousRunnable goes to the
 * scene play helper's runTaskWithContinueDialog, which decides when it runs.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.view.View

import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil

class PreviousClickListener(val activity: WatchHomeActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
            return
        }
        if (TimeUtil.isFastDoubleClick(600)) {
            return
        }
        activity.scenePlayHelper.runTaskWithContinueDialog(
            activity,
            PreviousRunnable(this)
        )
    }

}

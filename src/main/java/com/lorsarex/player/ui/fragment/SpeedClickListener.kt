/*
 * Click handler for the speed label. After the network and 600 ms repeat-tap guards, it steps to
 * the next speed when the speed layout reports speed mode. When it doesn't, it runs
 * SpeedRetryRunnable through the mobile-data check.
 */
package com.lorsarex.player.ui.fragment

import android.view.View
import com.lorsarex.player.R
import com.lorsarex.player.ui.view.SpeedLayout
import com.lorsarex.player.utils.PlayUtils
import com.lorsarex.player.utils.isFastDoubleClick
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil

internal class SpeedClickListener constructor(val fragment: PlayFragment) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
            return
        }
        if (isFastDoubleClick(600)) {
            return
        }
        val hasSpeed = fragment.requireView().findViewById<SpeedLayout>(R.id.speedLayout).isSpeed()
        if (hasSpeed) {
            // getNextSpeed picks the step after the current speed; the label and the player both
            // get that value, shown to one decimal, such as "1.5X".
            val mSpeed = PlayUtils.getNextSpeed(fragment.playControlManager.speed)
            val speedStr = String.format("%.1f", mSpeed)
            fragment.requireView().findViewById<SpeedLayout>(R.id.speedLayout).speedTv.text = speedStr + "X"
            fragment.playControlManager.setSpeedTo(mSpeed)
        } else {
            fragment.runTaskWithContinueDialog(SpeedRetryRunnable(this))
        }
    }
}

/*
 * Bottom sheet that PlayFragment opens from the collect button when no device is checked. Closing
 * cancels it. Connecting dismisses it, finishes the host when the context is an Activity, posts a
 * sticky GO_DEVICE event and routes to MainActivity.
 */
package com.lorsarex.player.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import com.lorsarex.player.R
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.BaseBottomDialog
import org.greenrobot.eventbus.EventBus

class CollectDeviceDialog(context: Context) : BaseBottomDialog(context) {
    override fun onCreateView(context: Context): View? {
        val view = View.inflate(context, R.layout.play_collect_device_layout, null)
        view.findViewById<View>(R.id.closeBtn).setOnClickListener { cancel() }
        view.findViewById<View>(R.id.connectDeviceBtn).setOnClickListener {
            dismiss()
            if (context is Activity) {
                context.finish()
            }
            // Posted sticky, so a subscriber that registers after MainActivity opens still gets
            // the event.
            EventBus.getDefault().postSticky(BaseEvent(EventTypeUtils.GO_DEVICE))
            RouteUtils.getUtilInstance().goActivity("/app/MainActivity")
        }
        return view
    }

}

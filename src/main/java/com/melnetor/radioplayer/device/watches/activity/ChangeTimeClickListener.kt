/*
 * Handles a click by asking for a whole number of minutes in a dialog. A positive entry is stored
 * in milliseconds in the shared WatchScenePlayHelper.CHANGE_MUSICLIST_TIME, and the activity's
 * tvTime label is updated to show it.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.support.v7.app.AlertDialog
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.helper.WatchScenePlayHelper
import com.melnetor.radioplayer.device.R

internal class ChangeTimeClickListener(private val activity: WatchHomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val editText = EditText(activity)
        editText.inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL
        AlertDialog.Builder(activity).setTitle("切换时长").setView(editText)
            .setPositiveButton(
                "确定"
            ) { dialog, which ->
                dialog.dismiss()
                // Zero and negative values are ignored, as are empty or decimal text.
                if ((editText.text.toString().toIntOrNull() ?: 0) > 0) {
                    // The entry is converted from minutes to milliseconds: 5 gives 5 * 60 * 1000 =
                    // 300000. The label divides that back and shows "5min".
                    WatchScenePlayHelper.CHANGE_MUSICLIST_TIME =
                        editText.text.toString().toInt() * 60 * 1000
                    (activity.findViewById<View>(R.id.tvTime) as TextView).text =
                        String.format(
                            "切换时长：%s",
                            (WatchScenePlayHelper.CHANGE_MUSICLIST_TIME / (60 * 1000)).toString() + "min"
                        )
                }
            }.create().show()
    }
}

/*
 * On a long click, asks for a heart-rate number, passes it to the activity's
 * scenePlayHelper.testHate and then shows scenePlayHelper.testRate in the rateStep label.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.support.v7.app.AlertDialog
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.melnetor.radioplayer.device.R

internal class TestRateLongClickListener(private val activity: WatchHomeActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val editText = EditText(activity)
        editText.inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL
        AlertDialog.Builder(activity).setTitle("心率").setView(editText)
            .setPositiveButton(
                "确定"
            ) { dialog, which ->
                dialog.dismiss()
                // Empty input is ignored; a decimal such as "72.5" is truncated, since the
                // decimal flag allows typing one.
                activity.scenePlayHelper.testHate(
                    editText.text.toString().toDoubleOrNull()?.toInt() ?: return@setPositiveButton
                )
                (activity.findViewById<View>(R.id.rateStep) as TextView).text =
                    String.format("心率：%s", "" + activity.scenePlayHelper.testRate)
            }.create().show()
        // Returning false leaves the long press unconsumed, so a click listener on the same view
        // also fires when the press is released.
        return false
    }
}

/*
 * On a long click, asks for a whole step count, passes it to the activity's
 * scenePlayHelper.testStep and then shows the helper's testStep value in the testStep label.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.support.v7.app.AlertDialog
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.melnetor.radioplayer.device.R

internal class TestStepLongClickListener(private val activity: WatchHomeActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val editText = EditText(activity)
        editText.inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL
        AlertDialog.Builder(activity).setTitle("步数").setView(editText)
            .setPositiveButton(
                "确定"
            ) { dialog, which ->
                dialog.dismiss()
                // Empty input or a decimal point, which the input type lets through, is not a step
                // count and is ignored.
                val step = editText.text.toString().toIntOrNull() ?: return@setPositiveButton
                activity.scenePlayHelper.testStep(
                    step
                )
                (activity.findViewById<View>(R.id.testStep) as TextView).text =
                    String.format("步数：%s", "" + activity.scenePlayHelper.testStep)
            }.create().show()
        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // still runs when the press is released.
        return false
    }
}

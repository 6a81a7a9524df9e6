/*
 * Plain dialog that inflates the collect-success layout; its OK button only dismisses it.
 */
package com.lorsarex.player.ui.dialog

import android.content.Context
import android.view.View
import com.lorsarex.player.R
import com.melnetor.radioplayer.baselibrary.widget.dialog.BaseDialog

class CollectSuccessDialog(context: Context): BaseDialog(context) {
    override fun onCreateView(context: Context): View? {
        val view = View.inflate(context, R.layout.play_collect_success_layout, null)
        view.findViewById<View>(R.id.okBtn).setOnClickListener { dismiss() }
        return view
    }

}

/*
 * Dialog button listener that only dismisses its dialog.
 */
package com.lorsarex.player.ui.fragment

import android.content.DialogInterface

internal object MobileNetDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}

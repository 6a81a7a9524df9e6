package com.lorsarex.module.speech.bluetooth.dialog

import android.app.Dialog
import android.content.Context
import android.view.MotionEvent

/**
 * A dialog that hands a touch landing outside its window to onTouchOutside instead of cancelling.
 */
abstract class OutsideClickDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    abstract fun onTouchOutside()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val decor = window?.decorView
        if (decor != null && event.action == MotionEvent.ACTION_DOWN
                && (event.x < 0 || event.y < 0 || event.x > decor.width || event.y > decor.height)) {
            onTouchOutside()
            return true
        }
        return super.onTouchEvent(event)
    }
}

/*
 * Each call returns a new Handler bound to the main looper.
 */
package com.lorsarex.player.ui.fragment

import android.os.Handler
import android.os.Looper

internal object MainHandlerProvider : Function0<Handler> {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}

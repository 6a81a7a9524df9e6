/*
 * Callback interface reporting a control-state change as an integer control type.
 */
package com.evdelix.listeners

interface OnControlListener {
    fun onControlStateChange(ctrlType: Int)
}

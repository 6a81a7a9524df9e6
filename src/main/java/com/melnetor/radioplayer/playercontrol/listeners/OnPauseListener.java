/*
 * Callback invoked on pause, carrying an integer status code.
 */
package com.melnetor.radioplayer.playercontrol.listeners;

public interface OnPauseListener {

    void onPause(int status);

}

/*
 * Callback for screen-off events that receives the current music URL.
 */
package com.melnetor.radioplayer.playercontrol.listeners;

public interface OnScreenLockOffListener {

    void OnScreenOff(String musicUrl);

}

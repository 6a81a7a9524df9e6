/*
 * Callbacks for baby-mode controls: play, pause, previous and next channel, and toggling play.
 */
package com.bluetooth.listeners;

public interface OnBabyModeCallback {
    void onPlayCallback();
    void onPauseCallback();
    void onChannelPrevious();
    void onChannelNext();
    void onPlayToggle();
}

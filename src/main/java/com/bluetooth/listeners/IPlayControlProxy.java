/*
 * Playback control contract: pause, resume, start playing, and ask whether playback is running.
 */
package com.bluetooth.listeners;

public interface IPlayControlProxy {
    void pause();
    void resume();
    void play();
    boolean isPlaying();
}

/*
 * Declares the basic transport controls and playback-state queries that player implementations
 * here must provide.
 */
package com.melnetor.radioplayer.playercontrol.local.manager;

public interface IPlayerMusicBaseApi {
    void play();
    void pause();
    void resume();
    void toggle();
    void next();
    void prev();
    void skipTo(int position);
    boolean isPlaying();
    boolean isQQMusic();
    void rePlay();
}

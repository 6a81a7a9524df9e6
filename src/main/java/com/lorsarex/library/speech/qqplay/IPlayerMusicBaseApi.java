/*
 * Common player controls, play-state and QQ Music checks, and seeking by time through skipTo.
 */
package com.lorsarex.library.speech.qqplay;

public interface IPlayerMusicBaseApi {

    void play();

    void resume();

    void pause();

    void next();

    void prev();

    void toggle();

    boolean isPlaying();

    boolean isQQMusic();

    void skipTo(int time);

    void rePlay();
}

/*
 * Serializable listener for player events keyed by music URL: start, pause, hold, completion,
 * error with two int codes, change, progress with duration, progress and buffered amount as longs,
 * buffering percent, plus loop mode, play list and PlayType changes.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import com.melnetor.radioplayer.baselibrary.entity.PlayType;

import java.io.Serializable;

public interface IPlayListener extends Serializable {

    void onMusicStart(String musicUrl);

    void onMusicPause(String musicUrl);

    void onMusicPlayHold(String musicUrl);

    void onMusicCompletion(String musicUrl);

    void onMusicError(String musicUrl, int errCode, int extraCode);

    void onMusicChange(String musicUrl);

    void onMusicProgress(String musicUrl, long duration, long progress, long bufferProgress);

    void onMusicBuffering(String musicUrl, int percent);

    void onLoopModeChanged(int loopMode);

    void onPlayListChange(String listTag, String listAlbumCover);

    void onPlayTypeChange(PlayType oldPlayType, PlayType newPlayType);

}

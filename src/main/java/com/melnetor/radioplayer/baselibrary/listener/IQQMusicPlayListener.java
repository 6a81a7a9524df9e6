/*
 * Serializable listener with the same events as IPlayListener under QQ-prefixed names, keyed by
 * music URL, but with no completion callback: start, pause, hold, error codes, change, progress,
 * buffering, loop mode, play list and PlayType changes.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import com.melnetor.radioplayer.baselibrary.entity.PlayType;

import java.io.Serializable;

public interface IQQMusicPlayListener extends Serializable {

    void onQQMusicStart(String musicUrl);

    void onQQMusicPause(String musicUrl);

    void onQQMusicPlayHold(String musicUrl);

    void onQQMusicError(String musicUrl, int errCode, int extraCode);

    void onQQMusicChange(String musicUrl);

    void onQQMusicProgress(String musicUrl, long duration, long progress, long bufferProgress);

    void onQQMusicBuffering(String musicUrl, int percent);

    void onQQLoopModeChanged(int loopMode);

    void onQQPlayListChange(String listTag, String listAlbumCover);

    void onQQPlayTypeChange(PlayType oldPlayType, PlayType newPlayType);

}

/*
 * Receives QQ Music playback events keyed by track id: start, hold, change, pause, progress,
 * buffering and errors. It also receives playlist, loop mode and play type changes. Being
 * Serializable, implementations can be passed wherever a Serializable is required.
 */
package com.lorsarex.library.speech.qqplay;

import com.melnetor.radioplayer.baselibrary.entity.PlayType;

import java.io.Serializable;

public interface IQQMusicPlayListener extends Serializable {

     void onQQLoopModeChanged(int loopMode);

     void onQQMusicPlayHold(String trackId);

     void onQQMusicStart(String trackId);

     void onQQMusicChange(String trackId);

     void onQQPlayListChange(String trackIds, String type);

     void onQQMusicProgress(String trackId, long totalTime, long buffUrlTime, long playedTime);

     void onQQMusicBuffering(String trackId, int buffering);

     void onQQMusicPause(String trackId);

     void onQQMusicError(String trackIds, int errorCode, int responseCode);

     void onQQPlayTypeChange(PlayType oldType, PlayType newType);
}

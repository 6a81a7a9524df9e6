package com.galnevex.businesssdk.player.core.local;

import android.media.MediaPlayer;

import com.galnevex.businesssdk.player.IAIDLInterceptor;
import com.galnevex.businesssdk.player.entity.Playable;

/**
 * One track's player as PlayerEngineImpl drives it (ExoInternalMediaPlayer, or InternalMediaPlayer
 * on Android's MediaPlayer).
 */
public interface IMediaPlayer {
    int getAudioSessionId();

    int getBufferingPercent();

    Object getCurrentPlayer();

    int getCurrentPosition();

    int getDuration();

    Playable getPlayable();

    float getSpeed();

    boolean isDeviceMuted();

    boolean isLocalCachePlay();

    boolean isPlayAfterPrepare();

    boolean isPlayInterrupt();

    boolean isPlaying();

    boolean isPreparing();

    void pause();

    void prepareAsync();

    void release();

    void reset();

    void seekTo(int msec);

    void setBufferingPercent(int bufferingPercent);

    void setDeviceMuted(boolean muted);

    void setIInterceptor(IAIDLInterceptor interceptor);

    void setLocalCachePlay(boolean isLocalCachePlay);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    void setOnInfoListener(MediaPlayer.OnInfoListener listener);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setPlayAfterPrepare(boolean playAfterPrepare);

    void setPlayable(Playable playable);

    void setPreparing(boolean preparing);

    void setSpeed(float speed, boolean toSetting);

    void setVolume(float leftVolume, float rightVolume);

    void start();

    void stop();
}

package com.galnevex.businesssdk.player.core;

import android.support.v4.media.session.MediaSessionCompat;

import com.galnevex.businesssdk.player.IAIDLInterceptor;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.SleepPlayInfo;

import java.util.List;

/**
 * The player that PlayerService drives (PlayerEngineImpl plays through ExoPlayer).
 */
public interface PlayerEngine {
    List<SleepPlayInfo> addMediaSource(SleepPlayInfo sleepPlayInfo);
    void addPlaylist(boolean isFront, List<Playable> playList);
    int getAudioSessionId();
    int getCurrentPlayDuration();
    int getCurrentPlayProgress();
    Playable getCurrentPlayable();
    int getCurrentPosition();
    Playable getNextPlayable();
    PlaybackMode getPlaybackMode();
    List<Playable> getPlaylist();
    int getPlaylistSize();
    Playable getPrePlayable();
    List<SleepPlayInfo> getSleepPlayInfo();
    float getSpeed();
    float getVolume();
    float getVolumeWithIndex(int index);
    boolean isDeviceMuted();
    boolean isFadeVolumeWhenStartOrPause();
    boolean isPlayDuration();
    boolean isPlaying();
    void next();
    void pause();
    void play();
    void prev();
    void removeAllMediaSource();
    List<SleepPlayInfo> removeMediaSource(int index);
    void seekTo(int keyTagPosition);
    void seekToId(String trackId);
    void setDeviceMuted(boolean isDeviceMuted);
    void setFadeVolumeWhenStartOrPause(boolean isFadeVolume);
    void setIInterceptor(IAIDLInterceptor iInterceptor);
    void setListener(PlayerListener listener);
    void setMediaSession(MediaSessionCompat mediaSession);
    void setPlaybackMode(PlaybackMode playbackMode);
    void setPlaylist(List<Playable> playableList);
    void setSpeed(float speed);
    void setVolume(float leftVolume, float rightVolume);
    void setVolumeWithIndex(int index, float leftVolume, float rightVolume);
    void skipTo(int index, boolean isAutoPlay);
    void setPlayNextWhenError(boolean playNextWhenError);
    void stop();
    boolean toggle();
}

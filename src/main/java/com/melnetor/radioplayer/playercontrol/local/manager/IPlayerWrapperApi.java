/*
 * Extends IPlayerMusicBaseApi with the fuller surface of a player wrapper. It adds position and
 * duration queries, track metadata, playlist and play-mode control, an error code, and listener
 * registration. It only declares signatures, so all behaviour lies with implementers.
 */
package com.melnetor.radioplayer.playercontrol.local.manager;

import com.melnetor.radioplayer.baselibrary.entity.PlayType;
import com.melnetor.radioplayer.baselibrary.listener.IPlayListener;
import com.melnetor.radioplayer.baselibrary.listener.IPlayNotificationStateChangeListener;
import com.melnetor.radioplayer.baselibrary.listener.MediaButtonPlayPauseChangeListener;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.sysazo.lib.playerengine.api.PlaybackMode;
import com.sysazo.lib.playerengine.api.Playlist;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;
import com.sysazo.lib.playerengine.core.local.MediaButtonIntentReceiver;

import java.util.List;

public interface IPlayerWrapperApi extends IPlayerMusicBaseApi {
   int getAudioSessionId();
   String getCurrentTrackUri();
    long getCurrentTime();
    long getCurrentDuration();
    long getTotalDuration();
    void stopPlayer();
     /**
      * Exposes the underlying LocalPlayer from the player engine library rather than a wrapper
      * around it.
      */
     LocalPlayer getPlayer();
    void destroyPlayer();
    boolean removeMusic(List<? extends MusicBean> musics, String playListTag, String musicName, int currentPlayerIndex);
     void cleanCurrentUri();
     void cleanPlayList();
   void    setMediaButtonReceiver(Class<? extends MediaButtonIntentReceiver> receiver);
    void setRealPlay(String url);
     String getArtistName();
     String getSongName();
     String getAlbumCover();
     long getCurrentSongPercent();
    int getPlayErrorCode();
    void setPlayErrorCode(int errorCode);
     /**
      * Takes a long time value, whereas seekTo below takes a float.
      */
     void lrcSeekTo(long time);
     void changePlayMode(PlaybackMode playModel);
    String getPlayListTag();
    void setPlayListTag(String playListTag);
    void setFadeVolumeWhenStartOrPause(boolean fade);
    /**
     * Supplies the list, the starting position, an isHttp flag, the PlayType and a playlist tag in
     * one call; the no-argument overload further down shares this name.
     */
    void setMusicList(List<? extends MusicBean> musics, int currentPosition, boolean isHttp, PlayType playType, String playListTag);
     void seekTo(float mSeekTo);
     void speedTo(float speed);
     List<? extends MusicBean> getMusicList();
    MusicBean getCurrentMusic();
    /**
     * The listener type is nested in PlayerManager.
     */
    void setModeReadyChangeListener(PlayerManager.OnModeReadyChangeListener onModeReadyListener);
    void setIPlayNotificationStateChangeListener(IPlayNotificationStateChangeListener onPlayStateChangeListener);
     void setMediaButtonPlayPauseChangeListener(MediaButtonPlayPauseChangeListener mediaButtonPlayPauseChangeListener);
     void dismissNotification();
     void addPlayListener(IPlayListener playListener);
     void removePlayListener(IPlayListener playListener);
     void setMusicList();
     void isSeekToPercent(boolean isSeekToPercent);
     boolean getSeekToPercent();
     /**
      * Returns the engine's Playlist type, which the interface also imports along with
      * PlaybackMode for changePlayMode.
      */
     Playlist initPlaylist();
     PlaybackMode getCurrentPlayMode();
     PlayType getPlayType();
     String getPlayURL();
     int getCurrentPosition ();
     void refresh();
}

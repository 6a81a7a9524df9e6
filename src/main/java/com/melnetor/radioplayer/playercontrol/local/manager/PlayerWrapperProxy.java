/*
 * Presents one playback front for the local player and the QQ Music player by forwarding each call
 * to a delegate obtained from IPlayerWrapperImpl. A single shared instance is created lazily on
 * the first getInstance call. That call also fetches the two delegates once, so a caller must
 * obtain the instance before using any player method. Apart from getPlayType, each method passes
 * its arguments straight to one delegate and returns that delegate's result unchanged. Most
 * methods check the delegate for null first and otherwise do nothing or return a neutral value
 * such as null, 0, false or an empty tag.
 */
package com.melnetor.radioplayer.playercontrol.local.manager;

import android.content.Context;

import com.lorsarex.library.speech.qqplay.IPlayerQQMusicApi;
import com.lorsarex.library.speech.qqplay.IQQMusicPlayListener;
import com.lorsarex.library.speech.qqplay.QQPlayerManager;
import com.melnetor.radioplayer.baselibrary.entity.PlayType;
import com.melnetor.radioplayer.baselibrary.listener.IPlayListener;
import com.melnetor.radioplayer.baselibrary.listener.IPlayNotificationStateChangeListener;
import com.melnetor.radioplayer.baselibrary.listener.MediaButtonPlayPauseChangeListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.sysazo.lib.playerengine.api.PlaybackMode;
import com.sysazo.lib.playerengine.api.Playlist;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;
import com.sysazo.lib.playerengine.core.local.MediaButtonIntentReceiver;

import java.util.ArrayList;
import java.util.List;

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean;
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.OnQQMusicAuthorizeCallBackListener;
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.OnQQMusicOpenCallBackListener;

/**
 * 播放器外观模式
 *
 */

public class PlayerWrapperProxy implements IPlayerWrapperApi, IPlayerQQMusicApi {

    /**
     * Delegate for the general player calls: playlist, transport, seek, progress, metadata,
     * listeners, notification and error code. It is assigned once in the constructor and never
     * reassigned.
     */
    private IPlayerWrapperApi iPlayerWrapperApi;

    /**
     * Delegate for the QQ Music calls only. It is filled from the same
     * IPlayerWrapperImpl.getInstance factory as iPlayerWrapperApi, so that factory's return type
     * must implement both interfaces.
     */
    private IPlayerQQMusicApi iPlayerQQMusicApi;

    /**
     * The shared instance handed out by getInstance; it stays null until the first call.
     */
    private static PlayerWrapperProxy playerWrapperProxy;

    /**
     * Creates the instance on the first call and returns the stored one after that. The Context
     * passed later is therefore ignored, because only the first caller's context reaches
     * IPlayerWrapperImpl.
     */
    public static PlayerWrapperProxy getInstance(Context context) {
        if (playerWrapperProxy == null) {
            playerWrapperProxy = new PlayerWrapperProxy(context);
        }
        return playerWrapperProxy;
    }


    /**
     * Private so that getInstance is the only way to build the proxy. It calls
     * IPlayerWrapperImpl.getInstance twice with the same context, once for each delegate field.
     */
    private PlayerWrapperProxy(Context context) {

        iPlayerWrapperApi = IPlayerWrapperImpl.getInstance(context);
        iPlayerQQMusicApi = IPlayerWrapperImpl.getInstance(context);
    }

    /**
     * Passes the list, start index, add-or-replace flag, play type and tag through unchanged; the
     * delegate decides how startPosition and isAdd are applied.
     */
    @Override
    public void setMusicList(List<? extends MusicBean> musicList, int startPosition, boolean isAdd, PlayType playType, String tag) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.setMusicList(musicList, startPosition, isAdd, playType, tag);
        }
    }

    /**
     * Returns the delegate's result, or false when there is no delegate, so a caller cannot tell a
     * missing delegate from a removal that did not happen.
     */
    @Override
    public boolean removeMusic(List<? extends MusicBean> musicList, String pid, String ex_id, int audio_type) {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.removeMusic(musicList, pid, ex_id, audio_type);
        }
        return false;
    }

    @Override
    public void cleanPlayList() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.cleanPlayList();
        }
    }

    @Override
    public void setPlayListTag(String tag) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.setPlayListTag(tag);
        }
    }

    /**
     * Returns an empty string rather than null when there is no delegate, so callers can compare
     * the tag without a null check.
     */
    @Override
    public String getPlayListTag() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getPlayListTag();
        }
        return "";

    }

    /**
     * Returns null without a delegate; callers that iterate the result must handle null as well as
     * an empty list.
     */
    @Override
    public List<? extends MusicBean> getMusicList() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getMusicList();
        }
        return null;
    }

    @Override
    public PlayType getPlayType() {
        return null;
    }

    /**
     * Hands back the engine Playlist that the delegate builds. It is null when there is no
     * delegate.
     */
    @Override
    public Playlist initPlaylist() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.initPlaylist();
        }
        return null;
    }

    /**
     * This no-argument overload is distinct from the five-argument setMusicList above; it only
     * triggers the delegate and passes no list.
     */
    @Override
    public void setMusicList() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.setMusicList();
        }
    }

    /**
     * Falls back to 0 without a delegate, which is indistinguishable from the first track of a
     * real playlist.
     */
    @Override
    public int getCurrentPosition() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns 0 when there is no delegate, the same as a track that has just started.
     */
    @Override
    public long getCurrentTime() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getCurrentTime();
        }
        return 0;
    }

    @Override
    public MusicBean getCurrentMusic() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getCurrentMusic();
        }
        return null;
    }

    @Override
    public void play() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.play();
        }
    }

    @Override
    public void rePlay() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.rePlay();
        }
    }

    @Override
    public void toggle() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.toggle();
        }
    }

    @Override
    public void resume() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.resume();
        }
    }

    @Override
    public void pause() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.pause();
        }
    }

    @Override
    public void next() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.next();
        }
    }

    @Override
    public void prev() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.prev();
        }
    }

    /**
     * Logs the requested index before forwarding, and only when a delegate exists; the index is
     * not range-checked here.
     */
    @Override
    public void skipTo(int position) {
        if (iPlayerWrapperApi != null) {
            LogUtil.d("手机播放指定歌曲 --> " + position);
            iPlayerWrapperApi.skipTo(position);
        }
    }

    @Override
    public void speedTo(float speed) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.speedTo(speed);
        }
    }

    /**
     * Forwards a fractional position. Whether the value is a fraction or a percentage is left to
     * the delegate, together with the flag set through isSeekToPercent.
     */
    @Override
    public void seekTo(float percent) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.seekTo(percent);
        }
    }

    /**
     * Unlike seekTo, this passes an absolute duration value rather than a percent.
     */
    @Override
    public void lrcSeekTo(long duration) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.lrcSeekTo(duration);
        }
    }

    @Override
    public void setRealPlay(String music_url) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.setRealPlay(music_url);
        }
    }

    @Override
    public void isSeekToPercent(boolean isSeekToPercent) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.isSeekToPercent(isSeekToPercent);
        }
    }

    /**
     * Short-circuit evaluation returns false without calling the delegate when it is null.
     */
    @Override
    public boolean getSeekToPercent() {
        return iPlayerWrapperApi != null && iPlayerWrapperApi.getSeekToPercent();
    }

    @Override
    public boolean isPlaying() {
        return iPlayerWrapperApi != null && iPlayerWrapperApi.isPlaying();
    }

    /**
     * Asks the general delegate, not iPlayerQQMusicApi, whether QQ Music is the active source.
     */
    @Override
    public boolean isQQMusic() {
        return iPlayerWrapperApi != null && iPlayerWrapperApi.isQQMusic();
    }

    @Override
    public void changePlayMode(PlaybackMode playbackMode) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.changePlayMode(playbackMode);
        }
    }

    /**
     * Returns null when there is no delegate, so callers must not assume a PlaybackMode is always
     * present.
     */
    @Override
    public PlaybackMode getCurrentPlayMode() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getCurrentPlayMode();
        }
        return null;
    }

    @Override
    public String getCurrentTrackUri() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getCurrentTrackUri();
        }
        return null;
    }

    @Override
    public void refresh() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.refresh();
        }
    }

    /**
     * Listener registration is delegated, so duplicate handling and removal follow the delegate's
     * own rules.
     */
    @Override
    public void addPlayListener(IPlayListener playListener) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.addPlayListener(playListener);
        }
    }

    @Override
    public void removePlayListener(IPlayListener playListener) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.removePlayListener(playListener);
        }
    }

    /**
     * QQ playback listeners are kept apart from IPlayListener and are routed through
     * iPlayerQQMusicApi.
     */
    @Override
    public void addQQPlayListener(IQQMusicPlayListener qQMusicPlayListener) {
        if (iPlayerQQMusicApi != null) {
            iPlayerQQMusicApi.addQQPlayListener(qQMusicPlayListener);
        }
    }

    @Override
    public void removeQQPlayListener(IQQMusicPlayListener qQMusicPlayListener) {
        if (iPlayerQQMusicApi != null) {
            iPlayerQQMusicApi.removeQQPlayListener(qQMusicPlayListener);
        }
    }

    @Override
    public void setIPlayNotificationStateChangeListener(IPlayNotificationStateChangeListener iPlayNotificationStateChangeListener) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.setIPlayNotificationStateChangeListener(iPlayNotificationStateChangeListener);
        }
    }

    /**
     * The listener type is the nested interface PlayerManager.OnModeReadyChangeListener; it is
     * passed through unchanged.
     */
    @Override
    public void setModeReadyChangeListener(PlayerManager.OnModeReadyChangeListener modeReadyChangeListener) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.setModeReadyChangeListener(modeReadyChangeListener);
        }
    }

    @Override
    public void setMediaButtonPlayPauseChangeListener(MediaButtonPlayPauseChangeListener mediaButtonPlayPauseChangeListener) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.setMediaButtonPlayPauseChangeListener(mediaButtonPlayPauseChangeListener);
        }
    }

    /**
     * Returns 0 when there is no delegate; the meaning of each error code is defined by the
     * delegate.
     */
    @Override
    public int getPlayErrorCode() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getPlayErrorCode();
        }
        return 0;
    }

    @Override
    public void setPlayErrorCode(int errorCode) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.setPlayErrorCode(errorCode);
        }
    }

    /**
     * stopPlayer and destroyPlayer are separate delegate calls; this proxy adds no ordering
     * between them.
     */
    @Override
    public void stopPlayer() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.stopPlayer();
        }
    }

    @Override
    public void destroyPlayer() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.destroyPlayer();
        }
    }

    /**
     * Exposes the underlying LocalPlayer engine object, or null when there is no delegate.
     */
    @Override
    public LocalPlayer getPlayer() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getPlayer();
        }
        return null;
    }

    /**
     * This method and the two progress getters below share the fallback of 0 without a delegate,
     * so a caller that divides by the total duration must check for zero.
     */
    @Override
    public long getTotalDuration() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getTotalDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentSongPercent() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getCurrentSongPercent();
        }
        return 0;
    }

    @Override
    public long getCurrentDuration() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getCurrentDuration();
        }
        return 0;
    }

    /**
     * This method and the two metadata getters below return null, not an empty string, when there
     * is no delegate.
     */
    @Override
    public String getSongName() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getSongName();
        }
        return null;
    }

    @Override
    public String getArtistName() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getArtistName();
        }
        return null;
    }

    @Override
    public String getAlbumCover() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getAlbumCover();
        }
        return null;
    }

    @Override
    public String getPlayURL() {
        if (iPlayerWrapperApi != null) {
            return iPlayerWrapperApi.getPlayURL();
        }
        return null;
    }

    /**
     * Passes through whether volume should fade on start or pause; no fade is applied here.
     */
    @Override
    public void setFadeVolumeWhenStartOrPause(boolean fadeVolumeWhenStartOrPause) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.setFadeVolumeWhenStartOrPause(fadeVolumeWhenStartOrPause);
        }
    }

    /**
     * Calls the delegate directly, with no null check and no fallback value.
     */
    @Override
    public int getAudioSessionId() {
        return iPlayerWrapperApi.getAudioSessionId();
    }

    @Override
    public void dismissNotification() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.dismissNotification();
        }
    }

    /**
     * Takes a receiver class, not an instance, and passes it unchanged to the delegate.
     */
    @Override
    public void setMediaButtonReceiver(Class<? extends MediaButtonIntentReceiver> mediaButtonReceiver) {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.setMediaButtonReceiver(mediaButtonReceiver);
        }
    }

    @Override
    public void cleanCurrentUri() {
        if (iPlayerWrapperApi != null) {
            iPlayerWrapperApi.cleanCurrentUri();
        }
    }

    /**
     * Returns false without calling anything when iPlayerQQMusicApi is null.
     */
    @Override
    public boolean isServiceConnectedByQQMusic() {
        return iPlayerQQMusicApi != null && iPlayerQQMusicApi.isServiceConnectedByQQMusic();
    }

    @Override
    public void openQQMusic() {
        if (iPlayerQQMusicApi != null) {
            iPlayerQQMusicApi.openQQMusic();
        }
    }

    /**
     * Forwards the QQ track list as given; no empty-list or null check happens here.
     */
    @Override
    public void playSongListById(ArrayList<QQMusicBean> qqMusicBeans) {
        if (iPlayerQQMusicApi != null) {
            iPlayerQQMusicApi.playSongListById(qqMusicBeans);
        }
    }

    @Override
    public void setOnQQMusicServiceConnectedChangeListener(QQPlayerManager.OnQQMusicServiceConnectedChangeListener listener) {
        if (iPlayerQQMusicApi != null) {
            iPlayerQQMusicApi.setOnQQMusicServiceConnectedChangeListener(listener);
        }
    }

    @Override
    public void setOnQQMusicOpenCallBackListener(OnQQMusicOpenCallBackListener listener) {
        if (iPlayerQQMusicApi != null) {
            iPlayerQQMusicApi.setOnQQMusicOpenCallBackListener(listener);
        }
    }

    @Override
    public void setOnQQMusicAuthorizeCallBackListener(OnQQMusicAuthorizeCallBackListener listener) {
        if (iPlayerQQMusicApi != null) {
            iPlayerQQMusicApi.setOnQQMusicAuthorizeCallBackListener(listener);
        }
    }

    /**
     * The QQ delegate holds the current local MusicBean; this getter returns null when there is no
     * delegate.
     */
    @Override
    public MusicBean getQQLocalCurrentMusicBean() {
        if (iPlayerQQMusicApi != null) {
            return iPlayerQQMusicApi.getQQLocalCurrentMusicBean();
        }
        return null;
    }

    @Override
    public void setQQLocalCurrentMusicBean(MusicBean musicBean) {
        if (iPlayerQQMusicApi != null) {
            iPlayerQQMusicApi.setQQLocalCurrentMusicBean(musicBean);
        }
    }

    /**
     * Forwards the boolean local-player state to the QQ delegate; what the delegate does with it
     * is not handled in this proxy.
     */
    @Override
    public void setLocalPlayerState(boolean localPlayerState) {
        if (iPlayerQQMusicApi != null) {
            iPlayerQQMusicApi.setLocalPlayerState(localPlayerState);
        }
    }
}

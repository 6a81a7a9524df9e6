/*
 * Wraps two playback engines, the local PlayerManager and the QQPlayerManager, behind one player
 * interface so that callers never pick an engine themselves. The boolean isLocalPlayer records
 * which engine is active. playSongListById sets it to true and setMusicList sets it to false, and
 * each of these first pauses the other engine. Transport calls such as play, pause, toggle,
 * resume, next, prev and isPlaying are routed by that flag. Playlist, seek, metadata, listener and
 * notification calls always go to PlayerManager whatever the flag says. The instance is a lazily
 * created singleton.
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
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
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

import spp.speech.jackwaiting.SpeechRecognizeManager;

/**
 * 音乐播放器适配器
 */

public class IPlayerWrapperImpl implements IPlayerWrapperApi,IPlayerQQMusicApi{

    /**
     * Routing flag for the transport methods. When true, calls go to qqPlayerManager and
     * getCurrentMusic returns the stored currentMusicBean. When false, calls go to playerManager.
     * It starts false, so the local engine is active until playSongListById runs.
     */
    private boolean isLocalPlayer = false;


    /**
     * Both engine references are assigned only in the constructor. The null checks throughout the
     * class guard against either getInstance having returned null. Each guarded call then becomes
     * a no-op or returns its default value.
     */
    private PlayerManager playerManager;
    private QQPlayerManager qqPlayerManager;

    /**
     * Kept from the first getInstance call and used to reach PreferenceUtils when the active
     * engine changes.
     */
    private Context mContext;

    public boolean getLocalPlayerState(){
       return isLocalPlayer;
    }

    @Override
    public void setLocalPlayerState(boolean state){
        this.isLocalPlayer = state;
    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static IPlayerWrapperImpl iPlayerWrapper;
    /**
     * The track that getCurrentMusic reports while the QQ engine is active. It is filled only
     * through setQQLocalCurrentMusicBean and starts as an empty MusicBean. cleanPlayList sets it
     * to null, so getCurrentMusic can return null in QQ mode until a new bean is set.
     */
    private MusicBean currentMusicBean;

    /**
     * Builds the empty current bean and fetches both engine singletons with the same context.
     * Either engine can then be switched to without further setup.
     */
    private IPlayerWrapperImpl(Context mContext){
        this.mContext = mContext;
        currentMusicBean = new MusicBean();
        playerManager = PlayerManager.getInstance(mContext);
        qqPlayerManager = QQPlayerManager.getInstance(mContext);
    }

    /**
     * Only the context from the first call is used. Contexts passed on later calls are ignored
     * because the existing instance is returned as is.
     */
    public static IPlayerWrapperImpl getInstance(Context context){
        if (null==iPlayerWrapper){
            iPlayerWrapper = new IPlayerWrapperImpl(context);
        }
        return iPlayerWrapper;
    }

    @Override
    public void openQQMusic(){}

    @Override
    public PlayType getPlayType(){
        return null;
    }

    /**
     * Switches to the QQ engine. The steps run in this order: set the flag, persist music type 1,
     * pause the local engine, then hand over the list. Pausing first keeps the two engines from
     * sounding at once. If qqPlayerManager is null, nothing changes, including the flag.
     */
    @Override
    public void playSongListById(ArrayList<QQMusicBean> musicBeans) {
        if (null!=qqPlayerManager){
            isLocalPlayer = true;
            // Stores 1 for the QQ engine, where setMusicList stores 0, so the chosen engine is
            // saved through PreferenceUtils.
            PreferenceUtils.getInstance(mContext).setPlayMusicType(1);
            if(null != playerManager) {
                // Pauses rather than stops, so the local engine keeps its playlist and position.
                playerManager.pause();
            }
            qqPlayerManager.playSongListById(musicBeans);
        }

    }

    /**
     * Mirror of playSongListById for the local engine. It clears the flag, persists type 0, pauses
     * the QQ engine, then passes the list, start position, isPlayToPause flag, type and url to
     * PlayerManager. If playerManager is null, the mode stays as it was.
     */
    @Override
    public void setMusicList(List<? extends MusicBean> list, int position,boolean isPlayToPause, PlayType type,String url) {
        if (playerManager != null) {
            isLocalPlayer = false;
            PreferenceUtils.getInstance(mContext).setPlayMusicType(0);
            if(null != qqPlayerManager) {
                qqPlayerManager.pause();
            }
            // Starting position and the play-or-pause choice are left to PlayerManager; this class
            // does not check the position against the list size.
            playerManager.setMusicList(list, position,isPlayToPause,type,url);
        }
    }

    /**
     * Delegates to PlayerManager even in QQ mode, and returns false when there is no manager.
     */
    @Override
    public boolean removeMusic(List<? extends MusicBean> tempList,String type,String currentUri,int currentPosition) {
        if (playerManager != null) {
          return   playerManager.remove(tempList,type,currentUri,currentPosition);
        }
        return false;
    }

    /**
     * Clears both the stored QQ-mode bean and the local playlist. The QQ engine's queue is left
     * untouched.
     */
    @Override
    public void cleanPlayList() {
        // After this line, getCurrentMusic returns null in QQ mode until
        // setQQLocalCurrentMusicBean supplies a bean.
        currentMusicBean = null;
        if (playerManager != null) {
            playerManager.cleanPlayList();
        }
    }

    @Override
    public void setPlayListTag(String type) {
        if (playerManager != null) {
            playerManager.setPlayListTag(type);
        }
    }

    /**
     * Falls back to an empty string rather than null, so callers can compare the tag without a
     * null check.
     */
    @Override
    public String getPlayListTag() {
        if (playerManager != null) {
           return playerManager.getPlayListTag();
        }
        return "";
    }

    @Override
    public List<? extends MusicBean> getMusicList() {
        if (playerManager != null) {
            return playerManager.getMusicList();
        }
        return null;
    }

    @Override
    public Playlist initPlaylist() {
        if (playerManager != null) {
            return playerManager.initPlaylist();
        }
        return null;
    }

    @Override
    public void setMusicList() {
        if (playerManager != null) {
            playerManager.setMusicList();
        }
    }

    /**
     * Position, time, seek, speed and play-mode queries all read the local engine only. In QQ mode
     * they describe the paused local player, not the QQ track.
     */
    @Override
    public int getCurrentPosition() {
        if (playerManager != null) {
           return playerManager.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getCurrentTime() {
        if (playerManager != null) {
           return playerManager.getCurrentTime();
        }
        return 0;
    }

    /**
     * In QQ mode this returns the bean stored by setQQLocalCurrentMusicBean, not the QQ engine's
     * own bean. getQQLocalCurrentMusicBean is the method that asks the engine.
     */
    @Override
    public MusicBean getCurrentMusic() {
        if(getLocalPlayerState()){
            return currentMusicBean;
        }else {
            if (playerManager != null) {
                return playerManager.getCurrentMusic();
            }
        }
        return null;
    }

    @Override
    public void play() {
        // Speech output from SpeechRecognizeManager is stopped before either engine starts. This
        // runs even when no engine call follows.
        SpeechRecognizeManager.Companion.getInstance(ApplicationUtils.getContext()).stopSpeak();
        // In QQ mode, play calls toggle only when the QQ engine is not already playing.
        if(getLocalPlayerState()){
            if (qqPlayerManager != null && !qqPlayerManager.isPlaying()) {
                qqPlayerManager.toggle();
            }
        }else{
            if (playerManager != null) {
                playerManager.play();
            }
        }
    }

    /**
     * Restarts only the local engine. In QQ mode this is a no-op.
     */
    @Override
    public void rePlay() {
        if(!getLocalPlayerState()) {
            if (playerManager != null) {
                playerManager.play();
            }
        }
    }

    /**
     * Unlike play, this toggles unconditionally, so it pauses a QQ track that is playing and
     * starts one that is paused.
     */
    @Override
    public void toggle() {
        if(getLocalPlayerState()){
            if (qqPlayerManager != null) {
                qqPlayerManager.toggle();
            }
        }else{
            if (playerManager != null) {
                playerManager.toggle();
            }
        }

    }

    @Override
    public void resume() {
        if(getLocalPlayerState()){
            if (qqPlayerManager != null) {
                qqPlayerManager.resume();
            }
        }else{
            if (playerManager != null) {
                playerManager.resume();
            }
        }
    }

    @Override
    public void pause() {
        if(getLocalPlayerState()){
            if (qqPlayerManager != null) {
                qqPlayerManager.pause();
            }
        }else{
            if (playerManager != null) {
                playerManager.pause();
            }
        }
    }

    @Override
    public void next() {
        if(getLocalPlayerState()){
            if (qqPlayerManager != null) {
                qqPlayerManager.next();
            }
        }else{
            if (playerManager != null) {
                playerManager.next();
            }
        }
    }

    @Override
    public void prev() {
        if(getLocalPlayerState()){
            if (qqPlayerManager != null) {
                qqPlayerManager.prev();
            }
        }else{
            if (playerManager != null) {
                playerManager.prev();
            }
        }
    }

    /**
     * Skipping to an index affects the local playlist only, even while the QQ engine is active.
     */
    @Override
    public void skipTo(int position) {
        if (playerManager != null) {
             playerManager.skipTo(position);
        }
    }

    @Override
    public void speedTo(float speed) {
        if (playerManager != null) {
           playerManager.speedTo(speed);
        }
    }


    @Override
    public void seekTo(float position) {
        if (playerManager != null) {
            playerManager.seekTo(position);
        }
    }

    @Override
    public void lrcSeekTo(long seekToTime) {
        if (playerManager != null) {
            playerManager.lrcSeekTo(seekToTime);
        }
    }

    @Override
    public void setRealPlay(String url) {
        if (playerManager != null) {
        playerManager.setRealPlay(url);
        }
    }

    @Override
    public void isSeekToPercent(boolean isSeekToPercent) {
        if (playerManager != null) {
            playerManager.isSeekToPercent(isSeekToPercent);
        }
    }

    @Override
    public boolean getSeekToPercent() {
        if (playerManager != null) {
            return  playerManager.getSeekToPercent();
        }
        return false;
    }

    /**
     * Reports the active engine's state. It returns false when that engine's manager is null, even
     * if the other engine is playing.
     */
    @Override
    public boolean isPlaying() {
        if(getLocalPlayerState()){
            if (qqPlayerManager != null) {
                return qqPlayerManager.isPlaying();
            }
        }else {
            if (playerManager != null) {
                return playerManager.isPlaying();
            }
        }
        return false;
    }

    /**
     * Same value as getLocalPlayerState. True here means the QQ engine is active.
     */
    @Override
    public boolean isQQMusic(){
       return getLocalPlayerState();
    }

    /**
     * The play mode is set and read on PlayerManager only, so it has no effect on the QQ engine.
     */
    @Override
    public  void changePlayMode(PlaybackMode mode){
        if (playerManager != null) {
            playerManager.changePlayMode(mode);
        }
    }

    @Override
    public  PlaybackMode getCurrentPlayMode(){
        if (playerManager != null) {
            return playerManager.getCurrentPlaymode();
        }
        return null;
    }

    @Override
    public String getCurrentTrackUri() {
        if (playerManager != null) {
            return playerManager.getCurrentTrackUri();
        }
        return null;
    }

    @Override
    public void refresh() {
        if (playerManager != null) {
            playerManager.refresh();
        }
    }


    /**
     * Listeners added here hear only the local engine. QQ engine events need addQQPlayListener.
     */
    @Override
    public void addPlayListener(IPlayListener listener) {
        if (playerManager != null) {
            playerManager.addPlayListener(listener);
        }
    }

    @Override
    public void removePlayListener(IPlayListener listener) {
        if (playerManager != null) {
            playerManager.removePlayListener(listener);
        }
    }

    /**
     * Registers with the QQ engine independently of the routing flag, so events arrive in either
     * mode.
     */
    @Override
    public void addQQPlayListener(IQQMusicPlayListener musicPlayListener) {
        if (qqPlayerManager != null) {
            qqPlayerManager.addPlayListener(musicPlayListener);
        }
    }

    @Override
    public void removeQQPlayListener(IQQMusicPlayListener musicPlayListener) {
        if (qqPlayerManager != null) {
            qqPlayerManager.removePlayListener(musicPlayListener);
        }
    }

    @Override
    public void setIPlayNotificationStateChangeListener(IPlayNotificationStateChangeListener l) {
        if (playerManager != null) {
            playerManager.setIPlayNotificationStateChangeListener(l);
        }
    }

    @Override
    public void setModeReadyChangeListener(PlayerManager.OnModeReadyChangeListener l) {
        if (playerManager != null) {
            playerManager.setModeReadyChangeListener(l);
        }
    }

    @Override
    public void setMediaButtonPlayPauseChangeListener(MediaButtonPlayPauseChangeListener l) {
        if (playerManager != null) {
            playerManager.setMediaButtonPlayPauseChangeListener(l);
        }
    }

    @Override
    public int getPlayErrorCode() {
        if (playerManager != null) {
            return playerManager.getPlayErrorCode();
        }
        return 0;
    }

    @Override
    public void setPlayErrorCode(int playErrorCode) {
        if (playerManager != null) {
            playerManager.setPlayErrorCode(playErrorCode);
        }
    }

    /**
     * Stop and destroy act on the local engine only. The QQ engine keeps its state after these
     * calls.
     */
    @Override
    public void stopPlayer() {
        if (playerManager != null) {
            playerManager.stopPlayer();
        }
    }

    /**
     * Calls destroyLocalPlayer on the manager. The manager reference held here is kept, so later
     * calls still go to the same PlayerManager.
     */
    @Override
    public void destroyPlayer() {
        if (playerManager != null) {
            playerManager.destroyLocalPlayer();

        }
    }

    @Override
    public LocalPlayer getPlayer() {
        if (playerManager != null) {
            return playerManager.getPlayer();
        }
        return null;
    }

    @Override
    public long getTotalDuration() {
        if (playerManager != null) {
            return playerManager.getTotalDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentSongPercent() {
        if (playerManager != null) {
            return playerManager.getCurrentSongPercent();
        }
        return 0;
    }

    @Override
    public long getCurrentDuration() {
        if (playerManager != null) {
            return playerManager.getCurrentDuration();
        }
        return 0;
    }

    @Override
    public String getSongName() {
        if (playerManager != null) {
            return playerManager.getSongName();
        }
        return null;
    }

    @Override
    public String getArtistName() {
        if (playerManager != null) {
            return playerManager.getArtistName();
        }
        return null;
    }

    @Override
    public String getAlbumCover() {
        if (playerManager != null) {
            return playerManager.getalbumCover();
        }
        return null;
    }

    @Override
    public String getPlayURL() {
        if (playerManager != null) {
            return playerManager.getPlayURL();
        }
        return null;
    }

    @Override
    public void setFadeVolumeWhenStartOrPause(boolean isFade) {
        if (playerManager != null) {
            playerManager.setFadeVolumeWhenStartOrPause(isFade);
        }
    }

    /**
     * -1 is returned as the session id when there is no local manager.
     */
    @Override
    public int getAudioSessionId() {
        if (playerManager != null) {
            return playerManager.getAudioSessionId();
        }
        return -1;
    }

    @Override
    public void dismissNotification() {
        if (playerManager != null) {
            playerManager.dismissNotification();
        }
    }

    @Override
    public void setMediaButtonReceiver(Class<? extends MediaButtonIntentReceiver> mediaButtonReceiver) {
        if (playerManager != null) {
            playerManager.setMediaButtonReceiver(mediaButtonReceiver);
        }
    }

    @Override
    public void cleanCurrentUri() {
        if (playerManager != null) {
            playerManager.cleanCurrentUri();
        }
    }

    /**
     * Reports the QQ engine's own service-connection state; it returns false when there is no QQ
     * manager.
     */
    @Override
    public boolean isServiceConnectedByQQMusic() {
        if(null != qqPlayerManager) {
            return qqPlayerManager.isServiceConnected();
        }
        return false;
    }

    @Override
    public void setOnQQMusicServiceConnectedChangeListener(QQPlayerManager.OnQQMusicServiceConnectedChangeListener l) {
        if(null != qqPlayerManager) {
            qqPlayerManager.setOnQQMusicServiceConnectedChangeListener(l);
        }
    }

    @Override
    public void setOnQQMusicOpenCallBackListener(OnQQMusicOpenCallBackListener onQQMusicOpenCallBackListener) {
        if (null != qqPlayerManager) {
            qqPlayerManager.setQQMusicServiceConnectedChangeListener(onQQMusicOpenCallBackListener);
        }
    }

    @Override
    public void setOnQQMusicAuthorizeCallBackListener(OnQQMusicAuthorizeCallBackListener onQQMusicAuthorizeCallBackListener) {
        if (null != qqPlayerManager) {
            qqPlayerManager.setOnQQMusicAuthorizeCallBackListener(onQQMusicAuthorizeCallBackListener);
        }
    }

    /**
     * Asks the active engine for its current track. In QQ mode it uses qqPlayerManager's bean
     * rather than the stored currentMusicBean. It returns null when the QQ manager is missing.
     */
    @Override
    public MusicBean getQQLocalCurrentMusicBean() {
        if(getLocalPlayerState()){

            if(null!= qqPlayerManager){
               return  qqPlayerManager.getCurrentMusicBean();
            }
        }else {
            // This branch calls playerManager directly, without the null check used elsewhere.
            return playerManager.getCurrentMusic();
        }
        return null;
    }

    /**
     * Sets the bean that getCurrentMusic returns in QQ mode. Passing null makes getCurrentMusic
     * return null in that mode.
     */
    @Override
    public void setQQLocalCurrentMusicBean(MusicBean musicBean) {
        this.currentMusicBean = musicBean;
    }

}

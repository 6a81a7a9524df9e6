/*
 * Adds QQ Music specifics to the base player controls: service connection checks, opening the app,
 * and a locally held current MusicBean with a local-player flag. It also registers play, open,
 * authorize and connection listeners and plays a list of QQMusicBean tracks.
 */
package com.lorsarex.library.speech.qqplay;

import com.melnetor.radioplayer.database.music.MusicBean;

import java.util.ArrayList;

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean;
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.OnQQMusicAuthorizeCallBackListener;
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.OnQQMusicOpenCallBackListener;

public interface IPlayerQQMusicApi extends IPlayerMusicBaseApi {

    boolean isServiceConnectedByQQMusic();

    void openQQMusic();

    MusicBean getQQLocalCurrentMusicBean();

    void setOnQQMusicOpenCallBackListener(OnQQMusicOpenCallBackListener listener);

    /**
     * Uses the connection listener type nested in QQPlayerManager, which receives CommonCmd
     * connection states.
     */
    void setOnQQMusicServiceConnectedChangeListener(QQPlayerManager.OnQQMusicServiceConnectedChangeListener listener);

    void setQQLocalCurrentMusicBean(MusicBean musicBean);

    void setLocalPlayerState(boolean isLocal);

    void addQQPlayListener(IQQMusicPlayListener qqPlayListener);

    void removeQQPlayListener(IQQMusicPlayListener qqPlayListener);

    void setOnQQMusicAuthorizeCallBackListener(OnQQMusicAuthorizeCallBackListener onQQMusicAuthorizeCallBackListener);

    void playSongListById(ArrayList<QQMusicBean> list);
}

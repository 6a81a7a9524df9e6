/*
 * Receives the outcomes of semantic speech results. These are the semantic bean with any matched
 * QQ Music tracks, separate music, FM and news lists, and plain commands: track stepping, pause,
 * resume, replay, completion, and channel stepping or selection by index.
 */
package com.lorsarex.library.speech.listeners;

import com.melnetor.radioplayer.database.music.MusicBean;

import java.util.List;

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean;

import spp.speech.jackwaiting.entitys.SemanticParam;

public interface OnSemanticCallback {

    void onSemanticResult(SemanticParam.SemanticJsonBean.SemanticBean semantic, List<QQMusicBean> qqMusicList);

    void onSemanticMusicList(List<QQMusicBean> qqMusicList);

    void onSemanticFMList(List<MusicBean> fmList);

    void onSemanticNewsList(List<MusicBean> newsList);

    void onSemanticMusicPre();

    void onSemanticMusicNext();

    void onSemanticMusicPause();

    void onSemanticMusicResume();

    void onSemanticMusicReplay();

    void onSemanticMusicReplayAll();

    void onPlayCompleted();

    void onSemanticChannelNext();

    void onSemanticChannelPre();

    void onSemanticChannelIndex(int index);

}

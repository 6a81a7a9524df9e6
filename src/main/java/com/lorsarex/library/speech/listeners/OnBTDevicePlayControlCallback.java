/*
 * Callback contract for playback commands, most tagged with an EventFrom value. It covers channel
 * selection and stepping; play, pause, resume and toggle; and track stepping. It also covers
 * paired seek start and stop calls, plus semantic results delivered as QQ Music, FM or news lists.
 */
package com.lorsarex.library.speech.listeners;

import com.melnetor.radioplayer.baselibrary.entity.EventFrom;
import com.melnetor.radioplayer.database.music.MusicBean;

import java.util.List;

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean;

import spp.speech.jackwaiting.entitys.SemanticParam;

public interface OnBTDevicePlayControlCallback {

    boolean isPlaying();

    void onChannelValue(int channelValue, EventFrom eventFrom);

    void onChannelNext(EventFrom eventFrom);

    void onChannelPrevious(EventFrom eventFrom);

    void onPlayCallback(EventFrom eventFrom);

    void onPauseCallback(EventFrom eventFrom);

    void onResumeCallback(EventFrom eventFrom);

    void onPlayToggle(EventFrom eventFrom);

    void onMusicPreviousCallback(EventFrom eventFrom);

    void onMusicNextCallback(EventFrom eventFrom);

    /**
     * Forward and backward seeking each arrive as a start call and a separate stop call, not as
     * one call carrying a distance.
     */
    void onBluetoothDeviceSeekToStart();

    void onBluetoothDeviceSeekToStop();

    void onBluetoothDeviceSeekBackStart();

    void onBluetoothDeviceSeekBackStop();

    void onSemanticResult(SemanticParam.SemanticJsonBean.SemanticBean semanticBean, List<QQMusicBean> qqMusicList);

    void onSemanticMusicList(List<QQMusicBean> qqMusicList);

    void onSemanticFMList(List<MusicBean> fmList);

    void onSemanticNewsList(List<MusicBean> newsList);

    void onSemanticMusicReplay();

    void onSemanticMusicReplayAll();

    void onDeviceStartRecord();

}

/*
 * Callback set through which playback state reaches a listener: song changes, cover and rate info,
 * progress as two time strings, an int status, the URL to play, errors with the affected
 * MusicBean, the play source, URL checks, the auto-change flag and the channel number.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import com.melnetor.radioplayer.database.music.MusicBean;

public interface IPlayInfoListener {
    public void callBackSongChange(MusicBean musicBean); //歌曲切换完成，切换后刷新
    public void callBackPlayInfo(String albumCoverUrl,String rateInfo);//刷新音乐信息

    public void callBackPlayProgress(String startTime,String endTime);//刷新当前音乐进度显示
    public void callBackPlayStatus(int status);//播放状态刷新
    public void callBackPlayUrl(String url, String coverUrl); //具体播放
    public void callBackPlayErr(int code,MusicBean musicBean);//播放失败，播放下一首
    public void callBackPlayResourceFromAndId(String eventFrom,String id,int typeId);//歌曲播放来源

    public void callBackCheckUrl(String url, MusicBean musicBean);//url检查


    public void callBackSongAutoChange(boolean isAuto);

    void callBackChannelNumber(int channelNumber,boolean isMaiKeAutoPlay);


}

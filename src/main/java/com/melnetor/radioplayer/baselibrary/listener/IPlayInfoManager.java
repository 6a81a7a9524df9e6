/*
 * Player contract to pause, read status, current program, its name, channel number and play list,
 * and start playTempMusic from a list of any element type with song and album ids.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import com.melnetor.radioplayer.database.music.MusicBean;

import java.util.List;

public interface IPlayInfoManager {
    public void setPause();
    public int getPlayStatus();
    public String getCurrentPlayProgramName();
    public MusicBean getCurrentProgram();
    public int getChannelNumber();
    public void setPauseByWatchPlay();
    public List<MusicBean> getNowPlayList();

    public void playTempMusic(List<? extends Object> listData, int songId, int albumIdTemp, long currentMillis, boolean isNotifyMiaoKeStatus);
}

package com.eldavan.melnetor.listeners;

import com.melnetor.radioplayer.database.music.MusicBean;

/**
 * 设备播放信息回调
 */
public interface onCallBackPlayInfoListener {

    void onPlayInfo(String songName, String artist, String AlbumCover);

    void onPlayStatus(int status);

    void onPlayProgress(long now, long max);

    void onChannelNumber(int channelNumber);

    void onSongIDAndFrom(String songID, int songFrom, int songType);

    void onSongChange(MusicBean musicTemp);
}

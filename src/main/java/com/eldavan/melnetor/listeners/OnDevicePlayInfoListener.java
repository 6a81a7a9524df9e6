/*
 * Fans out a device's playback state in separate callbacks, so an implementer can update track
 * text, progress, status, channel, song source and volume independently.
 */
package com.eldavan.melnetor.listeners;

import com.melnetor.radioplayer.database.music.MusicBean;

/**
 * 设备当前播放信息
 */
public interface OnDevicePlayInfoListener {

    void callBackPlayInfo(String songName, String singer, String albumTitle);

    void callBackPlayProgress(long progress, long total);

    void callBackPlayStatus(int status);

    void callBackChannelNumber(int channelNumber);

    void callBackDeviceSongChange(MusicBean musicBean);

    void callBackSongFromAndSongID(String songFrom, int songFromId, int songId);

    void callBackDeviceVolume(String volume,int masterSet);
}

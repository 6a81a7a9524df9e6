package com.melnetor.radioplayer.playercontrol.upnp;

import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.listeners.OnDevicePlayInfoListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

/**
 * Bridges the play state of a Wi-Fi (UPnP) or 4G (MQTT) device to PlayerInfoManager, as
 * LocalPlayInfoManager does for the phone's own player. It listens only between
 * initDeviceListener and removeDeviceListener.
 */
public class DevicePlayInfoManager implements OnDevicePlayInfoListener {

    private static final String TAG = "DevicePlayInfoManager";

    private static DevicePlayInfoManager mInstance;

    public static synchronized DevicePlayInfoManager getManagerInstance() {
        if (mInstance == null) {
            mInstance = new DevicePlayInfoManager();
        }
        return mInstance;
    }

    private DevicePlayInfoManager() {
    }

    /**
     * Registering again does not add a second copy; DeviceManager keeps each listener once.
     */
    public void initDeviceListener() {
        DeviceManager.getInstance().setOnDevicePlayInfoListener(this);
    }

    public void removeDeviceListener() {
        DeviceManager.getInstance().removePlayInfoListener(this);
    }

    @Override
    public void callBackPlayInfo(String songName, String singer, String albumTitle) {
        LogUtil.d(TAG, "callBackPlayInfo songName = " + songName + " , singer = " + singer);
        PlayerInfoManager.getManagerInstance().setPlayInfo(songName, singer, null);
    }

    /**
     * progress and total are in milliseconds.
     */
    @Override
    public void callBackPlayProgress(long progress, long total) {
        String current = StringFormatUtil.formatDuration(progress);
        String all = StringFormatUtil.formatDuration(total);
        PlayerInfoManager.getManagerInstance().setPlayProgress(current, all, progress, total);
        PlayerInfoManager.getManagerInstance().setMusicProgressAndTotal(progress, total);
    }

    @Override
    public void callBackPlayStatus(int status) {
        PlayerInfoManager.getManagerInstance().setPlayStatus(status);
    }

    @Override
    public void callBackChannelNumber(int channelNumber) {
        PlayerInfoManager.getManagerInstance().setPlayChannelNumber(channelNumber, false);
    }

    @Override
    public void callBackDeviceSongChange(MusicBean musicBean) {
        PlayerInfoManager.getManagerInstance().setWiFIPlayInfo(musicBean);
    }

    /**
     * DeviceManager passes the song id, its source and its type in this order.
     */
    @Override
    public void callBackSongFromAndSongID(String songId, int songFrom, int songType) {
        PlayerInfoManager.getManagerInstance().setPlayResourceFromAndId(String.valueOf(songFrom), songId, songType);
    }

    /**
     * DeviceManager passes the device's UDN (empty for a 4G device) and the volume.
     */
    @Override
    public void callBackDeviceVolume(String deviceUid, int volume) {
        PlayerInfoManager.getManagerInstance().setDeviceVolume(deviceUid, volume);
    }
}

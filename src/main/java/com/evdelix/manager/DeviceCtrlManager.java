package com.evdelix.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evdelix.listeners.OnControlListener;
import com.evdelix.listeners.OnDeviceCallBackListener;
import com.evdelix.listeners.OnPlayStatusCallBackListener;

/**
 * UPnP设备控制：每个方法转发给libupnp，部分方法先通知控制监听当前发出的动作
 */
public class DeviceCtrlManager {
    private static DeviceCtrlManager deviceCtrlManager;
    private static OnControlListener onControlListener;

    private int STATUS_PAUSE = 2;

    private int STATUS_NEXT = 5;
    private int STATUS_PREVIOUS = 6;
    private int STATUS_SEEK = 7;
    private int STATUS_VOLUME = 8;
    private int STATUS_PAUSE_TO_PLAY = 10;

    public static DeviceCtrlManager getInstance() {
        synchronized (DeviceCtrlManager.class) {
            if (deviceCtrlManager == null) {
                deviceCtrlManager = new DeviceCtrlManager();
            }
        }
        return deviceCtrlManager;
    }

    /**
     * 初始化upnp服务
     */
    public int initUpNpService(Context context, String ip, String mac, int port, String[] path, String accessToken, int heatTime) {
        initUpNpRegistered(context);
        return libupnp.getInstance().UpnpStart(ip, mac, port, path, accessToken, heatTime);
    }

    private void initUpNpRegistered(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            if (info != null) {
                libupnp.getInstance().InitAPK(info.sourceDir, info.packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
    }

    public void setOnControlListener(OnControlListener onControlListener) {
        DeviceCtrlManager.onControlListener = onControlListener;
    }

    public void setDevicePlayStatusListener(OnPlayStatusCallBackListener ctrlCallBack) {
        libupnp.getInstance().setPlayStatusCtrlListener(ctrlCallBack);
    }

    public void setDeviceListener(OnDeviceCallBackListener devicListener) {
        libupnp.getInstance().setDeviceCtrlListener(devicListener);
    }

    public void removeDeviceListener(OnDeviceCallBackListener devicListener) {
        libupnp.getInstance().setDeviceRemoveListener(devicListener);
    }

    public int searchDevice() {
        return libupnp.getInstance().SearchDevice(20);
    }

    public int reBootUPNPService() {
        return libupnp.getInstance().RELoadUpnp();
    }

    public int searchDeviceByURL(int i, String[] serachURL) {
        return libupnp.getInstance().FirstCheckByBaseURL(i, serachURL);
    }

    private void noticeControl(int status) {
        if (onControlListener != null) {
            onControlListener.onControlStateChange(status);
        }
    }

    public int setPauseToPlay(String path) {
        noticeControl(STATUS_PAUSE_TO_PLAY);
        return libupnp.getInstance().Play(path);
    }

    public int setPause(String path) {
        noticeControl(STATUS_PAUSE);
        return libupnp.getInstance().Pause(path);
    }

    public int setStop(String path) {
        noticeControl(STATUS_PAUSE);
        return libupnp.getInstance().Stop(path);
    }

    public int setNext(String path) {
        noticeControl(STATUS_NEXT);
        return libupnp.getInstance().Next(path);
    }

    public int setPrevious(String path) {
        noticeControl(STATUS_PREVIOUS);
        return libupnp.getInstance().Previous(path);
    }

    public int setSeek(String path, String target) {
        noticeControl(STATUS_SEEK);
        return libupnp.getInstance().SetMediaSeek(path, target);
    }

    public int setVolume(String path, String Channel, int DesiredVolume) {
        noticeControl(STATUS_VOLUME);
        return libupnp.getInstance().SetZoneVolume(path, Channel, "Master", DesiredVolume);
    }

    public int setReName(String path, String OldName, String NewName) {
        return libupnp.getInstance().SetSKYDevName(path, OldName, NewName);
    }

    public int setDeviceRebootUpnp(String path, String mValue) {
        return libupnp.getInstance().RebootUpnp(path, mValue);
    }

    public int setLowBatteryNotification(String path, String name, String power) {
        return libupnp.getInstance().SetLowBatteryNotification(path, name, power);
    }

    public int setPauseShutDownTime(String path, String name, String time) {
        return libupnp.getInstance().SetPauseShutDownTime(path, name, time);
    }

    public int setRebootService(String path, String mValue) {
        return libupnp.getInstance().RebootUpnp(path, mValue);
    }

    public int setFirmWareUpdate(String path, String Channel, String ZoneDevName, String path_url, String newVersion, String key) {
        return libupnp.getInstance().SetUpdatePar(path, Channel, ZoneDevName, path_url, newVersion, key);
    }

    public int setAVTransportURINew(String path, String uri, String uriMetaData, String Trackname) {
        return libupnp.getInstance().SetAVTransportURINew(path, uri, uriMetaData, Trackname, "2.0");
    }

    public int setNewM3UList(String m3uID, String m3uName, String m3uSource, String UploadID, String m3uPicUrl, String m3uArtist, String m3uAlbum, String m3uToken, String[] SongUri, String[] SongUniqueID, String[] SongType, String[] SongName, String[] SongMetaData, String[] IndexArray) {
        return libupnp.getInstance().SetM3UListNew(m3uID, m3uName, m3uSource, UploadID, m3uPicUrl, m3uArtist, m3uAlbum, m3uToken, SongUri, SongUniqueID, SongType, SongName, SongMetaData, IndexArray);
    }

    public int setAlarm(String Key, String Channel, String PlayUrl, String AlarmTime, String mTime, String Repeat,
                        String[] Trackname, String[] Trackmetadata, String msusic_ID, String mmusic_Plat,
                        String mToken, String mRadioID, String Command) {
        return libupnp.getInstance().SetAlarm(Key, Channel, PlayUrl, AlarmTime, mTime, Repeat,
                Trackname, Trackmetadata, msusic_ID, mmusic_Plat, mToken, mRadioID, Command);
    }

    public int setPlayNumber(String mPlayKey, String mCrntSyncDate, String mCrntSecondNum, String mCrntStartDate, String mRepeat, String mStartTimeNum) {
        return libupnp.getInstance().PlayNumFlag(mPlayKey, mCrntSyncDate, mCrntSecondNum, mCrntStartDate, mRepeat, mStartTimeNum, "2.0");
    }

    public int setChannelUpdate(String AV_Local_Num, String RotateMin, String PlayKey, String Volume, String Sound_src, String CrntAutoKey) {
        return libupnp.getInstance().SetChannelUpdate(AV_Local_Num, RotateMin, PlayKey, Volume, CrntAutoKey, Sound_src, "2.0");
    }

    public int setChannelPlayMode(String AV_Local_Num, String bRandom, String bEnable, String bContinue, String bChRotate) {
        return libupnp.getInstance().SetChannelPlayMode(AV_Local_Num, bRandom, bEnable, bContinue, bChRotate);
    }

    public int setGroupId(String path, String filename, String dev_id, String[] m_islaves, String[] m_slaves, String[] m_volume, String token, String url) {
        return libupnp.getInstance().SetGroupId(path, filename, dev_id, m_islaves, m_slaves, m_volume, token, url);
    }

    public int setZonePause(String path, String mValue) {
        return libupnp.getInstance().ZonePause(path, mValue);
    }

    public int setZoneStop(String path, String mValue) {
        return libupnp.getInstance().ZoneStop(path, mValue);
    }

    public int setZoneMute(String path, String ZoneDevName, String Channel, int DesiredMute) {
        return libupnp.getInstance().SetZoneMute(path, ZoneDevName, Channel, DesiredMute);
    }

    public int setZoneVolume(String path, String ZoneDevName, String Channel, int DesiredVolume) {
        return libupnp.getInstance().SetZoneVolume(path, ZoneDevName, Channel, DesiredVolume);
    }

    public int setZoneMediaChannel(String path, String ZoneDevName, String mValue) {
        return libupnp.getInstance().ZoneMediaSetChannel(path, ZoneDevName, mValue);
    }

    public int setDeviceOffLineRemove(String path, String devType) {
        return libupnp.getInstance().RemoveZoneMedia(path, devType);
    }

    public String[] getPlayInfo(String path) {
        return libupnp.getInstance().GetPositionInfoNew(path);
    }

    public String[] getPlayStatus(String path) {
        return libupnp.getInstance().GetTransportInfo(path);
    }

    public String[] getDeviceInfo(String path, String ZoneDevName) {
        return libupnp.getInstance().GetDeviceInfo(path, ZoneDevName);
    }

    public String getDeviceUpNpIP() {
        return libupnp.getInstance().getUpnpIP();
    }
}

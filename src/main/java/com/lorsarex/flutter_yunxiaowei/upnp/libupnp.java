/*
 * Binds Java to the native library loaded as "seven": native methods carry commands into the UPnP
 * stack, and static callback methods turn device and playback events into listener calls. Device
 * add and remove events fan out to every registered OnDeviceCallBackListener. Play, pause, stop,
 * zone volume and channel events go to the single OnPlayStatusCallBackListener, if one is set. All
 * listener state lives in static fields, so it is shared no matter which instance registered it.
 */
package com.lorsarex.flutter_yunxiaowei.upnp;

import android.text.TextUtils;

import com.lorsarex.flutter_yunxiaowei.upnp.listener.OnDeviceCallBackListener;
import com.lorsarex.flutter_yunxiaowei.upnp.listener.OnPlayStatusCallBackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class libupnp {
    static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method here can be used; if it cannot be found, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("seven");
    }

    /**
     * Shared instance, created by the first getInstance call and returned by every later call.
     */
    private static libupnp getInstance;
    /**
     * Only one play-status listener is kept: each set replaces the previous one, and setting null
     * turns the play-status callbacks into no-ops.
     */
    private static OnPlayStatusCallBackListener deviceCtrlCallBack;
    /**
     * Stays the empty string until upnpIpPort stores a URL.
     */
    private static String upnpIP = "";
    /**
     * A copy-on-write list is read by native callbacks and changed by register calls; callbacks
     * iterate a snapshot, so adding or removing a listener during a callback is safe.
     */
    private static List<OnDeviceCallBackListener> deviceSelectListeners = new CopyOnWriteArrayList<>();

    public static libupnp getInstance() {
        // Creates the instance on first call; later calls return the same object.
        if (getInstance == null) {
            getInstance = new libupnp();
        }
        return getInstance;
    }

    public void setPlayStatusCtrlListener(OnPlayStatusCallBackListener ctrlCallBack) {
        deviceCtrlCallBack = ctrlCallBack;
    }

    public void setDeviceCtrlListener(OnDeviceCallBackListener devicListener) {
        // CopyOnWriteArrayList accepts duplicates and null, so one listener can be notified more
        // than once; the null checks in the dispatch loops skip null entries.
        deviceSelectListeners.add(devicListener);
    }

    public void setDeviceRemoveListener(OnDeviceCallBackListener devicListener) {
        // Removes only the first entry equal to the given listener; a listener added twice stays
        // registered once.
        deviceSelectListeners.remove(devicListener);
    }


    //回调给上层使用，数据包中ipaddress更改为http协议
    static void upnpIpPort(String IpAddress, int eventType, String deviceId) {
        upnpIP = "http://" + IpAddress + ":" + eventType;
    }

    static String[] showMessage2(String string, String string2) {
        String[] ss = {"test1","test2","test3"};
        return ss;
    }
    void showMessage1() {
        return;
    }

    static int AddZoneMedia(Object[] add) {
        // Hands the same array object to each non-null listener in registration order, iterating a
        // snapshot taken when the loop starts.
        for (OnDeviceCallBackListener listener : deviceSelectListeners) {
            if (listener != null) {
                listener.onDeviceOnLine(add);
            }
        }
        // Returns 0 whatever the listeners do.
        return 0;
    }

    /**
     * Only names containing "LorsaRex" are reported. One "_MR" or, failing that, "_MS" suffix tag
     * is removed, e.g. "LorsaRex_X_MR" becomes "LorsaRex_X". A null name throws at contains.
     */
    public static int CallBackRemoveZoneMedia(String deviceName, String deviceId) {
        if (deviceName.contains("LorsaRex")) {
            if (!TextUtils.isEmpty(deviceName)) {
                if (deviceName.contains("_MR")) {
                    deviceName = deviceName.replace("_MR", "");
                } else if (deviceName.contains("_MS")) {
                    deviceName = deviceName.replace("_MS", "");
                }
            }
            // Listeners receive the tag-stripped name together with the unchanged deviceId.
            for (OnDeviceCallBackListener listener : deviceSelectListeners) {
                if (listener != null) {
                    listener.onDeviceOffLine(deviceName, deviceId);
                }
            }
        }
        // Returns -1 whether or not any listener was notified.
        return -1;
    }

    static int ActionRequestGetVolume(String DeviceId) {
        return 0;
    }

    static int ActionRequestGetMute(String DeviceId) {
        return 0;
    }

    static int ActionRequestPlay() {
        return 0;
    }

    static int ActionRequestPause() {
        return 0;
    }

    static int ActionRequestStop() {
        return 0;
    }

    static int ActionRequestSetVolume(String mAction, String mDeviceID, int Volume) {

        return 0;
    }

    static void ActionRequestSetAVTransportURI(String URIString, String URIType, String content) {
    }

    public static int ReceivedPlay(String deviceId) {
        // Ids containing "_MR" are dropped here, so only other ids reach onDevicePlay; a null id
        // throws at contains.
        if (!deviceId.contains("_MR")) {
            if (deviceCtrlCallBack != null) {
                deviceCtrlCallBack.onDevicePlay(deviceId);
            }
        }
        return 0;
    }

    public static int ReceivedPause(String deviceId) {
        // Same "_MR" filter as ReceivedPlay, so such ids never reach onDevicePause.
        if (!deviceId.contains("_MR")) {
            if (deviceCtrlCallBack != null) {
                deviceCtrlCallBack.onDevicePause(deviceId);
            }
        }
        return 0;
    }

    public static int ReceivedStop(String deviceId) {
        // Same "_MR" filter again; only other ids reach onDeviceStop.
        if (!deviceId.contains("_MR")) {
            if (deviceCtrlCallBack != null) {
                deviceCtrlCallBack.onDeviceStop(deviceId);
            }
        }
        return 0;
    }

    static int ReceivedSetVolume(String deviceId, int volume) {
        return 0;
    }

    static int ReceivedSetMute(String deviceId, int volume) {
        return 0;
    }

    static int ReceivedSetZoneVolume(String deviceId, int volume) {
        // Unlike the play, pause and stop callbacks, no "_MR" filter applies, so every device id
        // reaches onDeviceSetVolume, provided a listener is set.
        if (deviceCtrlCallBack != null) {
            deviceCtrlCallBack.onDeviceSetVolume(deviceId, volume);
        }
        return 0;
    }

    static int ReceivedSetZoneMute(String deviceId, int volume) {
        return 0;
    }

    static int ReceivedSetZoneChannelNumber(String deviceId, int volume) {

        if (deviceCtrlCallBack != null) {
            // The int received as volume is forwarded as the channel number.
            deviceCtrlCallBack.onDeviceChannelNumber(deviceId, volume);
        }
        return 0;
    }

    static int ReceivedSetSoundSource(String DeviceId, String soundSource) {
        return 0;
    }

    static int ReceivedSetGroupId(String DeviceId, String groupId) {
        return 0;
    }

    static int ReceivedSetSleepState(String deviceId, String state) {
        return 0;
    }

    static int ReceivedSetVolumeChannel(String DeviceId, String mLastChannel) {
        return 0;
    }

    public static void updateDMRThreadInfo(String string) {
    }

    static int AddLocalResource(Object[] upnpd_ctrlpoint_device_t) {
        return 0;
    }

    public static void searchFiles(File path, String keyword, String fileType, int fileSort) {
    }

    static void UpdateLocalResourceFinish() {
        return;
    }

    static String[] MyFiles(String keyword, int fileChecksFlag, int mode) {
        return null;
    }

    static void RegistrationEventHandler(int sock) {
        return;
    }

    static void UpdateCallBack(int errCode, int mode, String new_version, String description_file, String file_name, int file_checks, String X_USERID, String addrStr, int install, String md5) {
        return;
    }

    static int AddMediaServer(Object[] upnpd_ctrlpoint_device_t) {
        return 0;
    }

    public static int CallBackRemoveDMS(String deviceName, String deviceId) {
        return -1;
    }

    static int AddMediaRenderer(Object[] upnpd_ctrlpoint_device_t) {
        return 0;
    }

    public static int CallBackRemoveRenderer(String deviceName, String deviceId) {
        return -1;
    }

    public static void updateZoneMediaThreadInfo(String string) {
    }

    /**
     * DeviceCtrlManager calls this with ApplicationInfo's sourceDir and packageName before
     * UpnpStart.
     */
    public native void InitAPK(String apkPath, String packageName);

    public native String[] RegistrationDEV(String server_ip, String port, String devicename);

    public native void UpdateTEST(String ServerIP, int port);

    /**
     * DeviceCtrlManager.initUpNpService passes its ip, mac, port, path list, token and heatTime
     * here, in that order.
     */
    public native int UpnpStart(String upnpDeviceID, String deviceName, int port, String[] list, String accessToken, int heartBeat);

    public native int UpnpSetWebServerRootDir(String rootDir);

    public native int UpnpQuickExit();

    public native int SetAlarm(String Key, String Channel, String PlayUrl, String AlarmTime, String mTime, String Repeat,
            String[] Trackname, String[] Trackmetadata, String msusic_ID, String mmusic_Plat,
            String mToken, String mRadioID, String Command);

    public native int RemoveRenderer(String UDN, String deviceName);

    public native int RemoveDMS(String UDN, String deviceName);

    public native int SetDuerAuthToken(String url, String url_port, String avLocalNum, String resultToken);

    /**
     * Declared static, unlike the other native methods, so it can be called without getInstance.
     */
    public static native int SearchByUUID(int seconds, String type, String UUID);

    /**
     * Takes a seconds count; DeviceCtrlManager.searchDevice always passes 20.
     */
    public native int SearchDevice(int seconds);

    public native int SearchServer(int seconds);

    public native int SearchDeviceAndServer(int seconds);

    public native int GetVolume(String path, String ZoneDevName);

    public native int GetMute(String path, String ZoneDevName);

    public native int Play(String path);

    public native int Pause(String path);

    public native int Stop(String path);

    public native int Next(String path);

    public native int Previous(String path);

    public native String GetTransportSettings(String path);

    public native int AVTransportNotify(String path);

    public native int PlayNumFlag(String mPlayKey, String mCrntSyncDate, String mCrntSecondNum, String mCrntStartDate, String mRepeat, String mStartTimeNum, String ArrayLength);

    public native int SetVolume(String path, String Channel, int DesiredVolume);

    public native int SetMute(String path, String Channel, int DesiredMute);

    public native int SetPlayMode(String path, String play_mode);

    public native int SetAVTransportURI(String filename, String dev_id, String Volume, String mIndex, String iIndex, String url, String mCurrentURI, String mCurrentURIMetaData, String mSong_id, String TrackName, String msong_plat, String muser_name, String mToken, String mRadioID, String mMediaForm, String mAlbumPic);

    /**
     * Takes the Command string last; DeviceCtrlManager fills it with "2.0".
     */
    public native int SetAVTransportURINew(String path, String mCurrentURI, String mCurrentURIMetaData, String Trackname, String Command);

    /**
     * Also used by DeviceCtrlManager.setVolume, which passes "Master" as Channel.
     */
    public native int SetZoneVolume(String path, String ZoneDevName, String Channel, int DesiredVolume);

    public native int SetZoneMute(String path, String ZoneDevName, String Channel, int DesiredMute);

    public native void BuildFilesList();

    public native void ReBuildFilesList();

    public native void StopBuildFilesList();

    public native int SetUpdatePar(String path, String Channel, String ZoneDevName, String path_url, String newVersion, String key);

    public native int SetChannelUpdate(String AV_Local_Num, String RotateMin, String CrntAutoKey, String Command, String PlayKey, String Volume, String Sound_src);

    /**
     * First of two overloads; the other takes the same eleven strings plus PicFormat, Biztype,
     * confJson and mColumnType.
     */
    public native int SetNextAVTransportURI(String path, String mIndex, String iIndex, String next_url, String NextURIMetaData, String songUniqueId, String source, String MediaForm, String TrackName, String AlbumName, String AlbumPic);

    public native int SetNextAVTransportURI(String path, String mIndex, String iIndex, String next_url, String NextURIMetaData, String songUniqueId, String source, String MediaForm, String TrackName, String AlbumName, String AlbumPic, String PicFormat, String Biztype, String confJson, String mColumnType);

    public native int SetChannelClear(String AV_Local_Num, String url, String NextURIMetaData, String CommandFlag);

    /**
     * Parameter order here must match DeviceCtrlManager.setM3UList, which forwards its arguments
     * position by position.
     */
    public native int SetM3UList(String[] SongUri, String[] SongUniqueID, String[] SongType, String[] SongName, String[] SongMetaData, String[] DownloadKey, String[] SongAlbum, String[] SongSize, String[] SongCover, String[] PicFormat, String[] Artist, String[] NickName, String[] SongID, String[] Token, String[] Platform, String[] RadioID, String[] MediaForm, String[] TrackName, String m3uID, String m3uSource, String m3uName, String AutoPlay, String startIndex, String PlayIndex, String PlayTime, String isNumeric, String currentTime, String Command, String option);

    public native int SetNextM3UList(String[] SongUri, String[] SongUniqueID, String[] SongType, String[] SongName, String[] SongMetaData, String[] DownloadKey, String[] SongAlbum, String[] SongSize, String[] SongCover, String[] PicFormat, String[] Artist, String[] NickName, String[] SongID, String[] Token, String[] Platform, String[] RadioID, String nextm3uid, String nextm3usource, String nextm3uname, String AutoPlay, String action, String songname, String playIndex, String playTime, String currenttime, String isNumeric, String watchdogFlag, String Command);

    public native int SetSoundSource(String path, String Channel, String url);

    public native int SetGroupId(String path, String filename, String dev_id, String[] m_islaves, String[] m_slaves, String[] m_volume, String token, String url);

    public native int SetSKYDevName(String path, String OldName, String NewName);

    public native int SetSleepState(String path, String filename, String Band);

    public native int ChangeChannelOrder(String master, String[] normalArrayFlag, String[] starArrayFlag, String masterIP);

    public native int SetTransportInfo(String path, String filename, String time);

    /**
     * DeviceCtrlManager.setSeek passes its target string as mReltimeString.
     */
    public native int SetMediaSeek(String path, String mReltimeString);

    public native int RebootUpnp(String path, String mValue);

    public native String[] GetTransportInfo(String path);

    /**
     * DeviceCtrlManager.getPlayInfo reads this one; GetPositionInfo below takes the same path
     * argument.
     */
    public native String[] GetPositionInfoNew(String path);

    public native String[] GetPositionInfo(String path);

    /**
     * Reached through DeviceCtrlManager.reBootUPNPService.
     */
    public native int RELoadUpnp();

    public native int SetPositionInfoDuration(String time);

    public native int SetPositionInfoPlayedtime(String time);

    public native String[] GetProtocolInfo(String path);

    public native String[] GetAllChannelPlayMode(String path, String filename);

    public native String[] GetAllChannelTimestamp(String path, String filename);

    public native String[] GetGroupId(String path, String filename);

    /**
     * DeviceCtrlManager.getDeviceInfo passes its ZoneDevName as device_name.
     */
    public native String[] GetDeviceInfo(String path, String device_name);

    public native String[] GetWifiList(String filename, String Band);

    public native int SetAP(String filename, String Password);

    public native int SetWifi(String path, String Band, String wlanSsid, String wlanPwd, String wlanKey);

    public native int SetWifiScan(String path, String filename);

    public native int ZonePause(String dev_id, String filename);

    public native int ZoneStop(String dev_id, String filename);

    /**
     * Reached through DeviceCtrlManager.setDeviceOffLineRemove.
     */
    public native int RemoveZoneMedia(String path, String devType);

    public native int ZoneMediaSetChannel(String path, String ZoneDevName, String mValue);

    /**
     * Reached through DeviceCtrlManager.searchDeviceByURL, whose int argument fills port.
     */
    public native int FirstCheckByBaseURL(int port, String[] url);

    public native int SetLowBatteryNotification(String path, String name, String power);

    public native int SetPauseShutDownTime(String path, String name, String time);

    public native int SetChannelPlayMode(String AV_Local_Num, String bRandom, String bEnable, String bContinue, String bChRotate);

    /**
     * DeviceCtrlManager.setNewM3UList forwards its fourteen arguments here in this same order.
     */
    public native int SetM3UListNew(String m3uID, String m3uName, String m3uSource, String UploadID, String m3uPicUrl, String m3uArtist,String m3uAlbum,String m3uToken, String[] SongUri, String[] SongUniqueID, String[] SongType, String[] SongName, String[] SongMetaData,String[] IndexArray);

    public native String jniEncodeTest(String str, String str1);

    public native String jniDecodeTest(String str, String str1);
}

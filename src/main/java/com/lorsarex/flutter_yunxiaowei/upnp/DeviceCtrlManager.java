/*
 * Wraps the native UPnP binding behind one shared instance, so callers issue device commands
 * without touching native signatures. A caller first runs initUpNpService, which hands the app's
 * APK path and package name to the native side and then starts the UPnP stack. Device and
 * play-status listeners are stored on libupnp, while the control listener stays here in a static
 * field. Play, pause, stop, next, previous, seek and volume first report a status code to that
 * control listener and then forward to the native call. Every method returns the native result
 * unchanged, and the rest simply forward.
 */
package com.lorsarex.flutter_yunxiaowei.upnp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorsarex.flutter_yunxiaowei.upnp.listener.OnControlListener;
import com.lorsarex.flutter_yunxiaowei.upnp.listener.OnDeviceCallBackListener;
import com.lorsarex.flutter_yunxiaowei.upnp.listener.OnPlayStatusCallBackListener;

public class DeviceCtrlManager {
    /**
     * Created once by getInstance under the class lock and handed back on every later call.
     */
    private static DeviceCtrlManager deviceCtrlManager;
    /**
     * Static, so a listener set through any instance is seen by all of them; each set replaces the
     * previous one, and while it is null the transport methods skip the notification.
     */
    private static OnControlListener onControlListener;

    /**
     * Status codes handed to onControlStateChange by the transport methods; they are instance
     * fields but hold the same values in every instance.
     */
    private int STATUS_PLAY = 1;
    private int STATUS_PAUSE = 2;

    private int STATUS_NEXT = 5;
    private int STATUS_PREVIOUS = 6;
    private int STATUS_SEEK = 7;
    private int STATUS_VOLUME = 8;
    private int STATUS_PAUSE_TO_PLAY = 10;

    public static DeviceCtrlManager getInstance() {
        // Locking on the class keeps two threads from each creating an instance on first use; the
        // lock is taken on every call, even after creation.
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
    public int initUpNpService(Context context, String ip, String mac, int port, String[] path, String accessToken, int heatTime){
        // Registers the APK path and package name with the native library before the stack starts;
        // if the package lookup fails, the RuntimeException thrown there ends this call before
        // UpnpStart runs.
        initUpNpRegistered(context);
        // Arguments pass through in order, so ip fills the native upnpDeviceID parameter and mac
        // fills deviceName; the native int status is returned as is.
        return libupnp.getInstance().UpnpStart(ip, mac, port, path, accessToken, heatTime);
    }

    private void initUpNpRegistered(Context context) {
        try {
            // Looks up this app's own package with flags 0; sourceDir is the path of the installed
            // APK.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            if (info != null) {
                String apkfile = info.sourceDir;
                String packageName = info.packageName;
                libupnp.getInstance().InitAPK(apkfile, packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Turns the checked exception into an unchecked one, so callers of initUpNpService get
            // an exception rather than a status code.
            throw new RuntimeException("Unable to locate assets, aborti\tng...");
        }
    }

    public void setOnControlListener(OnControlListener onControlListener) {
        DeviceCtrlManager.onControlListener = onControlListener;
    }

    public void setDevicePlayStatusListener(OnPlayStatusCallBackListener ctrlCallBack) {
        libupnp.getInstance().setPlayStatusCtrlListener(ctrlCallBack);
    }

    /**
     * Adds to libupnp's listener list; adding the same listener twice stores it twice, so it is
     * notified twice per event.
     */
    public void setDeviceListener(OnDeviceCallBackListener devicListener) {
        libupnp.getInstance().setDeviceCtrlListener(devicListener);
    }

    /**
     * Removes one matching entry from that list; removing a listener that was never added changes
     * nothing.
     */
    public void removeDeviceListener(OnDeviceCallBackListener devicListener) {
        libupnp.getInstance().setDeviceRemoveListener(devicListener);
    }

    public int searchDevice() {
        // Passes 20 as the native seconds argument of the device search.
        return libupnp.getInstance().SearchDevice(20);
    }

    public int reBootUPNPService() {
        return libupnp.getInstance().RELoadUpnp();
    }

    public int searchDeviceByURL(int i, String[] serachURL) {
        return libupnp.getInstance().FirstCheckByBaseURL(i, serachURL);
    }

    public int setPauseToPlay(String path) {
        // The listener is told before the native call runs, so it hears about the change whatever
        // Play returns; the pause, next, previous, seek and volume methods below follow the same
        // order.
        if (onControlListener != null) {
            onControlListener.onControlStateChange(STATUS_PAUSE_TO_PLAY);
        }
        return libupnp.getInstance().Play(path);
    }

    public int setPause(String path) {
        if (onControlListener != null) {
            onControlListener.onControlStateChange(STATUS_PAUSE);
        }
        return libupnp.getInstance().Pause(path);
    }

    public int setStop(String path) {
        if (onControlListener != null) {
            onControlListener.onControlStateChange(STATUS_PAUSE);
        }
        return libupnp.getInstance().Stop(path);
    }

    public int setNext(String path) {
        if (onControlListener != null) {
            onControlListener.onControlStateChange(STATUS_NEXT);
        }
        return libupnp.getInstance().Next(path);
    }

    public int setPrevious(String path) {
        if (onControlListener != null) {
            onControlListener.onControlStateChange(STATUS_PREVIOUS);
        }
        return libupnp.getInstance().Previous(path);
    }

    public int setSeek(String path, String target) {
        if (onControlListener != null) {
            onControlListener.onControlStateChange(STATUS_SEEK);
        }
        return libupnp.getInstance().SetMediaSeek(path, target);
    }

    /**
     * Unlike setVolume, no control status is reported, and the call goes to the plain SetMute
     * rather than a zone call.
     */
    public int setMute(String path, String Channel, int DesiredMute) {
        return libupnp.getInstance().SetMute(path, Channel, DesiredMute);
    }

    public int setVolume(String path, String Channel, int DesiredVolume) {
        if (onControlListener != null) {
            onControlListener.onControlStateChange(STATUS_VOLUME);
        }
        // The caller's Channel fills the native ZoneDevName parameter and the fixed string
        // "Master" fills Channel, so volume is set through the zone call, not SetVolume.
        return libupnp.getInstance().SetZoneVolume(path, Channel, "Master", DesiredVolume);
    }

    public int setReName(String path, String OldName, String NewName) {
        return libupnp.getInstance().SetSKYDevName(path, OldName, NewName);
    }

    /**
     * Makes the same native RebootUpnp call as setRebootService, with path and mValue passed
     * unchanged.
     */
    public int setDeviceRebootUpnp(String path, String mValue) {
        return libupnp.getInstance().RebootUpnp(path, mValue);
    }

    public int setMode(String path, String play_mode) {
        return libupnp.getInstance().SetPlayMode(path, play_mode);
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
        // Supplies the fixed string "2.0" as the native Command argument.
        return libupnp.getInstance().SetAVTransportURINew(path, uri, uriMetaData, Trackname, "2.0");
    }

    public int setM3UList(String[] SongUri, String[] SongUniqueID, String[] SongType, String[] SongName, String[] SongMetaData, String[] DownloadKey, String[] SongAlbum, String[] SongSize, String[] SongCover, String[] PicFormat, String[] Artist, String[] NickName, String[] SongID, String[] Token, String[] Platform, String[] RadioID, String[] MediaForm, String[] TrackName, String m3uID, String m3uSource, String m3uName, String AutoPlay, String startIndex, String PlayIndex, String PlayTime, String isNumeric, String currentTime, String Command, String option) {
        // Forwards the 18 song arrays and then the 11 list-level strings in the same order; no
        // array lengths are checked here, and index and time values travel as strings.
        return libupnp.getInstance().SetM3UList(SongUri, SongUniqueID, SongType, SongName, SongMetaData, DownloadKey, SongAlbum, SongSize, SongCover, PicFormat, Artist, NickName, SongID, Token, Platform, RadioID, MediaForm, TrackName, m3uID, m3uSource, m3uName, AutoPlay, startIndex, PlayIndex, PlayTime, isNumeric, currentTime, Command, option);
    }
    public int setNewM3UList(String m3uID, String m3uName, String m3uSource, String UploadID, String m3uPicUrl, String m3uArtist,String m3uAlbum,String m3uToken, String[] SongUri, String[] SongUniqueID, String[] SongType, String[] SongName, String[] SongMetaData,String[] IndexArray){
        // Unlike setM3UList, the list-level fields come first and the song arrays follow, ending
        // with IndexArray.
        return libupnp.getInstance().SetM3UListNew(m3uID,m3uName,m3uSource,UploadID,m3uPicUrl,m3uArtist,m3uAlbum,m3uToken, SongUri, SongUniqueID, SongType, SongName, SongMetaData,IndexArray);
    }

    public int setAlarm(String Key, String Channel, String PlayUrl, String AlarmTime, String mTime, String Repeat,
                        String[] Trackname, String[] Trackmetadata, String msusic_ID, String mmusic_Plat,
                        String mToken, String mRadioID, String Command) {
        return libupnp.getInstance().SetAlarm(Key, Channel, PlayUrl, AlarmTime, mTime, Repeat,
                Trackname, Trackmetadata, msusic_ID, mmusic_Plat, mToken, mRadioID, Command);
    }

    public int setPlayNumber(String mPlayKey, String mCrntSyncDate, String mCrntSecondNum, String mCrntStartDate, String mRepeat, String mStartTimeNum) {
        // Supplies the fixed string "2.0" as the native ArrayLength argument.
        return libupnp.getInstance().PlayNumFlag(mPlayKey, mCrntSyncDate, mCrntSecondNum, mCrntStartDate, mRepeat, mStartTimeNum, "2.0");
    }
    public int setChannelUpdate(String AV_Local_Num, String RotateMin, String PlayKey, String Volume, String Sound_src, String CrntAutoKey) {
        return libupnp.getInstance().SetChannelUpdate(AV_Local_Num, RotateMin, PlayKey, Volume, CrntAutoKey, Sound_src, "2.0");
    }
    public int setChannelPlayMode(String AV_Local_Num, String bRandom, String bEnable, String bContinue, String bChRotate) {
        return libupnp.getInstance().SetChannelPlayMode(AV_Local_Num, bRandom, bEnable, bContinue, bChRotate);
    }
    public int setGroupId(String path, String filename, String dev_id, String[] m_islaves, String[] m_slaves, String[] m_volume, String token, String url) {
        return libupnp.getInstance().SetGroupId(path,  filename,  dev_id,  m_islaves,  m_slaves,  m_volume, token,  url);
    }
    public int setZonePause(String path, String mValue) {
        return libupnp.getInstance().ZonePause(path, mValue);
    }

    public int setZoneStop(String path, String mValue) {
        return libupnp.getInstance().ZoneStop(path, mValue);
    }

    /**
     * Zone variants name the target through ZoneDevName explicitly and report nothing to the
     * control listener.
     */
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
        // Asks the native side to drop a zone media device identified by path and devType.
        return libupnp.getInstance().RemoveZoneMedia(path, devType);
    }

    public String[] getPlayInfo(String path) {
        // Returns the native array as is, including null if the native side gives null; the order
        // of its entries is set by GetPositionInfoNew.
        return libupnp.getInstance().GetPositionInfoNew(path);
    }

    public String[] getPlayStatus(String path) {
        return libupnp.getInstance().GetTransportInfo(path);
    }

    public String[] getDeviceInfo(String path, String ZoneDevName) {
        return libupnp.getInstance().GetDeviceInfo(path,ZoneDevName);
    }

    public String getDeviceUpNpIP() {
        return libupnp.getInstance().getUpnpIP();
    }
}

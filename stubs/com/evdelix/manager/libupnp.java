/*
 * Stand-in for the native UPnP control-point library that com.evdelix.manager.DeviceCtrlManager
 * drives through its JNI bridge (not served anywhere). It speaks plain UPnP over HTTP: devices are
 * found by fetching their description URL (no multicast search), commands are SOAP posts to the
 * control URL, and the device events the library would report (play, pause, stop, volume) are
 * raised after the device accepts the command. Every call returns 0 on success, -1 on failure.
 */
package com.evdelix.manager;

import com.evdelix.listeners.OnDeviceCallBackListener;
import com.evdelix.listeners.OnPlayStatusCallBackListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class libupnp {
    private static final String SERVICE = "urn:schemas-upnp-org:service:AVTransport:1";
    private static libupnp instance;
    private static OnPlayStatusCallBackListener deviceCtrlCallBack;
    private static final List<OnDeviceCallBackListener> deviceListeners = new CopyOnWriteArrayList<>();
    /** base URL -> device UDN, and control URL -> device UDN, of the devices found */
    private final Map<String, String> baseUrls = new LinkedHashMap<>();
    private final Map<String, String> ctrlUrls = new LinkedHashMap<>();
    private String upnpIP = "";

    public static synchronized libupnp getInstance() {
        if (instance == null) {
            instance = new libupnp();
        }
        return instance;
    }

    public void setPlayStatusCtrlListener(OnPlayStatusCallBackListener ctrlCallBack) {
        deviceCtrlCallBack = ctrlCallBack;
    }

    public void setDeviceCtrlListener(OnDeviceCallBackListener listener) {
        deviceListeners.add(listener);
    }

    public void setDeviceRemoveListener(OnDeviceCallBackListener listener) {
        deviceListeners.remove(listener);
    }

    public void InitAPK(String apkPath, String packageName) {
    }

    public int UpnpStart(String upnpDeviceID, String deviceName, int port, String[] list, String accessToken, int heartBeat) {
        return 0;
    }

    public int RELoadUpnp() {
        return SearchDevice(20);
    }

    /** Checks again every device found before. */
    public int SearchDevice(int seconds) {
        List<String> urls;
        synchronized (this) {
            urls = new ArrayList<>(baseUrls.keySet());
        }
        return FirstCheckByBaseURL(urls.size(), urls.toArray(new String[0]));
    }

    public int FirstCheckByBaseURL(int count, String[] urls) {
        for (int i = 0; i < count && i < urls.length; i++) {
            String baseUrl = urls[i];
            new Thread(() -> checkDevice(baseUrl)).start();
        }
        return 0;
    }

    private void checkDevice(String baseUrl) {
        try {
            String xml = http(baseUrl, null, null);
            if (xml == null) {
                return;
            }
            String name = tag(xml, "friendlyName");
            String udn = tag(xml, "UDN");
            String ctrl = new URL(new URL(baseUrl), tag(xml, "controlURL")).toString();
            String type = tag(xml, "serviceType");
            synchronized (this) {
                baseUrls.put(baseUrl, udn);
                ctrlUrls.put(ctrl, udn);
            }
            Object[] info = {name, udn, baseUrl, "", "", ctrl, "", ctrl, "", ctrl, type, ctrl};
            for (OnDeviceCallBackListener l : deviceListeners) {
                l.onDeviceOnLine(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int RemoveZoneMedia(String deviceUID, String baseUrl) {
        synchronized (this) {
            baseUrls.values().remove(deviceUID);
            ctrlUrls.values().remove(deviceUID);
        }
        for (OnDeviceCallBackListener l : deviceListeners) {
            l.onDeviceOffLine(deviceUID, baseUrl);
        }
        return 0;
    }

    public String getUpnpIP() {
        return upnpIP;
    }

    public int Play(String path) {
        int rc = send(path, "Play", "InstanceID", "0", "Speed", "1");
        if (rc == 0 && deviceCtrlCallBack != null && udn(path) != null) {
            deviceCtrlCallBack.onDevicePlay(udn(path));
        }
        return rc;
    }

    public int Pause(String path) {
        int rc = send(path, "Pause", "InstanceID", "0");
        if (rc == 0 && deviceCtrlCallBack != null && udn(path) != null) {
            deviceCtrlCallBack.onDevicePause(udn(path));
        }
        return rc;
    }

    public int Stop(String path) {
        int rc = send(path, "Stop", "InstanceID", "0");
        if (rc == 0 && deviceCtrlCallBack != null && udn(path) != null) {
            deviceCtrlCallBack.onDeviceStop(udn(path));
        }
        return rc;
    }

    public int Next(String path) {
        return send(path, "Next", "InstanceID", "0");
    }

    public int Previous(String path) {
        return send(path, "Previous", "InstanceID", "0");
    }

    public int SetMediaSeek(String path, String relTime) {
        return send(path, "Seek", "InstanceID", "0", "Unit", "REL_TIME", "Target", relTime);
    }

    public int SetZoneVolume(String path, String zoneDevName, String channel, int volume) {
        int rc = send(path, "SetVolume", "InstanceID", "0", "Channel", channel, "DesiredVolume", volume);
        if (rc == 0 && deviceCtrlCallBack != null && udn(path) != null) {
            deviceCtrlCallBack.onDeviceSetVolume(udn(path), volume);
        }
        return rc;
    }

    public int SetZoneMute(String path, String zoneDevName, String channel, int mute) {
        return send(path, "SetMute", "InstanceID", "0", "Channel", channel, "DesiredMute", mute);
    }

    public int SetSKYDevName(String path, String oldName, String newName) {
        return send(path, "SetDevName", "OldName", oldName, "NewName", newName);
    }

    public int RebootUpnp(String path, String value) {
        return send(path, "RebootUpnp", "Value", value);
    }

    public int SetLowBatteryNotification(String path, String name, String power) {
        return send(path, "SetLowBatteryNotification", "Power", power);
    }

    public int SetPauseShutDownTime(String path, String name, String time) {
        return send(path, "SetPauseShutDownTime", "Time", time);
    }

    public int SetUpdatePar(String path, String channel, String zoneDevName, String url, String version, String key) {
        return send(path, "SetUpdatePar", "Channel", channel, "ZoneDevName", zoneDevName, "Url", url, "Version", version, "Key", key);
    }

    public int SetAVTransportURINew(String path, String uri, String metaData, String trackName, String command) {
        return send(path, "SetAVTransportURI", "InstanceID", "0", "CurrentURI", uri, "CurrentURIMetaData", metaData, "TrackName", trackName);
    }

    public int SetM3UListNew(String path, String m3uName, String m3uSource, String uploadID, String picUrl, String artist, String album, String token,
                             String[] songUri, String[] songUniqueID, String[] songType, String[] songName, String[] songMetaData, String[] index) {
        return send(path, "SetM3UList", "M3UName", m3uName, "M3USource", m3uSource, "SongUri", join(songUri), "SongName", join(songName));
    }

    public int SetAlarm(String path, String channel, String playUrl, String alarmTime, String time, String repeat,
                        String[] trackName, String[] trackMetaData, String musicID, String musicPlat, String token, String radioID, String command) {
        return send(path, "SetAlarm", "Channel", channel, "PlayUrl", playUrl, "AlarmTime", alarmTime, "Time", time, "Repeat", repeat,
                "Trackname", join(trackName), "Trackmetadata", join(trackMetaData), "MusicID", musicID, "MusicPlat", musicPlat,
                "Token", token, "RadioID", radioID, "Command", command);
    }

    public int PlayNumFlag(String path, String syncDate, String secondNum, String startDate, String repeat, String startTimeNum, String length) {
        return send(path, "PlayNumFlag", "SyncDate", syncDate, "SecondNum", secondNum, "StartDate", startDate, "Repeat", repeat, "StartTimeNum", startTimeNum);
    }

    public int SetChannelUpdate(String path, String rotateMin, String autoKey, String command, String playKey, String volume, String soundSrc) {
        return send(path, "SetChannelUpdate", "RotateMin", rotateMin, "CrntAutoKey", autoKey, "Command", command, "PlayKey", playKey, "Volume", volume, "Sound_src", soundSrc);
    }

    public int SetChannelPlayMode(String path, String random, String enable, String cont, String rotate) {
        return send(path, "SetChannelPlayMode", "bRandom", random, "bEnable", enable, "bContinue", cont, "bChRotate", rotate);
    }

    public int SetGroupId(String path, String fileName, String devId, String[] islaves, String[] slaves, String[] volume, String token, String url) {
        return send(path, "SetGroupId", "GroupId", fileName, "DevId", devId, "Slaves", join(slaves), "Token", token, "Url", url);
    }

    public int ZonePause(String path, String value) {
        return send(path, "ZonePause", "Value", value);
    }

    public int ZoneStop(String path, String value) {
        return send(path, "ZoneStop", "Value", value);
    }

    public int ZoneMediaSetChannel(String path, String zoneDevName, String value) {
        return send(path, "ZoneMediaSetChannel", "Channel", value);
    }

    public String[] GetTransportInfo(String path) {
        return query(path, "GetTransportInfo", "InstanceID", "0");
    }

    public String[] GetPositionInfoNew(String path) {
        return query(path, "GetPositionInfo", "InstanceID", "0");
    }

    public String[] GetDeviceInfo(String path, String zoneDevName) {
        return query(path, "GetDeviceInfo", "InstanceID", "0");
    }

    private String udn(String ctrlUrl) {
        synchronized (this) {
            return ctrlUrls.get(ctrlUrl);
        }
    }

    private static String join(String[] values) {
        return values == null ? "" : String.join(",", values);
    }

    private int send(String path, String action, Object... args) {
        return query(path, action, args) != null ? 0 : -1;
    }

    /** Posts one SOAP action; answers the values of the response arguments in order, or null. */
    private String[] query(String path, String action, Object... args) {
        if (path == null || !path.startsWith("http")) {
            return null;
        }
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:")
                .append(action).append(" xmlns:u=\"").append(SERVICE).append("\">");
        for (int i = 0; i + 1 < args.length; i += 2) {
            body.append('<').append(args[i]).append('>').append(escape(String.valueOf(args[i + 1]))).append("</").append(args[i]).append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");
        String rsp = http(path, "\"" + SERVICE + "#" + action + "\"", body.toString());
        if (rsp == null) {
            return null;
        }
        Matcher m = Pattern.compile("<u:" + action + "Response[^>]*>(.*)</u:" + action + "Response>", Pattern.DOTALL).matcher(rsp);
        List<String> values = new ArrayList<>();
        if (m.find()) {
            Matcher arg = Pattern.compile("<([A-Za-z0-9_]+)>(.*?)</\\1>", Pattern.DOTALL).matcher(m.group(1));
            while (arg.find()) {
                values.add(unescape(arg.group(2)));
            }
        }
        return values.toArray(new String[0]);
    }

    private static String http(String url, String soapAction, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                conn.setRequestProperty("SOAPACTION", soapAction);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}

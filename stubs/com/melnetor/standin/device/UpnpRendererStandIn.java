/*
 * Stand-in for a Wi-Fi radio (a UPnP media renderer) on 127.0.0.1. It serves its description at
 * /description.xml and /rootDesc.xml and answers SOAP actions posted to /ctrl: Play, Pause, Stop,
 * Next, Previous, Seek, SetVolume, SetAVTransportURI, GetTransportInfo, PlayNumFlag (it plays the
 * channel number it is told, e.g. "2", or "13-0": channel and position), the radio's own
 * GetPositionInfo (17 values: 0 track number, 1 the track's duration as its caller sets it, 5, 6 and 8
 * the id, name and artist of the song its caller gives for the channel number played, 11 the channel
 * number played, 12 battery, 13 transport state, 14 the time played since Play, less pauses, from 0 on a
 * new URI, a channel number, Next, Previous or Stop, or from Seek's target) and GetDeviceInfo (41 values:
 * 0 group id, 13 volume, 18 product model, 19 firmware version, 32 alarms, 33 battery; version and
 * battery as its caller sets them), SetDevName, SetAlarm (the radio keeps each alarm by its id and
 * reports them as AlarmItems in GetDeviceInfo) and SetUpdatePar (the radio keeps the version it is
 * upgraded to, sent as the control library's "Url" argument, and reports it as its firmware version)
 * and SetPauseShutDownTime (the radio keeps the minutes after which it sleeps).
 * The radio's other actions that the app's control library sends are accepted; any other action
 * gets the UPnP error 401 Invalid Action (a SOAP fault). Like the radio, it gives its name as
 * four hex digits per character, each after "\U" (the app decodes it so on finding the radio).
 */
package com.melnetor.standin.device;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpnpRendererStandIn {
    private volatile String name;
    private final String udn;
    private final String productModel;
    private final ServerSocket server;
    private volatile int volume = 30;
    private volatile String transportState = "STOPPED";
    private volatile String trackUri = "";
    private volatile int track = 1;
    private volatile String firmware = "";
    private volatile String battery = "";
    private volatile String alarm = "";
    private volatile String pauseShutDownTime = "";
    private volatile String duration = "00:00:00";
    private volatile String channel = "";
    private volatile long playedMillis;
    private volatile long playingSince;
    private final Map<String, String> alarms = new ConcurrentHashMap<>();
    private final Map<String, String[]> songs = new ConcurrentHashMap<>();

    /** port 0 takes any free port; the radios answer on 49152 to 49154 */
    public UpnpRendererStandIn(String name, String udn, String productModel, int port) throws Exception {
        this.name = name;
        this.udn = udn;
        this.productModel = productModel;
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "upnp-renderer");
        t.setDaemon(true);
        t.start();
    }

    public String getDescriptionUrl() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/description.xml";
    }

    /** the firmware version and battery percentage the radio reports */
    public void setDeviceInfo(String firmware, int battery) {
        this.firmware = firmware;
        this.battery = String.valueOf(battery);
    }

    /** the duration of the track, in seconds, that the radio reports */
    public void setDuration(int seconds) {
        duration = time(seconds);
    }

    /** the song (id, name, artist) the radio reports while it plays this channel number, e.g. "2" or "13-1" */
    public void setSong(String playNumber, String id, String name, String artist) {
        songs.put(playNumber, new String[]{id, name, artist});
    }

    /** the channel number the radio was last told to play, e.g. "2" or "13-1" */
    public String getPlayNumber() {
        return channel;
    }

    public int getVolume() {
        return volume;
    }

    public String getTransportState() {
        return transportState;
    }

    public String getTrackUri() {
        return trackUri;
    }

    /** The arguments of the last SetAlarm, as posted */
    public String getAlarm() {
        return alarm;
    }

    /** The minutes of the last SetPauseShutDownTime, after which the radio sleeps */
    public String getPauseShutDownTime() {
        return pauseShutDownTime;
    }

    public void close() throws Exception {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                if (requestLine == null) {
                    continue;
                }
                int length = 0;
                String soapAction = "";
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    } else if (lower.startsWith("soapaction:")) {
                        soapAction = line.substring(11).trim().replace("\"", "");
                    }
                }
                char[] body = new char[length];
                int read = 0;
                // Content-Length counts bytes: a name or alarm in UTF-8 has fewer characters
                int bytesRead = 0;
                while (bytesRead < length) {
                    int n = in.read(body, read, length - read);
                    if (n < 0) {
                        break;
                    }
                    bytesRead += new String(body, read, n).getBytes(StandardCharsets.UTF_8).length;
                    read += n;
                }
                String path = requestLine.split(" ")[1];
                String reply;
                int code = 200;
                if (path.startsWith("/description.xml") || path.startsWith("/rootDesc.xml")) {
                    reply = description();
                } else if (path.startsWith("/ctrl")) {
                    String action = soapAction.substring(soapAction.indexOf('#') + 1);
                    String[] values = handle(action, new String(body, 0, read));
                    if (values == null) {
                        code = 500;
                        reply = FAULT;
                    } else {
                        reply = envelope(action, values);
                    }
                } else {
                    code = 404;
                    reply = "";
                }
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 500 ? " Internal Server Error" : " Not Found") + "\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nContent-Length: "
                        + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (Exception e) {
                // closed or a broken request: go on with the next one
            }
        }
    }

    private String description() {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>" + hexName() + "</friendlyName><UDN>" + udn + "</UDN><modelName>" + productModel + "</modelName>"
                + "<serviceList><service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>"
                + "<controlURL>/ctrl</controlURL></service></serviceList></device></root>";
    }

    private String hexName() {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            sb.append(String.format("\\U%04X", (int) c));
        }
        return sb.toString();
    }

    /** Answers the response arguments as name/value pairs. */
    private String[] handle(String action, String body) {
        switch (action) {
            case "SetVolume":
                volume = Integer.parseInt(arg(body, "DesiredVolume"));
                return new String[0];
            case "SetAlarm":
                alarm = body;
                alarms.put(arg(body, "PlayUrl"), alarmItem(body));
                return new String[0];
            case "SetUpdatePar":
                firmware = arg(body, "Url");
                return new String[0];
            case "SetPauseShutDownTime":
                pauseShutDownTime = arg(body, "Time");
                return new String[0];
            case "SetDevName":
                name = arg(body, "NewName");
                return new String[0];
            case "Play":
                if (!"PLAYING".equals(transportState)) {
                    playingSince = System.currentTimeMillis();
                }
                transportState = "PLAYING";
                return new String[0];
            case "Pause":
                playedMillis = played();
                transportState = "PAUSED_PLAYBACK";
                return new String[0];
            case "Stop":
                playedMillis = 0;
                transportState = "STOPPED";
                return new String[0];
            case "Seek":
                String[] hms = ("0:0:" + arg(body, "Target")).split(":");
                playedMillis = 1000L * (Integer.parseInt(hms[hms.length - 3]) * 3600 + Integer.parseInt(hms[hms.length - 2]) * 60 + Integer.parseInt(hms[hms.length - 1]));
                playingSince = System.currentTimeMillis();
                return new String[0];
            case "Next":
                track++;
                playedMillis = 0;
                playingSince = System.currentTimeMillis();
                return new String[0];
            case "Previous":
                track = Math.max(1, track - 1);
                playedMillis = 0;
                playingSince = System.currentTimeMillis();
                return new String[0];
            case "PlayNumFlag":
                channel = arg(body, "SyncDate");
                playedMillis = 0;
                playingSince = System.currentTimeMillis();
                transportState = "PLAYING";
                return new String[0];
            case "SetAVTransportURI":
                trackUri = arg(body, "CurrentURI");
                playedMillis = 0;
                playingSince = System.currentTimeMillis();
                return new String[0];
            case "GetVolume":
                return new String[]{"CurrentVolume", String.valueOf(volume)};
            case "GetTransportInfo":
                return new String[]{"CurrentTransportState", transportState, "CurrentTransportStatus", "OK", "CurrentSpeed", "1"};
            case "GetPositionInfo":
                String[] position = new String[34];
                for (int i = 0; i < 17; i++) {
                    position[2 * i] = "Arg" + i;
                    position[2 * i + 1] = "";
                }
                position[1] = String.valueOf(track);
                position[3] = duration;
                String[] song = songs.getOrDefault(channel, new String[]{"", "", ""});
                position[11] = song[0];
                position[13] = song[1];
                position[17] = song[2];
                position[23] = channel;
                position[25] = battery;
                position[27] = transportState;
                position[29] = time((int) (played() / 1000));
                return position;
            case "GetDeviceInfo":
                String[] info = new String[82];
                for (int i = 0; i < 41; i++) {
                    info[2 * i] = "Arg" + i;
                    info[2 * i + 1] = "";
                }
                info[1] = "0";
                info[27] = String.valueOf(volume);
                info[37] = productModel;
                info[39] = firmware;
                info[65] = String.join("", alarms.values());
                info[67] = battery;
                return info;
            case "SetMute":
            case "RebootUpnp":
            case "SetLowBatteryNotification":
            case "SetM3UList":
            case "SetChannelUpdate":
            case "SetChannelPlayMode":
            case "SetGroupId":
            case "ZonePause":
            case "ZoneStop":
            case "ZoneMediaSetChannel":
                return new String[0];
            default:
                return null;
        }
    }

    private long played() {
        return playedMillis + ("PLAYING".equals(transportState) ? System.currentTimeMillis() - playingSince : 0);
    }

    private static String time(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** An alarm as the radio reports it, from SetAlarm's arguments (named as the control library names them) */
    private static String alarmItem(String body) {
        StringBuilder week = new StringBuilder();
        String[] flags = arg(body, "Trackname").split(",");
        for (int i = 0; i < flags.length; i++) {
            week.append("<WeekItem><DayOfWeek>").append(i).append("</DayOfWeek><Flag>").append(flags[i]).append("</Flag></WeekItem>");
        }
        return "<AlarmItem><AlarmID>" + arg(body, "PlayUrl") + "</AlarmID><AlarmName>" + arg(body, "AlarmTime")
                + "</AlarmName><CurrentTimestamp>" + arg(body, "Repeat") + "</CurrentTimestamp><OnOffTimestamp>" + arg(body, "Time")
                + "</OnOffTimestamp><WeeklyRepeat>" + arg(body, "Token") + "</WeeklyRepeat><Enable>" + arg(body, "RadioID")
                + "</Enable><Operation>" + arg(body, "MusicID") + "</Operation><SongUri>" + arg(body, "MusicPlat")
                + "</SongUri><Action>" + arg(body, "Command") + "</Action><WeekActive><DIDL-Lite>" + week
                + "</DIDL-Lite></WeekActive></AlarmItem>";
    }

    private static String arg(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private static final String FAULT = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
            + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">"
            + "<errorCode>401</errorCode><errorDescription>Invalid Action</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>";

    private static String envelope(String action, String[] values) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:")
                .append(action).append("Response xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">");
        for (int i = 0; i + 1 < values.length; i += 2) {
            sb.append('<').append(values[i]).append('>').append(values[i + 1].replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(values[i]).append('>');
        }
        return sb.append("</u:").append(action).append("Response></s:Body></s:Envelope>").toString();
    }
}

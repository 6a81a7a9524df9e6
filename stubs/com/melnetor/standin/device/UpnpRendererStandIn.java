/*
 * Stand-in for a Wi-Fi radio (a UPnP media renderer) on 127.0.0.1. It serves its description at
 * /description.xml and /rootDesc.xml and answers SOAP actions posted to /ctrl: Play, Pause, Stop,
 * Next, Previous, Seek, SetVolume, SetAVTransportURI, GetTransportInfo, GetPositionInfo and the
 * radio's own GetDeviceInfo (41 values: 0 group id, 13 volume, 18 product model, 19 firmware
 * version, 33 battery, as its caller sets them) and SetDevName; it keeps the arguments of each
 * SetAlarm. Other actions are accepted. Like the radio, it gives its name as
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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
    private final List<Map<String, String>> alarms = new CopyOnWriteArrayList<>();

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

    /** the arguments of each SetAlarm the radio got */
    public List<Map<String, String>> getAlarms() {
        return alarms;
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
                while (read < length) {
                    int n = in.read(body, read, length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                String path = requestLine.split(" ")[1];
                String reply;
                int code = 200;
                if (path.startsWith("/description.xml") || path.startsWith("/rootDesc.xml")) {
                    reply = description();
                } else if (path.startsWith("/ctrl")) {
                    String action = soapAction.substring(soapAction.indexOf('#') + 1);
                    reply = envelope(action, handle(action, new String(body, 0, read)));
                } else {
                    code = 404;
                    reply = "";
                }
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nContent-Length: "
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
            case "SetDevName":
                name = arg(body, "NewName");
                return new String[0];
            case "Play":
                transportState = "PLAYING";
                return new String[0];
            case "Pause":
                transportState = "PAUSED_PLAYBACK";
                return new String[0];
            case "Stop":
                transportState = "STOPPED";
                return new String[0];
            case "Next":
                track++;
                return new String[0];
            case "Previous":
                track = Math.max(1, track - 1);
                return new String[0];
            case "SetAlarm":
                Map<String, String> alarm = new LinkedHashMap<>();
                Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body);
                while (m.find()) {
                    alarm.put(m.group(1), m.group(2));
                }
                alarms.add(alarm);
                return new String[0];
            case "SetAVTransportURI":
                trackUri = arg(body, "CurrentURI");
                return new String[0];
            case "GetVolume":
                return new String[]{"CurrentVolume", String.valueOf(volume)};
            case "GetTransportInfo":
                return new String[]{"CurrentTransportState", transportState, "CurrentTransportStatus", "OK", "CurrentSpeed", "1"};
            case "GetPositionInfo":
                return new String[]{"Track", String.valueOf(track), "TrackDuration", "00:00:00", "TrackMetaData", "",
                        "TrackURI", trackUri, "RelTime", "00:00:00", "AbsTime", "00:00:00"};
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
                info[67] = battery;
                return info;
            default:
                return new String[0];
        }
    }

    private static String arg(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }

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

/*
 * Stand-in for a 4G radio (device type 3) on an MQTT broker. It reports itself online (retained) on
 * /<id>/status/onoffline, takes the JSON commands the app publishes on /<id>/user/sub_control
 * (play, with other.channel_id and other.url when a channel is chosen; pause; stop; volume_set;
 * get_position; get_dev_info; alert_set, whose alarms it keeps) and answers on /<id>/user/pub_response
 * as the radio reports: play_state (other.PlayState, 1 playing), volume_set (other.volume),
 * get_position (RelTime, the seconds played since play, less pauses, from 0 on a new channel or
 * stop; Duration as its caller sets it), get_dev_info (version and power as its caller sets them,
 * none until then) and alert_set. Its guid is "uuid:LorsaRex_" followed by its id, the UID the app gives its reports.
 */
package com.melnetor.standin.device;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MqttRadioStandIn implements AutoCloseable {
    private final String id;
    private final String name;
    private final String productModel;
    private final MqttClient client;
    // answers go out from here: a blocking publish inside Paho's delivery thread would stall it
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile int playState = 2;
    private volatile int volume = 30;
    private volatile int channel = 1;
    private volatile String url = "";
    private volatile String softVer;
    private volatile Integer power;
    private volatile int duration;
    private volatile long playedMillis;
    private volatile long playingSince;
    private final List<JSONObject> alerts = new CopyOnWriteArrayList<>();

    public MqttRadioStandIn(String brokerUri, String id, String name, String productModel) throws Exception {
        this.id = id;
        this.name = name;
        this.productModel = productModel;
        client = new MqttClient(brokerUri, "radio_" + id, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        client.connect(options);
        client.publish("/" + id + "/status/onoffline",
                "{\"state\":\"online\"}".getBytes(StandardCharsets.UTF_8), 1, true);
        client.subscribe("/" + id + "/user/sub_control", 1, (topic, message) -> {
            String text = new String(message.getPayload(), StandardCharsets.UTF_8);
            worker.execute(() -> {
                try {
                    command(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    private void command(String text) throws Exception {
        JSONObject in = new JSONObject(text);
        JSONObject other = in.optJSONObject("other");
        String type = in.optString("type");
        JSONObject answer = new JSONObject();
        switch (type) {
            case "play":
                if (other != null && other.has("channel_id")) {
                    channel = other.getInt("channel_id");
                    url = other.optString("url");
                    playedMillis = 0;
                    playingSince = System.currentTimeMillis();
                } else if (playState != 1) {
                    playingSince = System.currentTimeMillis();
                }
                playState = 1;
                answer.put("PlayState", playState);
                type = "play_state";
                break;
            case "pause":
            case "stop":
                playedMillis = type.equals("pause") ? played() : 0;
                playState = type.equals("pause") ? 2 : 0;
                answer.put("PlayState", playState);
                type = "play_state";
                break;
            case "volume_set":
                volume = other.getInt("volume");
                answer.put("volume", volume);
                break;
            case "get_position":
                answer.put("PlayState", playState).put("channel", channel).put("url", url)
                        .put("RelTime", played() / 1000).put("Duration", duration);
                break;
            case "get_dev_info":
                answer.put("devName", name).put("Guid", "uuid:LorsaRex_" + id).put("ProdModel", productModel)
                        .put("SoftVer", softVer).put("Volume", volume).put("Power", power).put("PlayState", playState);
                break;
            case "alert_set":
                alerts.add(other);
                answer = other;
                break;
            default:
                return;
        }
        JSONObject out = new JSONObject().put("SrcDeviceName", id).put("DstDeviceName", in.optString("SrcDeviceName"))
                .put("type", type).put("code", 200).put("other", answer);
        client.publish("/" + id + "/user/pub_response", out.toString().getBytes(StandardCharsets.UTF_8), 0, false);
    }

    /** the firmware version and battery percentage the radio reports */
    public void setDeviceInfo(String softVer, int power) {
        this.softVer = softVer;
        this.power = power;
    }

    /** the duration of the track, in seconds, that the radio reports */
    public void setDuration(int seconds) {
        duration = seconds;
    }

    private long played() {
        return playedMillis + (playState == 1 ? System.currentTimeMillis() - playingSince : 0);
    }

    /** the "other" of each alert_set the radio got */
    public List<JSONObject> getAlerts() {
        return alerts;
    }

    public boolean isPlaying() {
        return playState == 1;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public void close() throws Exception {
        worker.shutdown();
        client.publish("/" + id + "/status/onoffline", new byte[0], 1, true);
        client.disconnect();
        client.close();
    }
}

package com.melnetor.radioplayer.playercontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.listeners.OnDevicePlayInfoListener;
import com.eldavan.melnetor.mqtt.lib.MQTTCommandManager;
import com.eldavan.melnetor.mqtt.manager.MDeviceManager;
import com.eldavan.melnetor.mqtt.manager.MPlayInfoManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.standin.device.MqttRadioStandIn;

import io.moquette.broker.Server;

import org.eclipse.paho.android.service.MqttService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A 4G radio (type 3): play, pause and volume go over the MQTT broker on 127.0.0.1 to the radio,
 * and its answers on the response topic reach the app's play state and volume. The app's start and
 * its tab host open the link.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlManagerMqttTest {

    private static final String RADIO_ID = "860001";
    private static final String RADIO_UID = "uuid:LorsaRex_" + RADIO_ID;
    private Server broker;
    private MqttRadioStandIn radio;
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<Integer> volumes = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        broker = startBroker();
        radio = new MqttRadioStandIn(System.getProperty("radio.mqtt.broker"), RADIO_ID, "Car Radio", "MW-4G");
        radio.setDeviceInfo("1.0.0", 80);
        initApp(RADIO_ID);
    }

    /** A broker on a free port of 127.0.0.1; the setting radio.mqtt.broker points the app at it. */
    public static Server startBroker() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        Server broker = new Server();
        broker.startServer(config);
        System.setProperty("radio.mqtt.broker", "tcp://127.0.0.1:" + port);
        return broker;
    }

    /** The app's start, with the radio's id stored as the 4G subscription. */
    public static void initApp(String radioId) throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).set4GSubscribeID(radioId);
        // Paho's client binds to its MqttService in the app's process
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
    }

    @After
    public void stop() throws Exception {
        AppStart.stop();
        stopAll(broker, radio);
    }

    public static void stopAll(Server broker, MqttRadioStandIn radio) throws Exception {
        MQTTCommandManager.getInstance().setMQTTDisConnect();
        idleFor(300);
        radio.close();
        // the database outlives the test: a later test would find the radio's row before its link is up
        DeviceDBManager.getInstance().deleteAllDevice();
        broker.stopServer();
        System.clearProperty("radio.mqtt.broker");
        forget(MQTTCommandManager.class, MDeviceManager.class, MPlayInfoManager.class, DeviceManager.class, PlayerControlManager.class);
    }

    private static void forget(Class<?>... singletons) throws Exception {
        for (Class<?> c : singletons) {
            java.lang.reflect.Field instance = c.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static void idleFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void playPauseAndVolumeReachTheRadioAndItsAnswersComeBack() throws Exception {
        // the tab host opens the MQTT link for a user with a 4G radio
        AppStart.openTabHost();
        NewDeviceBean row = await(() -> DeviceDBManager.getInstance().getDeviceBeanByUID(RADIO_UID));
        assertNotNull(row);
        DeviceManager.getInstance().resetCheckDevice(row);
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        player.resetDevice(row);
        DeviceManager.getInstance().setOnDevicePlayInfoListener(new Recorder());

        player.setPlay();
        // the app marks the new state at once (1), then the radio's play_state answer follows (1)
        assertTrue("play: " + statuses, Boolean.TRUE.equals(await(() -> statuses.size() >= 2)));
        assertTrue(radio.isPlaying());
        assertEquals(Arrays.asList(1, 1), statuses);
        assertTrue(player.isPlaying());

        player.setPause();
        assertTrue("pause: " + statuses, Boolean.TRUE.equals(await(() -> statuses.size() >= 4)));
        assertFalse(radio.isPlaying());
        assertEquals(Arrays.asList(1, 1, 2, 2), statuses);
        assertFalse(player.isPlaying());

        player.setDeviceVolume(35);
        assertTrue("volume", Boolean.TRUE.equals(await(() -> !volumes.isEmpty())));
        assertEquals(35, radio.getVolume());
        assertEquals(Arrays.asList(35), volumes);
    }

    private class Recorder implements OnDevicePlayInfoListener {
        @Override public void callBackPlayInfo(String songName, String singer, String albumTitle) { }
        @Override public void callBackPlayProgress(long progress, long total) { }
        @Override public void callBackPlayStatus(int status) { statuses.add(status); }
        @Override public void callBackChannelNumber(int channelNumber) { }
        @Override public void callBackDeviceSongChange(MusicBean musicBean) { }
        @Override public void callBackSongFromAndSongID(String songFrom, int songFromId, int songId) { }
        @Override public void callBackDeviceVolume(String deviceUid, int volume) {
            if (RADIO_UID.equals(deviceUid)) {
                volumes.add(volume);
            }
        }
    }
}

package com.melnetor.radioplayer.playercontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.upnp.UpNpPlayInfoManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.R;
import com.melnetor.ohplay.lockscreen.LockScreenActivity;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.standin.device.MqttRadioStandIn;
import com.melnetor.standin.device.UpnpRendererStandIn;

import io.moquette.broker.Server;

import org.eclipse.paho.android.service.MqttService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A radio that plays is asked its position when it is chosen: the time it has played and the
 * track's duration reach the player and show on the lock screen, for a Wi-Fi (UPnP) and a 4G
 * (MQTT) radio.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPositionTest {
    private static final String UDN = "uuid:LorsaRex_POS0001";
    private static final String RADIO_ID = "860002";
    private UpnpRendererStandIn wifiRadio;
    private Server broker;
    private MqttRadioStandIn radio4g;

    @After
    public void stop() throws Exception {
        AppStart.stop();
        UpNpPlayInfoManager.getInstance().stopGetDeviceInfo();
        if (wifiRadio != null) {
            wifiRadio.close();
            DeviceDBManager.getInstance().deleteAllDevice();
        }
        if (broker != null) {
            PlayerControlManagerMqttTest.stopAll(broker, radio4g);
        }
    }

    @Test
    public void wifiRadioShowsTheTimePlayed() throws Exception {
        AppStart.boot();
        wifiRadio = new UpnpRendererStandIn("Den Radio", UDN, "MW-2A", 49153);
        wifiRadio.setDuration(240);
        DeviceDBManager.getInstance().deleteAllDevice();
        NewDeviceBean saved = new NewDeviceBean();
        saved.setDeviceUID(UDN);
        saved.setDeviceName("Den Radio");
        saved.setDeviceBaseURL(wifiRadio.getDescriptionUrl());
        saved.setDeviceType(2);
        DeviceDBManager.getInstance().insertDevice(saved);
        AppStart.openTabHost();
        DeviceManager.getInstance().searchDevice(2);
        AppStart.await(() -> DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN) != null);

        playThenChoose(DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN));
    }

    @Test
    public void fourGRadioShowsTheTimePlayed() throws Exception {
        broker = PlayerControlManagerMqttTest.startBroker();
        radio4g = new MqttRadioStandIn(System.getProperty("radio.mqtt.broker"), RADIO_ID, "Car Radio", "MW-4G");
        radio4g.setDeviceInfo("1.0.0", 80);
        radio4g.setDuration(240);
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).set4GSubscribeID(RADIO_ID);
        // Paho's client binds to its MqttService in the app's process
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
        AppStart.openTabHost();
        AppStart.await(() -> DeviceDBManager.getInstance().getDeviceBeanByUID("uuid:LorsaRex_" + RADIO_ID) != null);

        playThenChoose(DeviceDBManager.getInstance().getDeviceBeanByUID("uuid:LorsaRex_" + RADIO_ID));
    }

    /** The radio plays for two seconds, then the user chooses it: the app asks where it is. */
    private static void playThenChoose(NewDeviceBean radio) throws Exception {
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        player.resetDevice(radio);
        DeviceManager.getInstance().resetCheckDevice(radio);
        player.setPlay();
        Thread.sleep(2000);
        DeviceManager.getInstance().selectDevice(radio);
        PlayerInfoManager info = PlayerInfoManager.getManagerInstance();
        AppStart.await(() -> "04:00".equals(info.getNowPlayTotal()) && info.getNowPlayProgress().compareTo("00:02") >= 0);

        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        String shown = ((TextView) lock.get().findViewById(R.id.tvProgress)).getText().toString();
        assertTrue(shown, shown.compareTo("00:02") >= 0 && shown.compareTo("04:00") < 0);
        assertEquals("04:00", ((TextView) lock.get().findViewById(R.id.tvTotal)).getText().toString());
        lock.pause().stop().destroy();
    }
}

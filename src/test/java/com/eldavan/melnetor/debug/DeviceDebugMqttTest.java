package com.eldavan.melnetor.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.eldavan.melnetor.device.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManagerMqttTest;
import com.melnetor.standin.device.MqttRadioStandIn;

import io.moquette.broker.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Debug screen, from the app's start: the MQTT button connects to the broker on 127.0.0.1; the 4G radio's online report
 * makes the app ask for its info, and its answer is saved as an online type-3 device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDebugMqttTest {

    private Server broker;
    private MqttRadioStandIn radio;

    @Before
    public void start() throws Exception {
        broker = PlayerControlManagerMqttTest.startBroker();
        radio = new MqttRadioStandIn(System.getProperty("radio.mqtt.broker"), "860002", "Desk Radio", "MW-4G");
        radio.setDeviceInfo("1.0.0", 80);
        PlayerControlManagerMqttTest.initApp("860002");
    }

    @After
    public void stop() throws Exception {
        AppStart.stop();
        PlayerControlManagerMqttTest.stopAll(broker, radio);
        DeviceDebugActivityTest.forgetDeviceManager();
    }

    @Test
    public void mqttButtonBringsTheRadioOnline() throws Exception {
        ActivityController<DeviceDebugActivity> controller = Robolectric.buildActivity(DeviceDebugActivity.class);
        DeviceDebugActivity activity = controller.setup().get();

        activity.findViewById(R.id.init_mqtt_device).performClick();

        NewDeviceBean row = PlayerControlManagerMqttTest.await(
                () -> DeviceDBManager.getInstance().getDeviceBeanByUID("uuid:LorsaRex_860002"));
        assertNotNull(row);
        assertEquals("Desk Radio", row.getDeviceName());
        assertEquals(3, row.getDeviceType());
        assertEquals(1, row.getDeviceOnLine());
        assertEquals("30", row.getDeviceVolume());
    }
}

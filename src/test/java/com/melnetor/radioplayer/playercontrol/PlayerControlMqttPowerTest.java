package com.melnetor.radioplayer.playercontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.eldavan.melnetor.device.DeviceManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.standin.device.MqttRadioStandIn;

import io.moquette.broker.Server;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A 4G radio that reports 37 % on its info answer (get_dev_info): the battery that the device tab
 * shows for it, once chosen, is 37 %.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlMqttPowerTest {
    private Server broker;
    private MqttRadioStandIn radio;

    @After
    public void stop() throws Exception {
        AppStart.stop();
        PlayerControlManagerMqttTest.stopAll(broker, radio);
    }

    @Test
    public void theChosenRadiosBatteryIsTheOneItReports() throws Exception {
        broker = PlayerControlManagerMqttTest.startBroker();
        radio = new MqttRadioStandIn(System.getProperty("radio.mqtt.broker"), "860003", "Kitchen Radio", "MW-4G");
        radio.setDeviceInfo("1.0.0", 37);
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).set4GSubscribeID("860003");
        // Paho's client binds to its MqttService in the app's process
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
        AppStart.openTabHost();
        NewDeviceBean row = PlayerControlManagerMqttTest.await(() -> DeviceDBManager.getInstance().getDeviceBeanByUID("uuid:LorsaRex_860003"));
        assertNotNull(row);
        DeviceManager.getInstance().resetCheckDevice(row);
        assertEquals(37, DeviceManager.getInstance().getDevicePower());
    }
}

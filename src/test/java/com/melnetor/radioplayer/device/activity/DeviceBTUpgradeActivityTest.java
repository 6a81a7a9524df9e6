package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eldavan.melnetor.device.DeviceManager;
import com.lorsarex.flutter_yunxiaowei.ota.OTAPluginTest;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy;

/**
 * A Bluz (Actions chip) headset's firmware upgrade from the app's start: picked in the device list,
 * the headset gets the app's serial link; the upgrade screen's Bluz connector finds the headset's
 * one serial channel held by it, and after its retries the app drops its own link, as it does, and
 * the upgrade sends the image's parts to the headset to the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class DeviceBTUpgradeActivityTest {
    private static final String MAC = "AA:BB:CC:DD:E6:01";
    private ActivityController<DeviceBTUpgradeActivity> controller;

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppStart.stop();
        // as a new process finds it: no device picked
        DeviceManager.getInstance().resetCheckDevice(null);
    }

    @Test
    public void aBluzHeadsetTakesAnImageOfItsFormToTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(headset).setName("MW-P6");
        AppStart.boot();
        AppStart.await(() -> BluetoothDeviceManagerProxy.Companion.getInstance() != null);
        byte[] image = OTAPluginTest.actionsImage(600, 300);
        HttpURLConnection upload = (HttpURLConnection) new URL(System.getProperty("radio.backend.http") + "127.0.0.1:9/p6.OTA").openConnection();
        upload.setRequestMethod("PUT");
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "application/octet-stream");
        upload.getOutputStream().write(image);
        assertEquals(200, upload.getResponseCode());

        // the headset connects, and a tap on it in the device list picks it
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        NewDeviceBean bean = new NewDeviceBean();
        bean.setDeviceUID("MW-P6");
        bean.setDeviceProductModel("MW-P6");
        bean.setDeviceName("MW-P6");
        bean.setDeviceMac(MAC);
        bean.setDeviceType(1);
        bean.setDeviceOnLine(1);
        bean.setDeviceVersion("1.0.0");
        DeviceManager.getInstance().selectDevice(bean);
        BluetoothSocket link = headset.createRfcommSocketToServiceRecord(UUID.randomUUID());
        AppStart.await(link::isConnected);

        Intent intent = new Intent(app, DeviceBTUpgradeActivity.class).putExtra("deviceBean", bean)
                .putExtra("otaUpdradeUrl", "http://127.0.0.1:9/p6.OTA");
        controller = Robolectric.buildActivity(DeviceBTUpgradeActivity.class, intent);
        DeviceBTUpgradeActivity upgrade = controller.setup().get();
        TextView done = upgrade.findViewById(R.id.otaSuccessTv);
        OTAPluginTest.ActionsHeadset actions = new OTAPluginTest.ActionsHeadset();
        boolean appLinked = true;
        for (int i = 0; i < 400 && !app.getString(R.string.ota_upgrade_success).contentEquals(done.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            if (appLinked && !link.isConnected()) {
                // the app dropped its serial link: the headset takes the next link on a new socket
                appLinked = false;
                ShadowBluetoothDevice.reset();
                link = headset.createRfcommSocketToServiceRecord(UUID.randomUUID());
            }
            DataInputStream fromApp = new DataInputStream(shadowOf(link).getOutputStreamSink());
            OutputStream toApp = shadowOf(link).getInputStreamFeeder();
            if (fromApp.available() == 0) Thread.sleep(5);
            while (!appLinked && fromApp.available() > 0) actions.answer(fromApp, toApp);
        }
        assertEquals(app.getString(R.string.ota_upgrade_success), done.getText().toString());
        ScreenCheck.assertTappable(upgrade, "bluz-upgrade-done", R.id.otaSuccessTv, R.id.otaSuccessIv);
        assertArrayEquals(Arrays.copyOfRange(image, 64, 664), Arrays.copyOf(actions.parts.get((byte) 1).toByteArray(), 600));
        assertArrayEquals(Arrays.copyOfRange(image, 664, 964), Arrays.copyOf(actions.parts.get((byte) 2).toByteArray(), 300));
    }

    @Test
    public void aRadioWithoutSpeechKeepsItsSerialLinkReadAfterItSendsData() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        AppStart.boot();
        AppStart.await(() -> BluetoothDeviceManagerProxy.Companion.getInstance() != null);
        BluetoothDeviceManager manager = BluetoothDeviceManagerProxy.Companion.getInstance().getBluetoothDeviceManager();
        BluetoothDevice radio = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:E6:02");
        shadowOf(radio).setName("MW-P1S"); // a model with a serial link and no speech mode
        manager.connectSpp(radio);
        BluetoothSocket link = radio.createRfcommSocketToServiceRecord(UUID.randomUUID());
        AppStart.await(link::isConnected);
        // the link's state (8) reaches the proxy on the main thread, which picks the speech mode
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        OutputStream toApp = shadowOf(link).getInputStreamFeeder();
        toApp.write(new byte[]{1, 2, 3});
        toApp.close();
        // the app reads the packet and then sees the radio drop the link
        AppStart.await(() -> !manager.isSppConnected());
    }
}

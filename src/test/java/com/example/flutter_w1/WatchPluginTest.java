package com.example.flutter_w1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.example.flutter_w1.util.ActivityUtil;
import com.melnetor.radioplayer.MainActivity;
import com.melnetor.radioplayer.MainApplication;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The watch plugin on flutter_w1: connectDevice opens the watch's GATT link through the watch SDK
 * stand-in and reports connecting (1) and connected (2) to Dart; remove unbinds the watch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class WatchPluginTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:07";
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.get().getFlutterEngine().getDartExecutor().invokeFromDart("flutter_w1", "remove", null);
        controller.pause().stop().destroy();
        ActivityUtil.getInstance().setActivity(null);
        ActivityUtil.getInstance().setHandler(null);
        ActivityUtil.getInstance().setMethod(null);
        ActivityUtil.getInstance().setBleClient(null);
        com.melnetor.radioplayer.util.ActivityUtil.get().setMainActivity(null);
        com.melnetor.radioplayer.util.ActivityUtil.get().setMethod(null);
    }

    @Test
    public void connectDeviceReportsTheWatchConnected() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();

        assertEquals(true, dart.invokeFromDart("flutter_w1", "connectDevice", Collections.singletonMap("address", WATCH)).result);
        ShadowLooper.idleMainLooper();
        assertEquals("flutter_w1: connectDevice({address=" + WATCH + ", state=1})", dart.sent.get(dart.sent.size() - 1).toString());
        assertEquals(false, dart.invokeFromDart("flutter_w1", "isConnectedAndroid", null).result);

        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WATCH))
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper();
        assertEquals("flutter_w1: connectDevice({address=" + WATCH + ", state=2})", dart.sent.get(dart.sent.size() - 1).toString());
        assertEquals(true, dart.invokeFromDart("flutter_w1", "isConnectedAndroid", null).result);
    }
}

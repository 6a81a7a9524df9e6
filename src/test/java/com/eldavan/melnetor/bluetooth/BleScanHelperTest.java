package com.eldavan.melnetor.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bluetooth.entity.BleDeviceEntity;
import com.lorsarex.module.speech.bluetooth.BleDevicePopupAty;
import com.melnetor.ohplay.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A known headset advertising nearby (an MW-B5 with the maker's ffc0 service and its classic MAC in
 * the maker data) brings up the pairing card for that headset.
 */
@RunWith(RobolectricTestRunner.class)
public class BleScanHelperTest {

    private Application app;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stop() {
        BleScanHelper.Companion.getInstance().stopLeScan();
        AppStart.stop();
    }

    @Test
    public void advertisingB5HeadsetBringsUpItsCard() throws Exception {
        // the tab host starts the scan
        AppStart.openTabHost();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        List<ScanCallback> callbacks = new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks());
        assertFalse(callbacks.isEmpty());
        byte[] record = {
                6, 0x09, 'M', 'W', '-', 'B', '5',
                3, 0x03, (byte) 0xC0, (byte) 0xFF,
                9, (byte) 0xFF, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x01, 0x02,
                0};
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01"),
                (ScanRecord) parse.invoke(null, (Object) record), -50, 0L);
        callbacks.get(0).onScanResult(1, result);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BleDevicePopupAty.class.getName(), started.getComponent().getClassName());
        started.setExtrasClassLoader(BleDeviceEntity.class.getClassLoader());
        BleDeviceEntity card = started.getParcelableExtra("BleDeviceEntity");
        assertEquals("MW-B5", card.getDeviceType());
        assertEquals("11:22:33:44:55:66", card.getBluetoothDevice().getAddress());
    }
}

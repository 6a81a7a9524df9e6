package com.melnetor.radioplayer.confignet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The paying device is connected to when the scan finds it, even after another device of the same
 * name was seen first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceBlePayServiceTest {

    @Test
    public void connectsToThePayingDeviceAfterAnotherOfTheSameName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        DeviceBlePayService service = new DeviceBlePayService(RuntimeEnvironment.getApplication());
        service.startScanning();
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();

        BluetoothDevice other = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(other).setName("MW_BLE_M3");
        BluetoothDevice paying = adapter.getRemoteDevice("DE:22:DB:04:71:B0");
        shadowOf(paying).setName("MW_BLE_M3");
        callback.onScanResult(1, new ScanResult(other, null, -50, 0L));
        callback.onScanResult(1, new ScanResult(paying, null, -50, 0L));

        assertEquals(0, shadowOf(other).getBluetoothGatts().size());
        assertEquals(1, shadowOf(paying).getBluetoothGatts().size());
    }
}

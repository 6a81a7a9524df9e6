package com.melnetor.radioplayer.confignet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The M3 manager connects to the paying device that its scan finds, even after another device of
 * the same name was seen first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MDeviceBlePayManagerTest {

    @Test
    public void connectsToThePayingDeviceItFindsAfterAnotherOfTheSameName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        MDeviceBlePayManager manager = new MDeviceBlePayManager(RuntimeEnvironment.getApplication());
        manager.startScanDevice();
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();

        BluetoothDevice other = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(other).setName("MW_BLE_M3");
        callback.onLeScan(other, -50, null);
        BluetoothDevice paying = adapter.getRemoteDevice("DE:22:DB:04:71:B0");
        shadowOf(paying).setName("MW_BLE_M3");
        callback.onLeScan(paying, -50, null);

        assertEquals(1, shadowOf(paying).getBluetoothGatts().size());
    }
}

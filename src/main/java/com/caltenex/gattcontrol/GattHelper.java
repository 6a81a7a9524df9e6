/*
 * Runs GATT teardown as tasks handed to BackgroundExecutor, so the caller does not wait for it.
 * disconnectGatt only disconnects. closeGatt first clears the cached service table through
 * reflection and then closes the handle. A null handle is skipped inside the task.
 */
package com.caltenex.gattcontrol;

import android.bluetooth.BluetoothGatt;

import com.caltenex.executor.BackgroundExecutor;
import com.caltenex.util.Logger2;

import java.lang.reflect.Method;

public class GattHelper {
    private GattHelper() {
    }

    /**
     * synchronized only covers handing the task to the executor. The task itself runs later,
     * outside the lock.
     */
    public static synchronized void closeGatt(final BluetoothGatt bluetoothGatt) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (bluetoothGatt != null) {
                    // The cache is refreshed while the handle is still open, because refresh is
                    // invoked on this object before close.
                    refreshCache(bluetoothGatt);
                    bluetoothGatt.close();
                }
            }
        }, 0);
    }


    public static synchronized void disconnectGatt(final BluetoothGatt bluetoothGatt) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                }
            }
        }, 0);
    }

    /**
     * Clears the cached GATT services through the hidden refresh method.
     */
    private static void refreshCache(BluetoothGatt gatt) {
        try {
            Method refreshMethod = BluetoothGatt.class.getMethod("refresh");
            if (refreshMethod != null && gatt != null) {
                boolean success = ((Boolean) refreshMethod.invoke(gatt)).booleanValue();
                Logger2.info("refreshDeviceCache, is success:  " + success);
            }
        } catch (Exception e) {
            Logger2.info("exception occur while refreshing device: " + e.getMessage());
            e.printStackTrace();
        }
    }
}

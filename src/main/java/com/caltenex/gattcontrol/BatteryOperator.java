/*
 * Enables notifications on the battery characteristic and records the result in BatteryMonitor.
 * enableCharacteristic gets the characteristic from the current GattService and passes it to
 * NotificationQueue.enableNotify. When the descriptor write completes, onDescriptorWrite advances
 * the shared CommandQueue and marks notify as enabled. One instance is shared through getInstance.
 */
package com.caltenex.gattcontrol;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.caltenex.battery.BatteryMonitor;
import com.caltenex.command.CommandQueue;
import com.caltenex.connection.ConnectionManager;
import com.caltenex.service.GattService;

public class BatteryOperator extends GattOperator {
    private BatteryOperator() {
    }

    public static BatteryOperator getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class makes the JVM build the instance once, the first time getInstance touches
     * this class.
     */
    private static class InstanceHolder {
        private static BatteryOperator instance = new BatteryOperator();
    }

    public void enableCharacteristic(int operate) {
        GattService service = this.getService();
        if (service == null) {
            CommandQueue.getInstance().next();
            return;
        }

        BluetoothGattCharacteristic characteristic = null;
        switch (operate) {
            // Only operate code 32 selects a characteristic. Any other value leaves it null, so
            // the queue is advanced and nothing is written.
            case 32:
                characteristic = service.getBatteryCharacteristic();
                break;
            default:
                break;
        }

        if (characteristic == null) {
            CommandQueue.getInstance().next();
            return;
        }

        if (!NotificationQueue.enableNotify(ConnectionManager.getInstance().getGatt(), characteristic)) {
            BatteryMonitor.getInstance().setNotifyEnabled(false);
            disconnectCurrent();
        }
    }

    public void onDescriptorWrite(BluetoothGattDescriptor descriptor) {
        CommandQueue.getInstance().next();

        String characteristicUuid = descriptor.getCharacteristic().getUuid().toString().toLowerCase();
        // The UUID is lowercased first, so the match on 2a19 ignores case. The queue has already
        // moved on whichever descriptor this was.
        if (characteristicUuid.contains("2a19")) {
            BatteryMonitor.getInstance().setNotifyEnabled(true);
        }
    }

}

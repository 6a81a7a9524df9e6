/*
 * Turns on characteristic notifications, either for a single characteristic through the static
 * enableNotify or for a list held by this object. setCharacteristics loads the list and resets
 * finished. enableNextNotify works on the list's head, removeCharacteristic drops entries, and
 * setFinished sets the finished flag from outside.
 */
package com.caltenex.gattcontrol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.caltenex.constants.UuidConstants;
import com.caltenex.util.Logger2;

import java.util.Collections;
import java.util.List;

public class NotificationQueue extends GattOperator {

    /** Characteristics whose notifications still have to be enabled. */
    private List<BluetoothGattCharacteristic> characteristics;
    private boolean finished = false;

    /**
     * Success needs every step: the notify property is present, local notification is switched on,
     * the config descriptor exists and its write is started. If a step after the property check
     * fails, the connection is dropped. A characteristic without the notify property returns false
     * and does not disconnect.
     */
    public static boolean enableNotify(BluetoothGatt bluetoothGatt,
                                       BluetoothGattCharacteristic characteristic) {
        boolean success = false;
        if (bluetoothGatt != null
                && characteristic != null
                && ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)) {
            if (bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
                BluetoothGattDescriptor clientCharacteristicConfig =
                        characteristic.getDescriptor(UuidConstants.CLIENT_CHARACTERISTIC_CONFIG);
                if (clientCharacteristicConfig != null) {
                    clientCharacteristicConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    success = bluetoothGatt.writeDescriptor(clientCharacteristicConfig);
                }
            }

            if (!success) {
                disconnectCurrent();
            }
        }
        return success;
    }

    public void removeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (characteristics != null) {
            characteristics.remove(characteristic);
        }
    }

    public void setCharacteristics(List<BluetoothGattCharacteristic> characteristics) {
        this.characteristics = characteristics;
        // Removes null entries from the caller's own list, so that list is changed and must be
        // mutable.
        this.characteristics.removeAll(Collections.singleton(null));
        this.finished = false;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean enableNextNotify(BluetoothGatt bluetoothGatt) {
        boolean success = true;

        // Only the head is used and nothing is removed here. With two entries and a successful
        // write the result is true && false, which is false. An empty list gives true.
        if (!characteristics.isEmpty()) {
            BluetoothGattCharacteristic characteristic = characteristics.get(0);

            Logger2.debug("enableNotifyCharacteristic: " + characteristic.getUuid());

            success = enableNotify(bluetoothGatt, characteristic);
        }

        return success && characteristics.isEmpty();
    }

    public boolean isFinished() {
        return finished;
    }

}

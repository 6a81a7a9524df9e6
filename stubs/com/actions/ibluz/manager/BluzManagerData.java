// Stands in for com.actions.ibluz.manager.BluzManagerData of the Actions Bluetooth SDK (not
// served by any registry): listener types of BluzManager.
package com.actions.ibluz.manager;

public class BluzManagerData {
    public interface OnCustomDataListener {
        void onReady(byte[] data);
    }
}

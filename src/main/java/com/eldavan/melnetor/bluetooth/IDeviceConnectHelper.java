/*
 * Declares a device connection helper: connect delivers an Integer to a callback, destory tears
 * down, and integer codes name connection and bond states.
 */
package com.eldavan.melnetor.bluetooth;

import android.support.v4.util.Consumer;

public interface IDeviceConnectHelper {

    int STATE_CONNECTED = 18;
    int STATE_CONNECTING = 19;
    int STATE_DISCONNECTED = 20;
    int STATE_DISCONNECTING = 21;
    
    int BOND_BONDED = 12;
    int BOND_BONDING = 11;
    int BOND_NONE = 10;

    void connect(Consumer<Integer> callback);

    void destory();
}

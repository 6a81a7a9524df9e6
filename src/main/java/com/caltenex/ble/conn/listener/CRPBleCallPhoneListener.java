/*
 * Listener with a single no-argument hook raised for a call-phone event.
 */
package com.caltenex.ble.conn.listener;

public interface CRPBleCallPhoneListener {
    void onCallPhone();
}

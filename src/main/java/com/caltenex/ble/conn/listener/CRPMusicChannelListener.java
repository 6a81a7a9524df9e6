/*
 * Listener told the new music channel as a single integer value.
 */
package com.caltenex.ble.conn.listener;

public interface CRPMusicChannelListener {
    void onChannelChange(int musicChannel);
}

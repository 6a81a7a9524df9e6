/*
 * Callback receiving a NetState with a numeric code and tip text.
 */
package com.melnetor.radio.netty.listener;

import com.melnetor.radio.netty.NetState;

public interface OhPlayNetListener {
    void onNetworkChanged(NetState oldState, int code, String tip);
}

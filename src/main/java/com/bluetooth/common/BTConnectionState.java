package com.bluetooth.common;

/**
 * 蓝牙连接状态，序号即 BluetoothDeviceManager 回调的状态码：
 * 每种连接四个状态（已连接、连接中、已断开、断开中）
 */
public enum BTConnectionState {
    CONNECTED,              // 0
    CONNECTING,
    DISCONNECTED,
    DISCONNECTING,
    A2DP_CONNECTED,         // 4
    A2DP_CONNECTING,
    A2DP_DISCONNECTED,
    A2DP_DISCONNECTING,
    SPP_CONNECTED,          // 8
    SPP_CONNECTING,
    SPP_DISCONNECTED,
    SPP_DISCONNECTING,
    HFP_CONNECTED,          // 12
    HFP_CONNECTING,
    HFP_DISCONNECTED,
    HFP_DISCONNECTING,
    RESERVED_16,            // 16
    RESERVED_17,
    BLE_CONNECTED,          // 18
    BLE_CONNECTING,
    BLE_DISCONNECTED,
    BLE_DISCONNECTING,
    RESERVED_22,            // 22
    RESERVED_23,
    HID_CONNECTED,          // 24
    HID_CONNECTING,
    HID_DISCONNECTED,
    HID_DISCONNECTING,
    /**
     * 状态码 -1：初始连接
     */
    INIT_CONNECT,
    UNKNOW
}

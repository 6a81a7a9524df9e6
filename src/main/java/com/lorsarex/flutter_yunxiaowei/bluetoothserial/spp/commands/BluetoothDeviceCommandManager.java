package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.commands;

/**
 * SPP 指令的字节工具
 */
public class BluetoothDeviceCommandManager {

    /**
     * 字节转十六进制字符串，如 {0x27, 0x01} 为 "2701"
     */
    public static String byte2HexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}

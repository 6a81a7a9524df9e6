/*
 * Holds the four-byte header that marks TLV frames in the Tencent voice exchange.
 */
package com.lorsarex.flutter_yunxiaowei.voice;

public class TencentVoiceConstants {
    /**
     * 腾讯对接 TLV 头部字段
     */
    public static final byte[] TLV_HEAD = new byte[]{0x54, 0x44, 0x44, 0x48};
}

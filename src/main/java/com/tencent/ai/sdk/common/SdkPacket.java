/*
 * Carries either an audio buffer with its type and length, or a tagged result with code, message
 * and payload; the second constructor always sets type 2.
 */
package com.tencent.ai.sdk.common;

public class SdkPacket {
    public int type;

    public byte[] data;
    public int length;

    public int code;
    public String message;
    public String tag;
    public Object payload;

    public SdkPacket(int type, byte[] data, int length) {
        this.type = type;
        this.data = data;
        this.length = length;
    }

    public SdkPacket(String tag, int code, String message, Object payload) {
        this.type = 2;
        this.tag = tag;
        this.code = code;
        this.message = message;
        this.payload = payload;
    }
}

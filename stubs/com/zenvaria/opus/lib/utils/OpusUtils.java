/*
 * Stand-in for the native (JNI) Opus codec wrapper that LXOpusCodec calls. The codec itself is a
 * native library that can't be had here: a decoder handle is handed out, and decoding answers -1
 * (codec not available), which LXOpusCodec logs as a decode error.
 */
package com.zenvaria.opus.lib.utils;

public class OpusUtils {
    private static final OpusUtils INSTANCE = new OpusUtils();
    private long nextHandle = 1;

    public static OpusUtils getInstance() {
        return INSTANCE;
    }

    public synchronized long createDecoder(int sampleRate, int channels) {
        return nextHandle++;
    }

    public int decode(long decoderHandle, byte[] encoded, short[] pcm) {
        return -1;
    }
}

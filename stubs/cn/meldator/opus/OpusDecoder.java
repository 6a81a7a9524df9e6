/*
 * Stand-in for the Bluetooth vendor's native (JNI) Opus decoder. The codec is a native library that
 * can't be had here: init keeps the frame format the headset announces, the encoded frame length is
 * the third init value, and decoding gives no PCM (codec not available).
 */
package cn.meldator.opus;

public class OpusDecoder {

    private static int frameLen;

    public static void init(int sampleRate, int channel, int encodedFrameLen, int pcmSampleLength) {
        frameLen = encodedFrameLen;
    }

    public static int getOpusTotalFrameDecoderIntLen() {
        return frameLen;
    }

    public byte[] decodeAll(byte[] encoded) {
        return new byte[0];
    }
}

// Stands in for com.gauss.speex.encode.Speex, a JNI wrapper of the Speex codec that no registry
// serves. The native codec is not available here: init succeeds and decode yields no samples.
package com.gauss.speex.encode;

public class Speex {
    public int init() {
        return 0;
    }

    /**
     * @return the number of samples written to out; always 0 without the native codec.
     */
    public int decode(byte[] encoded, short[] out, int size) {
        return 0;
    }
}

/*
 * Audio callback with three hooks: onSpeexState takes an int state and returns a byte, onStream
 * takes raw bytes, and onAsrError takes a BaseError.
 */
package com.soltelor.otacore.interfaces;

import com.soltelor.otacore.base.BaseError;

public interface IAiAudioCallback {

    byte onSpeexState(int state);

    void onStream(byte[] data);

    void onAsrError(BaseError error);
}

package com.soltelor.otacore.thread;

import com.soltelor.otacore.interfaces.IActionCallback;

/**
 * Started as soon as it is made, once the device has answered the audio info query; it tells the
 * callback to go on and request the audio data.
 */
public class testAiThread extends Thread {
    private final IActionCallback<byte[]> callback;

    public testAiThread(IActionCallback<byte[]> callback) {
        super("testAiThread");
        this.callback = callback;
        start();
    }

    @Override
    public void run() {
        callback.onSuccess(new byte[0]);
    }
}

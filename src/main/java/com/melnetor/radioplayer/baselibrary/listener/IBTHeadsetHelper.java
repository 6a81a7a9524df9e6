/*
 * Contract for a headset helper: start and stop scanning, clear, destory.
 */
package com.melnetor.radioplayer.baselibrary.listener;

public interface IBTHeadsetHelper {
    void clearBTDeviceManager();
    void stopScanB2Ear();
    void destory();
    void startScanEar();

}

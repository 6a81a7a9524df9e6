/*
 * Declares the Bluetooth-side state a caller can read and update: voice-refresh and playing flags,
 * the phone-call and isSnatchTime checks, a channel value, the current BluetoothDevice, and a list
 * of device models with lookup by name.
 */
package com.lorsarex.library.speech.listeners;

import android.bluetooth.BluetoothDevice;

import com.melnetor.radioplayer.database.bluetooth.BlueToothModelBean;

import java.util.List;

public interface BluetoothInfo {

    boolean isNeedRefreshVoice();

    void setIsNeedRefreshVoice(boolean needRefreshVoice);

    boolean isPlayingForVoice();

    void setIsPlaying(boolean isPlaying);

    boolean isPhoneCalling();

    boolean isSnatchTime();

    int getChannelValue();

    void setChannelValue(int channelValue);

    BluetoothDevice getBluetoothDevice();

    List<BlueToothModelBean> getBlueToothModelBeans();

    void setBlueToothModelBeans(List<BlueToothModelBean> blueToothModelBeans);

    BlueToothModelBean getDeviceModel(String name);

}

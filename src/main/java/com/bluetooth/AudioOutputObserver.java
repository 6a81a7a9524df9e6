/*
 * Keeps one shared record of whether an audio output device (a wired headset or a Bluetooth A2DP
 * link) has been added or removed, and passes each change to registered Consumer<Boolean>
 * listeners. Two sources feed callbackOutputAudio: the headset-plug broadcast receiver and
 * onConnectionStateChangedOnce for A2DP states. init must be given an AudioManager before
 * hasOutputAudioDevice or getDevcieConnState are called. getDevcieConnState folds the BLE link
 * state and output presence into one int code.
 */
package com.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.util.Consumer;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager;
import spp.bluetooth.jackwaiting.lib.services.BluetoothChatA2dpService;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;

public class AudioOutputObserver {

    public static final String TAG = "AudioOutputObserver";

    private AudioOutputObserver(){
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily, and the JVM's class initialisation makes that creation happen once.
     */
    private static class SingieInner {
        private static AudioOutputObserver observer = new AudioOutputObserver();
    }

    public static AudioOutputObserver getInstance(){
        return SingieInner.observer;
    }

    /**
     * Listeners run in the order they were added; addOnOutputDeviceChangedCallback keeps each one
     * at most once.
     */
    List<Consumer<Boolean>> onOutputDeviceChangedCallbacks = new ArrayList<>();
    AudioManager mAudioManager;

    void init(AudioManager audioManager) {
        mAudioManager = audioManager;
    }


    /**
     * The headset "state" extra of 0 reports removal and 1 reports insertion. Any other value, or
     * a null intent, is ignored. A missing extra defaults to 0, so it counts as a removal.
     */
    BroadcastReceiver headSetChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getIntExtra("state",0) == 0){
                    callbackOutputAudio(false);
                } else if(intent.getIntExtra("state",0) == 1){
                    callbackOutputAudio(true);
                }
            }
        }
    };

    public void registerHeadSetReceiver(Context context){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // A failed registration is only printed, and the receiver then stays unregistered.
        try {
            context.registerReceiver(headSetChangeReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterHeadSetReceiver(Context context){
        try {
            // Android throws if this receiver was never registered; that exception is caught and
            // printed instead of reaching the caller.
            context.unregisterReceiver(headSetChangeReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addOnOutputDeviceChangedCallback(Consumer<Boolean> callback){
        if (callback == null) return;
        // contains uses equals, so adding an equal callback a second time has no effect.
        if(!onOutputDeviceChangedCallbacks.contains(callback)){
            onOutputDeviceChangedCallbacks.add(callback);
        }
    }

    public void removeOnOutputDeviceChangedCallback(Consumer<Boolean> callback){
        if (callback == null) return;
        onOutputDeviceChangedCallbacks.remove(callback);
    }

    // state 4 adds an output device, state 6 removes it
    void onConnectionStateChangedOnce(int state) {
        LogUtil.i(TAG, "onConnectionStateChangedOnce state = " + state);
        // Any state other than the base value or base plus 2 produces no callback.
        if (state == BluetoothDeviceManager.A2DP_BASE_STATE){
            callbackOutputAudio(true);
        } else if(state == BluetoothDeviceManager.A2DP_BASE_STATE + 2){
            callbackOutputAudio(false);
        }
    }

    void callbackOutputAudio(boolean addOutputDevice) {
        LogUtil.i(TAG, "callbackOutputAudio addOutputDevice = " + addOutputDevice);
        // Callbacks run synchronously on the caller's thread, which for the headset case is the
        // receiver's thread.
        for (int i = 0; i < onOutputDeviceChangedCallbacks.size(); ++i){
            onOutputDeviceChangedCallbacks.get(i).accept(addOutputDevice);
        }
    }


    public boolean hasOutputAudioDevice() {
        // Returns true if either a wired headset is reported or the A2DP service reports a
        // connection. It needs init to have run first.
        return mAudioManager.isWiredHeadsetOn() || BluetoothChatA2dpService.getInstance(ApplicationUtils.getContext()).isA2dpConnect();
    }


    public int getDevcieConnState(){
        //ble 是否连接
        if(BleServer.getInstance().isConnected()){
            boolean hasOutputDevice = hasOutputAudioDevice();
            LogUtil.d(TAG, "hasOutputDevice  = " + hasOutputDevice);
            return (hasOutputDevice) ? 0 : 2;
        }
        return 1;
    }
}

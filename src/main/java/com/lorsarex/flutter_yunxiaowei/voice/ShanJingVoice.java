/*
 * Connects a voice device whose audio is handled by the base manager's own AI pipeline, so this
 * class has no local decoder. init binds the device by MAC and starts that pipeline with
 * onSpeexCallback. sendDataToSDK passes raw bytes to the base manager, and decoded audio and codec
 * state come back through the callback to the VoiceStateListener. Outgoing bytes are sent to
 * Flutter through the shared TencentVoiceTemp handler. A single instance lives until release
 * clears it.
 */
package com.lorsarex.flutter_yunxiaowei.voice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.services.BluetoothChatSppService;
import com.lorsarex.flutter_yunxiaowei.voice.interfaces.VoiceStateListener;
import com.jieli.jl_bt_ota.util.BluetoothUtil;
import com.soltelor.otacore.base.BaseError;
import com.soltelor.otacore.impl.BluetoothOTAAIManager;
import com.soltelor.otacore.interfaces.IAiAudioCallback;
import com.soltelor.otacore.model.BluetoothOTAConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * 善静
 */
public class ShanJingVoice extends BluetoothOTAAIManager {
    public static final String TAG = "ShanJingVoice";
    private BluetoothChatSppService mSppService;
    private BluetoothDevice remoteDevice;
    private VoiceStateListener listener;


    /**
     * Callback from the base manager's AI session. Reply audio goes to listener.onStream, and ASR
     * errors are ignored.
     */
    IAiAudioCallback onSpeexCallback = new IAiAudioCallback() {
        @Override
        public void onStream(byte[] data) {//ai回复数据
            if (listener != null) {
                listener.onStream(data);
            }
        }

        @Override
        public void onAsrError(BaseError baseError) {

        }

        @Override
        public byte onSpeexState(int state) {//speex编解码状态
            // SDK state 0 becomes listener state 2 and SDK state 1 becomes listener state 1, and
            // readiness is announced in both cases. Other states are ignored, and the return value
            // is always 0.
            switch (state) {
                case 0:
                    if (listener != null) {
                        listener.onSpeexReady("ShanJing");
                        listener.onSpeexState(2, "ShanJing");
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onSpeexReady("ShanJing");
                        listener.onSpeexState(1, "ShanJing");
                    }
                    break;
                default:
                    break;
            }
            return 0;
        }
    };

    private static ShanJingVoice instance;

    /**
     * Builds the object on first call only; later arguments are ignored until release nulls
     * instance.
     */
    public static ShanJingVoice getInstance(Context context, VoiceStateListener listener) {
        if (instance == null) {
            synchronized (ShanJingVoice.class) {
                if (instance == null) {
                    instance = new ShanJingVoice(context, listener);
                }
            }
        }
        return instance;
    }


    /**
     * Clears the shared TTS text and applies the fixed configuration before init starts the AI
     * session.
     */
    private ShanJingVoice(Context context, VoiceStateListener listener) {
        super(context);
        TencentVoiceTemp.get().setTtsText("");
        this.listener = listener;
        mSppService = BluetoothChatSppService.getInstance();
        initOption();
    }

    /**
     * 初始化
     *
     * @param bleMacString
     */
    public void init(String bleMacString) {
        // Throws IllegalArgumentException for a malformed MAC before startAi is reached.
        remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleMacString);
        startAi(onSpeexCallback);
    }


    @Override
    public BluetoothDevice getConnectedDevice() {
        return remoteDevice;
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice bluetoothDevice) {
        try {
            mSppService.connect(bluetoothDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice bluetoothDevice) {
        mSppService.stopSpp();
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice bluetoothDevice, final byte[] data) {
        // Rejects any device other than the one bound by init, and returns false if posting
        // throws.
        if (BluetoothUtil.deviceEquals(bluetoothDevice, getConnectedDevice())) {
            try {
                // 数据交给 flutter 端写入设备
                TencentVoiceTemp.get().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Sign extension turns a byte such as 0xFE into -2 in the list sent to
                        // Flutter.
                        List<Integer> list = new ArrayList<>();
                        for (int i = 0; i < data.length; i++) {
                            int intData = data[i];
                            list.add(intData);
                        }
                        TencentVoiceTemp.get().sendToFlutter("voice_writeDataToDevice", list);
                    }
                });
                // Returns as soon as the write is queued, before Flutter performs it.
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void errorEventCallback(BaseError baseError) {

    }

    @Override
    public void receiveDataFromDevice(BluetoothDevice bluetoothDevice, byte[] data) {
        super.receiveDataFromDevice(bluetoothDevice, data);
    }

    /**
     * 释放SDK资源
     */
    @Override
    public void release() {
        // There is no local decoder, so release only shuts down the base manager and lets the next
        // getInstance build a new object.
        super.release();
        releaseProfiles();
        instance = null;
    }


    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return null;
    }

    public void sendDataToSDK(byte[] data) {
        // Raw bytes go to the base manager without TLV parsing, tagged with the device set by
        // init. Before init that device is null.
        onReceiveDeviceData(remoteDevice, data);
    }

    /**
     * 配置
     */
    private void initOption() {
        BluetoothOTAConfigure configure = new BluetoothOTAConfigure();
        configure.setPriority(1);
        configure.setUseAuthDevice(false);
        configure.setBleIntervalMs(500);

        configure.setTimeoutMs(3000);
        configure.setMtu(512);
        configure.setScanFilterData(new String("JLAISDK".getBytes()));
        configure.setUseJLServer(false);
        configure(configure);
    }

    /**
     * Empty, so TencentVoiceManager.release can call stopStream on every vendor alike. For this
     * vendor, teardown happens only in release.
     */
    public void stopStream() {

    }
}

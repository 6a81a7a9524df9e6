/*
 * Connects one voice device to the Bluetooth OTA/AI base manager, as a single shared instance.
 * init looks up the device by MAC address and starts a SpeexManager stream decoder. TLV voice
 * packets passed to sendDataToSDK go into that decoder, and the decoded audio comes back through
 * onSpeexListener to the VoiceStateListener. Bytes the base manager wants written are posted to
 * the shared TencentVoiceTemp handler and sent to Flutter. Call order is getInstance, then init,
 * then sendDataToSDK; release tears the decoder down and clears the instance.
 */
package com.lorsarex.flutter_yunxiaowei.voice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.services.BluetoothChatSppService;
import com.lorsarex.flutter_yunxiaowei.voice.been.TLVCmdBase;
import com.lorsarex.flutter_yunxiaowei.voice.been.VoiceDataCmd;
import com.lorsarex.flutter_yunxiaowei.voice.interfaces.VoiceStateListener;
import com.lorsarex.flutter_yunxiaowei.voice.util.TencentVoiceUtil;
import com.jieli.jl_bt_ota.util.BluetoothUtil;
import com.jieli.jlspeex.SpeexManager;
import com.jieli.jlspeex.interfaces.OnSpeexListener;
import com.jieli.jlspeex.utils.SpeexState;
import com.soltelor.otacore.base.BaseError;
import com.soltelor.otacore.impl.BluetoothOTAAIManager;
import com.soltelor.otacore.model.BluetoothOTAConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * 杰理
 */
public class JieLiVoice extends BluetoothOTAAIManager {
    public static final String TAG = "JieLiVoice";
    private SpeexManager mSpeexManager;
    private BluetoothChatSppService mSppService;
    private BluetoothDevice remoteDevice;
    private VoiceStateListener listener;

    /**
     * Forwards each decoded PCM chunk to the listener and ignores the int argument; the three
     * state-change callbacks do nothing.
     */
    private OnSpeexListener onSpeexListener = new OnSpeexListener() {
        @Override
        public void onStream(int i, byte[] bytes) {
            //返回的PCM 数据
            if (listener != null) {
                listener.onStream(bytes);
            }
        }

        @Override
        public void onEncodeFileStateChange(SpeexState speexState) {

        }

        @Override
        public void onDecodeFileStateChange(SpeexState speexState) {

        }

        @Override
        public void onDecodeStreamStateChange(SpeexState speexState) {

        }
    };

    private static JieLiVoice instance;

    /**
     * Only the first call builds the object. Later calls return it and ignore their context and
     * listener until release sets instance back to null.
     */
    public static JieLiVoice getInstance(Context context, VoiceStateListener listener) {
        if (instance == null) {
            synchronized (JieLiVoice.class) {
                if (instance == null) {
                    instance = new JieLiVoice(context, listener);
                }
            }
        }
        return instance;
    }


    /**
     * Resets the shared TTS text to empty and applies the fixed base configuration before any
     * device is bound.
     */
    private JieLiVoice(Context context, VoiceStateListener listener) {
        super(context);
        TencentVoiceTemp.get().setTtsText("");
        this.listener = listener;
        mSppService = BluetoothChatSppService.getInstance();
        initOption();
    }


    /**
     * 初始化
     */
    public void init(String bleMacString) {
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC. The listener must
        // be non-null here because it is called without a check.
        remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleMacString);
        TencentVoiceUtil.clearCache();
        listener.onSpeexReady("JieLi");
        // A new decoder is created on every init call; init passes 1 to decodeVoiceStream and
        // stopStream passes 0.
        mSpeexManager = new SpeexManager();
        mSpeexManager.decodeVoiceStream(1);
        mSpeexManager.registerOnSpeexListener(onSpeexListener);
    }

    /**
     * Does nothing before init or after release, while mSpeexManager is null.
     */
    public void stopStream() {
        if (mSpeexManager != null)
            mSpeexManager.decodeVoiceStream(0);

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
        // Only the device bound by init is accepted; any other device, or an exception while
        // posting, returns false.
        if (BluetoothUtil.deviceEquals(bluetoothDevice, getConnectedDevice())) {
            try {
                // 数据交给 flutter 端写入设备
                TencentVoiceTemp.get().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Each byte is sign-extended, so 0xFF arrives in Flutter as -1 and 0x7F as
                        // 127.
                        List<Integer> list = new ArrayList<>();
                        for (int i = 0; i < data.length; i++) {
                            int intData = data[i];
                            list.add(intData);
                        }
                        TencentVoiceTemp.get().sendToFlutter("voice_writeDataToDevice", list);
                    }
                });
                // True means the write was queued on the handler, not that the device received it.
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
        // Nulling the decoder makes later stopStream and sendDataToSDK calls do nothing. Clearing
        // instance lets the next getInstance build a new object with a new listener.
        if (mSpeexManager != null) {
            mSpeexManager.release();
            mSpeexManager = null;
        }
        super.release();
        releaseProfiles();
        instance = null;
    }


    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        // No GATT object is held; connections go through the SPP service and writes go through
        // Flutter.
        return null;
    }

    public void sendDataToSDK(TLVCmdBase tlvCmdBase) {
        int cmd = tlvCmdBase.getCmd();
        // Only command 0x70 is decoded. Other commands are dropped, as are packets that arrive
        // before init or whose conversion returns null.
        if (cmd == 0x70) {
            VoiceDataCmd voiceDataCmd = TencentVoiceUtil.convertToVoiceData(tlvCmdBase);
            if (voiceDataCmd != null) {
                byte[] voiceData = voiceDataCmd.getVoiceData();
                if (voiceData != null && mSpeexManager != null) {
                    mSpeexManager.addVoiceStream(voiceData);
                }
            }
        }
    }

    /**
     * 配置
     */
    private void initOption() {
        // Called once from the constructor, so the base manager is configured before init binds a
        // device; setUseAuthDevice and setUseJLServer are both off.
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
}

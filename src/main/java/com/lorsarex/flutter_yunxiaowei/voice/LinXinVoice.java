/*
 * Connects a voice device to the Bluetooth OTA/AI base manager through two decode paths. TLV voice
 * packets go through sendDataToSDK into a SpeexManager decoder. Raw frames decoded by the shared
 * LXOpusCodec instance come back through a listener that init registers. Both paths deliver audio
 * to the same VoiceStateListener.onStream. Outgoing bytes are posted to Flutter through the
 * TencentVoiceTemp handler. Call getInstance and init before feeding data; release drops the
 * decoder and clears the singleton.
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
import com.zenvaria.opus.lib.listener.OpusDecodeListener;
import com.zenvaria.opus.lib.utils.LXOpusCodec;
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
 * 零信
 */
public class LinXinVoice extends BluetoothOTAAIManager {
    public static final String TAG = "LinXinVoice";
    private SpeexManager mSpeexManager;
    private BluetoothChatSppService mSppService;
    private BluetoothDevice remoteDevice;
    private VoiceStateListener listener;

    /**
     * Forwards each decoded PCM chunk to the listener and ignores the int argument; the state
     * callbacks do nothing.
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

    private static LinXinVoice instance;

    /**
     * Only the first call builds the object; later calls ignore their arguments until release sets
     * instance back to null.
     */
    public static LinXinVoice getInstance(Context context, VoiceStateListener listener) {
        if (instance == null) {
            synchronized (LinXinVoice.class) {
                if (instance == null) {
                    instance = new LinXinVoice(context, listener);
                }
            }
        }
        return instance;
    }


    /**
     * Clears the shared TTS text and configures the base manager once, before any device is bound.
     */
    private LinXinVoice(Context context, VoiceStateListener listener) {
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
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC. The listener is
        // used without a null check.
        remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleMacString);
        TencentVoiceUtil.clearCache();
        // Reports readiness under the name "JieLi", the same label JieLiVoice uses.
        listener.onSpeexReady("JieLi");
        mSpeexManager = new SpeexManager();
        mSpeexManager.decodeVoiceStream(1);
        mSpeexManager.registerOnSpeexListener(onSpeexListener);

        // Registers on the process-wide LXOpusCodec instance. The 43-byte frames that
        // TencentVoiceManager decodes for this vendor therefore reach the same listener.onStream
        // as the Speex output.
        LXOpusCodec.Companion.getInstance().setOpusDecodeLinstener(new OpusDecodeListener() {
            @Override
            public void opusDecodeFinish(byte[] bytes) {
                listener.onStream(bytes);
            }
        });
    }

    /**
     * Does nothing before init or after release.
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
        // Only the device bound by init is accepted; otherwise, or if posting throws, the result
        // is false.
        if (BluetoothUtil.deviceEquals(bluetoothDevice, getConnectedDevice())) {
            try {
                // 数据交给 flutter 端写入设备
                TencentVoiceTemp.get().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Bytes are sign-extended to ints, so 0x80 becomes -128 on the Flutter
                        // side.
                        List<Integer> list = new ArrayList<>();
                        for (int i = 0; i < data.length; i++) {
                            int intData = data[i];
                            list.add(intData);
                        }
                        TencentVoiceTemp.get().sendToFlutter("voice_writeDataToDevice", list);
                    }
                });
                // True only means the write was queued for Flutter.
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
        // release does not touch the opus listener. Clearing instance makes the next getInstance
        // build a new object.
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
        // No GATT object is held; the SPP service and Flutter carry the traffic.
        return null;
    }

    public void sendDataToSDK(TLVCmdBase tlvCmdBase) {
        // Unlike JieLiVoice, no command filter is applied. Any TLV that convertToVoiceData turns
        // into a payload goes to the decoder, as long as init has run.
        VoiceDataCmd voiceDataCmd = TencentVoiceUtil.convertToVoiceData(tlvCmdBase);
        if (voiceDataCmd != null) {
            byte[] voiceData = voiceDataCmd.getVoiceData();
            if (voiceData != null && mSpeexManager != null) {
                mSpeexManager.addVoiceStream(voiceData);
            }
        }
    }

    /**
     * 配置
     */
    private void initOption() {
        // Sets the same fixed values as the other vendor classes and runs from the constructor.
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

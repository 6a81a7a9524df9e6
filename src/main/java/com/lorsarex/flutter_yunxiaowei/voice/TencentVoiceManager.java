/*
 * Routes voice data from a device to one of three vendor handlers, chosen by the supplier string
 * given to with(). sendDataToSDK splits each incoming buffer by vendor: opus frames, parsed TLV
 * commands, or raw bytes. The manager passes itself to each handler as the VoiceStateListener, and
 * its own callbacks are empty. iTrListener stores recognized text and, on one message, triggers
 * release. release sends that text to Flutter and then stops and releases the vendor handler.
 * with() must run first; until then supplier is empty and every switch falls to default.
 */
package com.lorsarex.flutter_yunxiaowei.voice;

import android.content.Context;

import com.lorsarex.flutter_yunxiaowei.ota.strategy.IUpdateCallback;
import com.lorsarex.flutter_yunxiaowei.voice.been.TLVCmdBase;
import com.lorsarex.flutter_yunxiaowei.voice.interfaces.ITLVCommandCallback;
import com.lorsarex.flutter_yunxiaowei.voice.interfaces.VoiceStateListener;
import com.lorsarex.flutter_yunxiaowei.voice.util.CommodParseManager;
import com.zenvaria.opus.lib.utils.LXOpusCodec;
import com.tencent.ai.sdk.recognition.ITrListener;
import com.tencent.ai.sdk.recognition.TrSession;
import com.tencent.ai.sdk.tts.TtsSession;

public class TencentVoiceManager implements VoiceStateListener {
    public static final String TAG = "TencentVoiceManager";
    /**
     * Selects the vendor branch in with, sendDataToSDK and release; an unrecognized value makes
     * all three do nothing.
     */
    String supplier = "";
    private static TencentVoiceManager instance;
    private Context mContext;
    private IUpdateCallback mCallback;

    private byte[] temp = new byte[2];

    /**
     * Builds the single manager on first call; later calls ignore the context passed in.
     */
    public static TencentVoiceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TencentVoiceManager.class) {
                if (instance == null) {
                    instance = new TencentVoiceManager(context);
                }
            }
        }
        return instance;
    }

    private TencentVoiceManager(Context context) {
        this.mContext = context;
        // The handlers receive this manager as their listener, so audio and state they report
        // reach the empty callbacks below.
        listener = this;
    }

    TtsSession mTTSSession;
    TrSession mTrSession;

    /**
     * 现支持的
     *
     * @param supplier
     * @param deviceId
     * @return
     */
    TencentVoiceManager with(String supplier, String deviceId) {
        this.supplier = supplier;
        // QiXinWei and LingXin share LinXinVoice. An unknown supplier is still stored, but no
        // handler is set up.
        switch (supplier) {
            case "QiXinWei":
            case "LingXin":
                LinXinVoice.getInstance(mContext, listener).init(deviceId);
                break;
            case "ShanJing":
                ShanJingVoice.getInstance(mContext, listener).init(deviceId);
                break;
            case "JieLi":
                JieLiVoice.getInstance(mContext, listener).init(deviceId);
                break;
            default:
                break;
        }
        return this;
    }


    public void sendDataToSDK(byte[] data) {
        switch (supplier) {
            case "QiXinWei":
            case "LingXin":
                // 以 0xFF 0xFF 开头的数据按 43 字节一帧做 opus 解码
                if (data.length >= 43 && data[0] == -1 && data[1] == -1) {
                    // Steps through whole 43-byte frames and drops any remainder. With 100 bytes,
                    // frames start at 0 and 43; at i = 86, 86 + 43 = 129 > 100, so the last 14
                    // bytes are skipped. Only the first frame is checked for the 0xFF 0xFF marker.
                    for (int i = 0; i + 43 <= data.length; i += 43) {
                        System.arraycopy(data, i, temp, 0, temp.length);
                        byte[] newData = new byte[43];
                        System.arraycopy(data, i, newData, 0, newData.length);
                        LXOpusCodec.Companion.getInstance().opusDecoder(newData);
                    }
                } else {
                    // Anything not starting with the opus marker is parsed as TLV commands and
                    // each one is passed to LinXinVoice.
                    CommodParseManager.parseVoiceCmd(data, new ITLVCommandCallback() {
                        @Override
                        public void onTLVCmd(TLVCmdBase tlvCmdBase) {
                            LinXinVoice.getInstance(mContext, listener).sendDataToSDK(tlvCmdBase);
                        }
                    });
                }
                break;
            case "ShanJing":
                // This vendor gets the raw bytes; its base manager does the parsing.
                ShanJingVoice.getInstance(mContext, listener).sendDataToSDK(data);
                break;
            case "JieLi":
                CommodParseManager.parseVoiceCmd(data, new ITLVCommandCallback() {
                    @Override
                    public void onTLVCmd(TLVCmdBase tlvCmdBase) {
                        JieLiVoice.getInstance(mContext, listener).sendDataToSDK(tlvCmdBase);
                    }
                });
                break;
            default:
                break;
        }

    }


    ITrListener iTrListener = new ITrListener() {
        @Override
        public void onTrVoiceMsgProc(long msgId, long msgParam, String asrText, Object userData) {
            // Message 20013 stores the recognized text for release to report; message 20007
            // schedules release on the shared handler. Every other id is ignored.
            switch ((int) msgId) {
                case 20013:
                    TencentVoiceTemp.get().setTtsText(asrText);
                    break;
                case 20007:
                    TencentVoiceTemp.get().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            release();
                        }
                    });
                    break;
            }
        }

        @Override
        public void onTrSemanticMsgProc(long msgId, long sessionId, int errorCode, String asrText, Object userData) {

        }

        @Override
        public void onTrSemanticErrMsgProc(long msgId, long sessionId, int errorCode, String asrText, Object userData) {

        }

        @Override
        public void onTrInited(boolean b, int i) {

        }

        @Override
        public void onTrVoiceErrMsgProc(long l, long l1, String s, Object o) {

        }
    };

    public void release() {
        // The stored text is sent to Flutter before the handler is torn down, so it goes out even
        // when no supplier matches.
        TencentVoiceTemp.get().sendToFlutter("voice2TextFinishWithResult", TencentVoiceTemp.get().getTtsText());
        switch (supplier) {
            case "QiXinWei":
            case "LingXin":
                // If the handler was already released, getInstance builds a new one only to stop
                // and release it.
                LinXinVoice.getInstance(mContext, listener).stopStream();
                LinXinVoice.getInstance(mContext, listener).release();
                break;
            case "ShanJing":
                ShanJingVoice.getInstance(mContext, listener).stopStream();
                ShanJingVoice.getInstance(mContext, listener).release();
                break;
            case "JieLi":
                JieLiVoice.getInstance(mContext, listener).stopStream();
                JieLiVoice.getInstance(mContext, listener).release();
                break;
            default:
                break;
        }

    }

    VoiceStateListener listener;

    @Override
    public void onStream(byte[] data) {

    }

    @Override
    public void onSpeexState(int state, String supplierName) {

    }

    @Override
    public void onSpeexReady(String supplierName) {

    }
}

/*
 * Drives the offline wakeup engine through WakeupInterface and turns its callbacks into WakeupRsp
 * events. init builds the model path, registers this object with SpeechManager under a fixed id
 * and initializes the engine; start arms recognition. Audio arrives through appendAudio or as
 * what-10 messages in handleMessage. Engine callbacks arrive under the other message id and go to
 * onWakeupResult, which stores the command as state, forwards non-empty text to the listener and
 * restarts recognition. release cancels the engine and removes the callback.
 */
package com.tencent.ai.sdk.atw;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.common.SdkPacket;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.WakeupInterface;
import com.tencent.ai.sdk.utils.Logger2;

import org.json.JSONObject;

public class MvwSolution implements Handler.Callback {

    private String modelPath;

    private WakeupListener listener;
    private WakeupInterface wakeupInterface;
    /**
     * Starting at the result command makes appendAudio drop caller audio until start sets the
     * start command.
     */
    private int state = WakeupInterface.AISDK_CMD_WAKEUP_RECO_RESULT;

    public MvwSolution(){
        wakeupInterface = new WakeupInterface();
    }

    public int init(String resDir, WakeupListener listener) {

        Logger2.log("MVWSolution", "init Mvw");
        if (resDir != null) {
            // Strips one trailing slash, so "/data/res/" and "/data/res" both give
            // "/data/res/keywords_model".
            resDir = resDir.replaceFirst("/$", "");
        }
        modelPath = resDir + "/" + "keywords_model";
        this.listener = listener;
        // release removes this same id.
        SpeechManager.getInstance().addCallback(1000243444, this);
        return wakeupInterface.aisdkInitOfflineWakeup(modelPath);
    }

    public int start() {
        Logger2.log("MVWSolution", "StartMvw");
        state = WakeupInterface.AISDK_CMD_WAKEUP_RECO_START;
        int result=wakeupInterface.aisdkStartOfflineWakeup("",0);
        Logger2.log("MVWSolution", "speechjni MVW -> start return " + result);
        return result;
    }

    public int appendAudio(byte[] pcm, int length) {

        // audio is dropped while a result is pending and recognition has not restarted
        if (state == WakeupInterface.AISDK_CMD_WAKEUP_RECO_RESULT) {
            return 0;
        }
        return copyAndAppend(pcm, length);
    }

    private int copyAndAppend(byte[] pcm, int len) {
        // Copies the first len bytes into a new array; a len larger than pcm throws
        // ArrayIndexOutOfBoundsException and a negative len throws NegativeArraySizeException.
        byte[] buffer = new byte[len];
        System.arraycopy(pcm, 0, buffer, 0, len);
        return feedAudio(buffer, len);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10) {
            SdkPacket data = (SdkPacket) msg.obj;
            if (data != null) {
                // Packet audio is fed directly, without the state check or copy used by
                // appendAudio.
                feedAudio(data.data, data.length);
            }
        }
        else if (msg.what == 0xFFFFFC19) {
            TVSCallBack.MsgData realData = (TVSCallBack.MsgData) msg.obj;
            if (realData != null) {
                int cmd = realData.cmd;
                String result = realData.result;

                onWakeupResult(cmd, result);
            }
        }
        // Every message is reported as handled.
        return true;
    }

    private int feedAudio(byte[] pcm, int len) {
        return wakeupInterface.aisdkInputOfflineWakeupAudioData( pcm, len);
    }


    public int stopScene() {
        Logger2.log("MVWSolution", "sessionStop scene");
        return stop();
    }

    public int stop() {
        Logger2.log("MVWSolution", "sessionStop");

        int result = wakeupInterface.aisdkCancelOfflineWakeup();
        // -1 matches neither command, so appendAudio keeps forwarding audio after stop.
        state = -1;
        return result;
    }

    public int release() {
        Logger2.log("MVWSolution", "release mvw");
        int result = wakeupInterface.aisdkCancelOfflineWakeup();
        SpeechManager.getInstance().removeCallback(1000243444);
        return result;
    }

    public int setParam(String key, String value) {
        Logger2.log("MVWSolution", "setParam");
        // Key and value are ignored; the engine is not touched.
        return 0;
    }

    private void onWakeupResult(int cmd, String result) {
        state = cmd;
        WakeupRsp rsp = parseResult(result);
        if (listener != null && state == WakeupInterface.AISDK_CMD_WAKEUP_RECO_RESULT) {
            // Empty text, from a parse failure or a non-zero rc or code, skips the listener, but
            // recognition still restarts below.
            if (!TextUtils.isEmpty(rsp.sText)) {
                listener.onWakeup(rsp);
            }
        }
        // Rearms the engine after each result so later keywords are detected; state becomes the
        // start command first so audio keeps flowing.
        if (state == WakeupInterface.AISDK_CMD_WAKEUP_RECO_RESULT) {
            state = WakeupInterface.AISDK_CMD_WAKEUP_RECO_START;
            int result1 = wakeupInterface.aisdkStartOfflineWakeup("",0);
            Logger2.log("MVWSolution", "onATWWakeup start wakeup:" + result1);
        }

    }

    private WakeupRsp parseResult(String result) {

        // Defaults stay when parsing fails; e.g.
        // {"rc":0,"result":{"code":0,"wakeup_time":1200,"data":"hi"}} gives iEndTimeMs 1200 and
        // sText "hi", while a missing "result" throws, is caught and leaves "" and 0.
        String data = "";
        int wakeup_time = 0;
        try {
            Logger2.log("MVWSolution","result is " + result);
            JSONObject js = new JSONObject(result);
            int rc = js.optInt("rc");
            if (rc == 0) {
                JSONObject res = js.getJSONObject("result");
                int code = res.optInt("code");
                if (code == 0) {
                    wakeup_time = res.optInt("wakeup_time");
                    data = res.optString("data");
                    Logger2.log("MVWSolution", "wakeup_time is " + wakeup_time + ", data is " + data);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        WakeupRsp rsp = new WakeupRsp();
        rsp.iEndTimeMs = wakeup_time;
        rsp.sText = data;
        return rsp;

    }
}

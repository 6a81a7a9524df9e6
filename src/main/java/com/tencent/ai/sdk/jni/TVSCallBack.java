/*
 * Receives engine callbacks through the onCallBack overloads and hands them on to registered
 * Handler.Callback listeners. Guid-report codes 8000 and 8001 are handled at once through
 * AccountManager. Every other code is wrapped in MsgData and posted to one of two HandlerThreads,
 * an online one or an offline one, chosen by the interfaces' cmd() checks. On that thread,
 * handleMessage calls handleCallback, which picks a listener key from the code's group and calls
 * that listener with a Message whose what is AISDK_CALLBACK_MSGID. Listeners can be added or
 * removed from any thread, because the SparseArray is locked on itself.
 */
package com.tencent.ai.sdk.jni;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.ai.account.AccountManager;
import com.tencent.ai.sdk.tts.offline.OfflineTtsSolution;
import com.tencent.ai.sdk.utils.Logger2;

public class TVSCallBack implements Handler.Callback {
    public static final String TAG = "TVSCallBack";
    /**
     * Maps fixed integer keys to listeners, with at most one listener per key. It is read on the
     * two handler threads and written by addCallback and removeCallback, so every access holds its
     * monitor.
     */
    private final SparseArray<Handler.Callback> mListener = new SparseArray<>();
    private Handler mONHandler = null;
    private Handler mOFFHandler = null;

    /**
     * Starts both threads before creating their Handlers, because getLooper() needs a running
     * thread. Each Handler uses this object as its Callback, so every posted message comes back to
     * handleMessage on that Handler's thread.
     */
    public TVSCallBack() {
        HandlerThread onlineThread = new HandlerThread("online_callback");
        onlineThread.start();
        mONHandler = new Handler(onlineThread.getLooper(), this);

        HandlerThread offlineThread = new HandlerThread("offline_callback");
        offlineThread.start();

        mOFFHandler = new Handler(offlineThread.getLooper(), this);
    }

    /**
     * Overload for callbacks with no extra bytes; the trailing parameter is passed as 0.
     */
    int onCallBack(int cmd, String result, String key) {
        return onCallBack(cmd, result, key, null, 0);
    }

    /**
     * Turns a numeric key into its decimal string, so 12 becomes "12". The byte array is forwarded
     * unchanged as the extra data.
     */
    int onCallBack(int cmd, String result, int key, byte[] listenerKey, int param) {
        String __key = String.valueOf(key);
        return onCallBack(cmd, result, __key, listenerKey, param);
    }

    /**
     * The last argument is only logged. The method always returns 0, whether the code was consumed
     * here or posted to a thread.
     */
    int onCallBack(int cmd, String result, String __key, byte[] data, int i) {
        Logger2.debug(TAG, "onCallBack, cmd is " + "extraLen:" + (data == null ? 0 : data.length) + "_" + i +" cmd:"+cmd + ",__key is "+__key + ",__result is " +result);

        // Report codes are consumed here and never reach a listener.
        if (onReportGuid(cmd)) return 0;

        boolean online;
        // Any code not matched by these five groups goes to the offline thread, including offline
        // voice, offline TTS and unknown codes. Each thread handles its messages one at a time, in
        // the order they were posted.
        if (WakeupInterface.cmd(cmd) || VoiceOnlineInterface.cmd(cmd) || SemanticOnlineInterface.cmd(cmd) || TtsOnlineInterface.cmd(cmd) || OneShotInterface.cmd(cmd)) {
            //走在线
            online = true;
            Logger2.debug("NATIVE_RETURN", "onCallBack, online is "+ online +"__result is " +result);
            mONHandler.obtainMessage(0, new MsgData(cmd, result, __key, data)).sendToTarget();
        } else {
            //走离线
            online = false;
            Logger2.debug("NATIVE_RETURN", "onCallBack, online is "+ online +"__result is " +result);
            mOFFHandler.obtainMessage(0, new MsgData(cmd, result, __key, data)).sendToTarget();
        }

        return 0;
    }

    /**
     * Putting a listener under a key that already has one replaces the old listener.
     */
    public void addCallback(int cmd, Handler.Callback callback) {
        synchronized (mListener) {
            mListener.put(cmd, callback);
        }
    }

    public void removeCallback(int cmd) {
        synchronized (mListener) {
            mListener.remove(cmd);
        }
    }

    private void handleCallback(MsgData data) {
        Handler.Callback callback = null;

        if (data == null) {
            return;
        }

        // The branches are tried in order and the first match wins, so a code claimed by two
        // groups goes to the earlier one.
        if (WakeupInterface.cmd(data.cmd)) {
            synchronized (mListener) {
                callback = mListener.get(1000243444);
            }
        } else if (VoiceOfflineInterface.cmd(data.cmd)) {
            if (VoiceOfflineInterface.cmd(data.cmd)){
                Logger2.debug("JNI_CALLBACK","cmd = " + data.cmd);
            }
            synchronized (mListener){
                callback = mListener.get(-382814185);
            }
        } else if (VoiceOnlineInterface.cmd(data.cmd)
                || SemanticOnlineInterface.cmd(data.cmd)|| SemanticOfflineInterface.cmd(data.cmd)) {
            // The one-shot listener comes first. Only when nothing is registered under that key
            // does the lookup fall back to the plain semantic/voice key.
            synchronized (mListener) {
                callback = mListener.get(-150913612);
                if (callback == null) {
                    //没有设置one shot回调 调具体的
                    callback = mListener.get(-382814183);
                }
            }
        } else if (TtsOnlineInterface.cmd(data.cmd)) {
            synchronized (mListener) {
                callback = mListener.get(-1159716426);
            }
        }else if(TTSOfflineInterface.cmd(data.cmd)){
            synchronized (mListener) {
                // The key is the hash code of the OfflineTtsSolution class object, so registration
                // must use the same expression to be found.
                callback = mListener.get(OfflineTtsSolution.class.hashCode());
            }
        } else if(OneShotInterface.cmd(data.cmd)) {
            synchronized (mListener) {
                callback = mListener.get(-150913612);
            }
        }

        // If no listener is found, the message is dropped without notice. The listener runs on the
        // handler thread after the lock is released.
        if (callback != null) {
            Message msg = new Message();
            msg.what = CommonInterface.AISDK_CALLBACK_MSGID;
            msg.obj = data;
            callback.handleMessage(msg);
        }
    }

    /**
     * 8000 reports success and 8001 reports failure to the AccountManager singleton. Both return
     * true, which stops any further dispatch.
     */
    private boolean onReportGuid(int cmd) {
        if (cmd == 8000) {
            AccountManager.getInstance().onReportSuccess();
            return true;
        } else if (cmd == 8001) {
            AccountManager.getInstance().onReportFailed();
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        handleCallback((MsgData) msg.obj);
        // Returning true tells the Handler that the message is fully handled.
        return true;
    }

    /**
     * Immutable payload for one callback, except for extra, which is the one field that is not
     * final.
     */
    public static class MsgData {
        public final int cmd;//当前回调的操作
        public final String result;
        public final String key;
        public byte[] extra;

        public MsgData(int cmd, String result, String key, byte[] extra) {
            this.cmd = cmd;
            this.result = result;
            this.key = key;
            this.extra = extra;
        }
    }
}

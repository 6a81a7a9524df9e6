// Stand-in for the voice SDK's TrSession (outside service: cloud speech recognition and semantics).
// There is no voice service here: the session reports a failed init and refuses to start.
package com.tencent.ai.sdk.tr;

import android.content.Context;

public class TrSession {

    public static final int ERROR_NO_SERVICE = -1;

    private TrSession(ITrListener listener) {
        if (listener != null) {
            listener.onTrInited(false, ERROR_NO_SERVICE);
        }
    }

    public static TrSession getInstance(Context context, ITrListener listener, int processType, String resDir, String imei) {
        return new TrSession(listener);
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int start(int requestType, boolean netAvailable) {
        return ERROR_NO_SERVICE;
    }

    public int appendAudioData(byte[] data, int len) {
        return ERROR_NO_SERVICE;
    }

    public int endAudioData() {
        return ERROR_NO_SERVICE;
    }

    public int stop() {
        return 0;
    }

    public int release() {
        return 0;
    }
}

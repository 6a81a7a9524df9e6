// Stand-in for the voice SDK's TrSession (outside service: cloud speech recognition and semantics).
// Speech recognition can't be had here. The session starts and takes the audio its caller appends
// (16 kHz mono 16-bit PCM): a sample louder than SPEECH_LEVEL starts speech (20005), and half a
// second of quieter audio after it, or the end of the audio (endAudioData), ends it (20007). Ended
// speech is answered with the next recognised text and semantic result (the service's JSON) that a
// caller put with answer(), as onTrVoiceMsgProc 20012 and onTrSemanticMsgProc; with none put there
// is no result. Five seconds of audio without speech, or audio that ends before speech starts,
// end the session with the service's error that no speech came (onTrVoiceErrMsgProc,
// ERROR_NO_SPEECH). The callbacks come on the main thread.
package com.tencent.ai.sdk.tr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TrSession {

    public static final int ERROR_NO_SERVICE = -1;
    public static final int ERROR_NO_SPEECH = -2;
    /** speech detected as started, as ended; the recognised text; as the session reports them */
    private static final long MSG_SPEECH_START = 20005;
    private static final long MSG_SPEECH_END = 20007;
    private static final long MSG_TEXT_RESULT = 20012;
    private static final int SPEECH_LEVEL = 1000;
    private static final int SILENCE_AFTER_SPEECH = 8000;
    private static final int SILENCE_BEFORE_SPEECH = 80000;

    private static final Queue<String[]> ANSWERS = new ConcurrentLinkedQueue<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ITrListener listener;
    private boolean started;
    private boolean speaking;
    private int quietSamples;

    private TrSession(ITrListener listener) {
        this.listener = listener;
        if (listener != null) {
            handler.post(() -> listener.onTrInited(true, 0));
        }
    }

    public static TrSession getInstance(Context context, ITrListener listener, int processType, String resDir, String imei) {
        return new TrSession(listener);
    }

    /** What the service recognises next: the text heard and its semantic result (JSON). */
    public static void answer(String text, String semanticResult) {
        ANSWERS.add(new String[]{text, semanticResult});
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public synchronized int start(int requestType, boolean netAvailable) {
        started = true;
        speaking = false;
        quietSamples = 0;
        return 0;
    }

    public synchronized int appendAudioData(byte[] data, int len) {
        if (!started) {
            return ERROR_NO_SERVICE;
        }
        for (int i = 0; i + 1 < Math.min(len, data.length); i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            if (Math.abs(sample) > SPEECH_LEVEL) {
                if (!speaking) {
                    speaking = true;
                    report(MSG_SPEECH_START, "");
                }
                quietSamples = 0;
            } else if (++quietSamples >= (speaking ? SILENCE_AFTER_SPEECH : SILENCE_BEFORE_SPEECH)) {
                finish();
                return 0;
            }
        }
        return 0;
    }

    public synchronized int endAudioData() {
        if (!started) {
            return ERROR_NO_SERVICE;
        }
        finish();
        return 0;
    }

    private void finish() {
        started = false;
        if (!speaking) {
            if (listener != null) {
                handler.post(() -> listener.onTrVoiceErrMsgProc(ERROR_NO_SPEECH, ERROR_NO_SPEECH, "no speech heard", null));
            }
            return;
        }
        speaking = false;
        report(MSG_SPEECH_END, "");
        String[] heard = ANSWERS.poll();
        if (heard != null && listener != null) {
            handler.post(() -> {
                listener.onTrVoiceMsgProc(MSG_TEXT_RESULT, 0, heard[0], null);
                listener.onTrSemanticMsgProc(0, 0, 0, heard[1], null);
            });
        }
    }

    private void report(long message, String text) {
        if (listener != null) {
            handler.post(() -> listener.onTrVoiceMsgProc(message, 0, text, null));
        }
    }

    public synchronized int stop() {
        started = false;
        speaking = false;
        return 0;
    }

    public int release() {
        return 0;
    }
}

/*
 * Client-facing TTS handle that forwards each call to the shared TtsSolution singleton. The
 * constructor starts initialization at once, and the result reaches ITtsInitListener
 * asynchronously from a new thread, never on the caller's thread. Every other method first obtains
 * the singleton if it is still missing, so calls made before or without a successful init still
 * reach TtsSolution, which applies its own init and network gate. Most forwarding methods are
 * synchronized on this object, while the init threads serialize their reports on a separate lock.
 */
package com.tencent.ai.sdk.tts;

import android.content.Context;

import com.tencent.ai.sdk.BaseSdkManager;
import com.tencent.ai.sdk.utils.Logger2;

public class TtsSession extends BaseSdkManager {

    /**
     * Audio type strings, apparently matching the values stored under config key 8 through
     * setParamEx.
     */
    public static String CONFIG_VALUE_TTS_TYPE_MP3 = "0";
    public static String CONFIG_VALUE_TTS_TYPE_WAV = "1";
    public static String CONFIG_VALUE_TTS_TYPE_AMR = "2";

    private static final String TAG = "TtsSession";
    private final Object lock = new Object();

    /**
     * Values for setParam(TYPE_TTS_PLAYING, …), which set TtsSolution's playing flag.
     */
    public static int TTS_NO_PLAYING = 0;
    public static int TTS_PLAYING = 1;

    private final ITtsInitListener iTtsInitListener;
    private final String mResDir;
    private final Context mContext;
    private TtsSolution mTtsSolution;

    /**
     * cloud tts mode.
     */
    public static final int TTS_MODE_CLOUD = 0;

    /**
     * offline tts mode.
     */
    public static final int TTS_MODE_LOCAL = 1;

    /**
     * Mixed mode, used by the two-argument startSpeak. It picks onlineEngine only when the network
     * is down and onlineEngine is loaded.
     */
    public static final int TTS_MODE_MIX = 2;

    public static final int TYPE_TTS_PARAM = 2;
    /**
     * The same key 10001 that TtsSolution.setIntParam handles for the playing flag.
     */
    public static final int TYPE_TTS_PLAYING = 10001;

    public TtsSession(Context context, ITtsInitListener listener, String resDir) {
        mContext = context.getApplicationContext();
        iTtsInitListener = listener;
        mResDir = resDir;
        initService();
    }

    /**
     * There are four outcomes, each reported from a new thread. If already set up, it reports
     * success 21000 without re-initializing. A null context or resource dir reports failure 10106.
     * Otherwise it takes the singleton and the thread runs initEngine.
     */
    public synchronized void initService() {
        Logger2.info(TAG, "initService");

        if (mTtsSolution != null) {
            Logger2.info(TAG, "Already inited. jdoe test");
            Thread thread = new Thread(new InitTask(false, true, 21000));
            thread.start();
            return;
        }

        if (mContext == null) {
            Logger2.info(TAG, "initService: mContext == null.");
            Thread thread = new Thread(new InitTask(false, false, 10106));
            thread.start();
            return;
        }

        if (mResDir == null) {
            Logger2.info(TAG, "initService: mResDir == null.");
            Thread thread = new Thread(new InitTask(false, false, 10106));
            thread.start();
            return;
        }
        mTtsSolution = TtsSolution.getInstance();
        Thread thread = new Thread(new InitTask(true, true, 21000));
        thread.start();
    }

    /**
     * sessionId is passed through, and TtsSolution only checks its gate.
     */
    public synchronized int sessionStart(int sessionId) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.startSession(sessionId);
    }

    public synchronized int sessionStop() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.stopSession();
    }

    /**
     * Empty or null text is refused with 10106 before reaching TtsSolution.
     */
    public synchronized int startSpeak(String text, ITtsListener callback) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        if (text == null || text.length() == 0) {
            return 10106;
        }
        return mTtsSolution.startSpeak(TTS_MODE_MIX, text, callback);
    }

    public void setAudioFocusType(int stream) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        // TtsSolution passes this value to its engine's setSpeed.
        mTtsSolution.setAudioFocusType(stream);
    }

    public void setStreamType(int type) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        // TtsSolution passes this value to its engine's setVolume.
        mTtsSolution.setStreamType(type);
    }

    public synchronized int startSpeak(int mode, String text, ITtsListener callback) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        if (text == null || text.length() == 0) {
            return 10106;
        }
        return mTtsSolution.startSpeak(mode, text, callback);
    }

    /**
     * This object keeps its mTtsSolution reference after release, while TtsSolution clears its own
     * singleton.
     */
    public synchronized int release() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.release();
    }

    public synchronized int stopSpeak() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.stopSpeak();
    }

    public synchronized int cancelSpeak() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.cancelSpeak();
    }

    /**
     * Pause, resume and cancel are queued in TtsSolution without the init gate and always return
     * 21000.
     */
    public synchronized int pauseSpeak() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.pauseSpeak();
    }

    public synchronized int resumeSpeak() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.resumeSpeak();
    }

    public synchronized int setParam(int key, int value) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.setIntParam(key, value);
    }

    public synchronized int setParamEx(int key, String value) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        // The result of setStringParam is returned as is, so a refusal such as 21004 reaches the
        // caller.
        return mTtsSolution.setStringParam(key, value);
    }

    /**
     * Does nothing when no listener was given, so init results are then lost.
     */
    private void castInitState(boolean success, int errorId) {
        if (iTtsInitListener != null) {
            Logger2.info(TAG, "castInitState(" + success + ", " + errorId + ")");
            iTtsInitListener.onTtsInited(success, errorId);
        }
    }

    /**
     * Carries a preset outcome. Only a fresh init sets initRequested, which makes run() call
     * initEngine and replace the result.
     */
    private class InitTask implements Runnable {
        public boolean initRequested;
        public boolean initSuccess;
        public int initResult;

        public InitTask(boolean initRequested, boolean initSuccess, int initResult) {
            this.initRequested = initRequested;
            this.initSuccess = initSuccess;
            this.initResult = initResult;
        }

        @Override
        public void run() {
            // Holding the shared lock means overlapping init threads deliver their callbacks one
            // at a time.
            synchronized (lock) {
                try {
                    Thread.currentThread();
                    // Delays the report by at least 5 ms; an interrupt is printed and ignored.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (initRequested) {
                    if (mTtsSolution != null) {
                        // initEngine returns 21000 on success and 20000 on failure, and any
                        // non-21000 value turns initSuccess false.
                        initResult = mTtsSolution.initEngine(mResDir);
                        if (initResult != 21000) {
                            initSuccess = false;
                        }
                    }
                }
                castInitState(initSuccess, initResult);
            }
        }
    }

    public synchronized int setTTSSynthesisEnv(boolean isSynthesisAlways) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        // Stored as config key 4002 with "1" or "0".
        return mTtsSolution.setSynthesisEnv(isSynthesisAlways);
    }

    public synchronized int setTTSPlayVolum( int volume) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        // Stored as config key 4001.
        return mTtsSolution.setPlayVolume(volume);
    }

}

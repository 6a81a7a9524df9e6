/*
 * Wraps one MvwSolution behind a lazily created shared instance and exposes start, audio feed,
 * stop, release and parameter calls, each returning 10000 when no solution exists. The constructor
 * runs initService, which creates the solution only when both context and listener are non-null,
 * then starts a background InitTask. That task calls init with the resource directory and an
 * AtwListenerAdapter, then reports the outcome through onAtwInited. Wakeup results reach the
 * client listener through the same adapter. Public operations synchronize on the instance, while
 * InitTask holds the separate lock object, so the two do not exclude each other.
 */
package com.tencent.ai.sdk.atw;

import android.content.Context;

import com.tencent.ai.sdk.utils.Logger2;

import java.io.Serializable;

public class AtwSession implements Serializable {
    private static final String TAG="TwSession";
    private static volatile AtwSession sInstance;
    private final Context mContext;
    private MvwSolution mWvwSolution;
    private String mResDir;
    private final Object lock = new Object();
    /**
     * Package-private so AtwListenerAdapter can read it; onAtwInited and onAtwWakeup are both
     * delivered here.
     */
    final IAtwListener mIMvwListener;


    /**
     * Double-checked lazy singleton: arguments passed after the first call are ignored. The field
     * is volatile.
     */
    public static AtwSession getInstance(Context context, String resDir, IAtwListener atwListener) {
        if (sInstance == null) {
            synchronized (AtwSession.class) {
                if (sInstance == null) {
                    sInstance = new AtwSession(context, resDir, atwListener);
                }
            }
        }
        return sInstance;
    }

    /**
     * Public, so callers can also build instances directly; each one starts its own init thread.
     */
    public AtwSession(Context context, String resDir, IAtwListener atwListener) {
        mContext = context;
        mResDir = resDir;
        mIMvwListener = atwListener;
        initService();
    }

    public void initService() {
        Logger2.log(TAG, "initService");
        boolean inited = false;
        boolean needInit = false;
        int resultCode = 0;
        // A second call on an existing solution skips engine init but still reports success with
        // code 0 from the thread.
        if (null != mWvwSolution) {
            Logger2.log(TAG, "Already inited.");
            inited = true;
            resultCode = 0;
            needInit = false;
        } else {
            if (null != mContext && null != mIMvwListener) {
                inited = true;
                needInit = true;
                mWvwSolution = new MvwSolution();
                resultCode = 0;
            } else {
                Logger2.log(TAG, "Context or mvwListener is null");
                inited = false;
                needInit = false;
                // With a null context but a listener present, the listener receives
                // onAtwInited(false, 10106); with a null listener nothing is reported.
                resultCode = 10106;
            }
        }
        // The init result is always delivered asynchronously, even for the already-inited and
        // failure cases.
        new Thread(new InitTask(inited, resultCode, needInit)).start();

    }

    public synchronized int start() {
        int ret = 10000;
        if (null == mWvwSolution) {
            Logger2.log(TAG, "start mIMVW is null");
            return ret;
        }
        ret = mWvwSolution.start();
        // The engine's 10000 from start is mapped to 0, so a caller seeing 10000 from this method
        // means there was no solution.
        if (ret == 10000) {
            ret = 0;
        }
        Logger2.log(TAG, "start return " + ret);
        return ret;
    }


    public synchronized int appendAudioData(byte[] audioBuffer, int len) {
        if (mWvwSolution == null) {
            return 10000;
        }
        if (audioBuffer == null) {
            Logger2.log(TAG, "appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
            // A null buffer is reported as success without reaching the engine.
            return 0;
        }
        return mWvwSolution.appendAudio(audioBuffer, len);
    }


    public synchronized int stop() {
        if (mWvwSolution == null) {
            return 10000;
        }
        int ret = mWvwSolution.stop();
        Logger2.log(TAG, "stop return " + ret);
        return ret;
    }


    public synchronized int stopScene() {
        if (mWvwSolution == null) {
            return 10000;
        }
        int ret = mWvwSolution.stopScene();
        Logger2.log(TAG, "stopScene return " + ret);
        return ret;
    }


    public synchronized int release() {
        if (mWvwSolution == null) {
            return 10000;
        }
        int ret = mWvwSolution.release();
        // Clearing the field makes later calls return 10000 and lets initService build a fresh
        // solution.
        mWvwSolution = null;
        return ret;
    }


    public synchronized int setParam(String key, String value) {
        if (mWvwSolution == null) {
            return 10000;
        }
        int ret = mWvwSolution.setParam(key, value);
        Logger2.log(TAG, "setParam return " + ret);
        return ret;
    }


    private class InitTask implements Runnable {
        public boolean success;
        public int resultCode;
        public boolean needInit;

        public InitTask(boolean cont, int resultCode, boolean needInit) {
            this.success = cont;
            this.resultCode = resultCode;
            this.needInit = needInit;
        }

        @Override
        public void run() {
            // The shared lock runs init tasks one at a time; the 5 ms sleep happens before init.
            synchronized (lock) {
                try {
                    Thread.currentThread().sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only true when initService just created the solution, so an existing engine is
                // not initialized twice.
                if (this.needInit) {
                    this.resultCode = mWvwSolution.init(mResDir, mvwAidlListener);
                    this.success = this.resultCode == 0;
                }
                castInitState(this.success, this.resultCode);
            }
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this adapter exists before
     * initService starts the thread that uses it.
     */
    private WakeupListener mvwAidlListener = new AtwListenerAdapter(this);

    private void castInitState(boolean success, int resultCode) {
        if (mIMvwListener != null) {
            mIMvwListener.onAtwInited(success, resultCode);
        }
    }
}

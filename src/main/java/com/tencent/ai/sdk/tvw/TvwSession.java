/*
 * Wraps a TvwSolution engine as a process-wide session. Construction starts initialisation on a
 * background thread, which reports the result to mTrvListener if set, else mITvwListener. Engine
 * wakeup and keyword results arrive through TvwSessionCallbackAdapter with the same listener
 * precedence. Calls that forward to the engine return 10000 (getSceneContent returns "") while no
 * engine is held. A successful release drops both the engine and the singleton, so the next
 * getInstance builds a new session.
 */
package com.tencent.ai.sdk.tvw;

import android.content.Context;

import com.tencent.ai.sdk.utils.Logger2;

public class TvwSession {
    private static final String TAG = "TvwSession";
    private final Context mContext;
    private final String resDir;
    private TvwSolution mTvwSolution;
    
    /**
     * Fixed at construction; mTrvListener, when set, takes precedence over it for every callback.
     */
    final ITvwListener mITvwListener;
    ITvwListener mTrvListener;
    
    public TvwSession(Context context,ITvwListener mvwListener, String resDir) {
        mContext = context;
        mITvwListener = mvwListener;
        this.resDir = resDir;
        initService();
    }
    
    /**
     * Held for the whole of each InitRunnable, so initialisation threads run one after another.
     */
    private final Object lock = new Object();
    
    /**
     * Read outside the lock in getInstance and release; it is volatile.
     */
    private static volatile TvwSession sInstance = null;
    
    /**
     * The arguments are only used when no instance exists; later calls return the existing session
     * whatever they pass. The volatile field plus the second null check under the class lock
     * ensures only one session is created.
     */
    public static TvwSession getInstance(Context context,ITvwListener mvwListener, String resDir) {
        if (sInstance == null) {
            synchronized (TvwSession.class) {
                if (sInstance == null) {
                    sInstance = new TvwSession(context, mvwListener, resDir);
                }
            }
        }
        
        return sInstance;
    }
    
    public void setTrvListener(ITvwListener listener) {
        this.mTrvListener = listener;
    }

    /**
     * Passed to the engine at init; it reads this session's listener fields on every callback.
     */
    private TvwAidlCallback mvwAidlListener = new TvwSessionCallbackAdapter(this);

    /**
     * Carries the result to report. When needsInit is true, the result of mTvwSolution.init
     * replaces the preset values.
     */
    private class InitRunnable implements Runnable {
        public boolean success;
        public int code;
        public boolean needsInit;
        
        public InitRunnable(boolean success, int code, boolean needsInit) {
            this.success = success;
            this.code = code;
            this.needsInit = needsInit;
        }

        @Override
        public void run() {
            synchronized (lock) {
                try {
                    Thread.currentThread();
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (needsInit) {
                    // Success means an init code of exactly 0; any other code is reported as
                    // failure along with the code.
                    code = mTvwSolution.init(resDir, mvwAidlListener);
                    success = code == 0;
                }
                
                castInitState(success, code);
            }
            
        }
        
    }

    /**
     * Three cases: an engine already held reports success 0 without re-initialising. A context and
     * listener fetch the TvwSolution singleton and initialise it. Anything else reports failure
     * with code 10106. The result always arrives on a new "TVW_INIT" thread, never on the caller's
     * thread.
     */
    public void initService() {
        Logger2.b(TAG, "initService");

        if (mTvwSolution != null) {
            Logger2.b(TAG, "Already inited.");
            new Thread(new InitRunnable(true, 0, false), "TVW_INIT").start();
        } else if (mContext != null && mITvwListener != null) {
            mTvwSolution = TvwSolution.getInstance();
            new Thread(new InitRunnable(true, 0, true), "TVW_INIT").start();
        } else {
            Logger2.b(TAG, "Context or mvwListener is null");
            new Thread(new InitRunnable(false, 10106, false), "TVW_INIT").start();
        }
    }

    /**
     * Scene ids; SceneKeyWords uses these same values as keys for its built-in scenes.
     */
    public static final int ISS_TVW_SCENE_GLOBAL = 1;
    public static final int ISS_TVW_SCENE_CONFIRM = 2;
    public static final int ISS_TVW_SCENE_SELECT = 4;
    public static final int ISS_TVW_SCENE_ANSWER_CALL = 8;

    /**
     * No engine gives 10000, but an engine result of 10000 is returned as 0.
     */
    public synchronized int  start(int scene) {
        if (mTvwSolution == null) {
            Logger2.b(TAG, "start mIMVW is null");
            return 10000;
        }

        int startResult = mTvwSolution.start2(scene);
        if (startResult == 10000) {
            startResult = 0;
        }
        Logger2.b(TAG, "start return " + startResult);
        return startResult;
    }

    /**
     * Null audio is not forwarded and returns 0; the engine is given null reference data.
     */
    public synchronized int appendAudioData(byte[] audio_data ,int vad_info){
        if (mTvwSolution == null) {
            return 10000;
        }
        if (audio_data == null) {
            Logger2.b(TAG, "appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
            return 0;
        }

        return mTvwSolution.appendAudio(audio_data, null ,vad_info);
    }

    /**
     * Same as appendAudioData but forwards the reference channel alongside the processed audio.
     */
    public synchronized int appendAudioDataByAec(byte[] aec_data, byte[] ref_data, int vad_info) {
        if (mTvwSolution == null) {
            return 10000;
        }
        if (aec_data == null) {
            Logger2.b(TAG, "appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
            return 0;
        }

        return mTvwSolution.appendAudio(aec_data, ref_data, vad_info);
    }

    public int setThreshold(int scene,int threshold,int param){
        if (mTvwSolution == null) {
            return 10000;
        }
        int result = mTvwSolution.setThreshold(scene, threshold,param);
        Logger2.b(TAG, "setThreshold return " + result);
        return result;
    }

    public int stop() {
        if (mTvwSolution == null) {
            return 10000;
        }

        int result = mTvwSolution.endAudio();
        Logger2.b(TAG, "stop return " + result);
        return result;
    }

    public String getSceneContent(int scene) {
        if (mTvwSolution == null) {
            return "";
        }
        return mTvwSolution.getSceneContent(scene);
    }

    
    /**
     * Only a 0 result clears the engine and the singleton; otherwise the session keeps working.
     * References held to a released session get 10000 from forwarding calls afterwards.
     */
    public int release() {
        if (mTvwSolution == null) {
            return 10000;
        }
        int result = mTvwSolution.release();
        if (result == 0) {
            mTvwSolution = null;
        }
        if(result == 0 && sInstance != null) {
            synchronized(TvwSession.class) {
                if (sInstance != null) {
                    sInstance = null;
                }
            }
        }
        return result;
    }

    public static final int ISS_TVW_MSG_SetKeywordsSuccess = 20000;
    public static final int ISS_TVW_MSG_SetKeywordsFailed = 20001;

    public int setTvwKeyWords(int scene,String keywords) {
        Logger2.b(TAG, "setMvwKeyWords");
        if (mTvwSolution == null) {
            return 10000;
        }
        return mTvwSolution.setKeywords(scene,keywords);
    }

    public int setTvwCoverKeyWords(int scene, String keywords) {
        Logger2.b(TAG, "setMvwKeyWords");
        if (mTvwSolution == null) {
            return 10000;
        }
        return mTvwSolution.setCoverKeywords(scene, keywords);
    }

    public int setTvwDefaultKeyWords(int scene){
        if (mTvwSolution == null) {
            return 10000;
        }
        int result = mTvwSolution.setDefaultKeywords(scene);
        Logger2.b(TAG, "setMvwDefaultKeyWords return " + result);
        return result;
    }

    public synchronized int setParam(String str_param, String value) {
        if (mTvwSolution == null) {
            return 10000;
        }
        int result = mTvwSolution.setParam(str_param, value);
        Logger2.b(TAG, "setParam return " + result);
        return result;
    }

    /**
     * Reports to exactly one listener: mTrvListener when set, else mITvwListener, else nobody.
     */
    private void castInitState(boolean success, int code) {
        if (mTrvListener != null) {
            mTrvListener.onTvwInited(success, code);
        } else if (mITvwListener != null) {
            mITvwListener.onTvwInited(success, code);
        }
    }
}

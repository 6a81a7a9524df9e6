/*
 * Sets where and how verbosely the offline speech log is written. It passes the levels to
 * RecognizerManager and then to registered listeners. The stored levels and the initialized flag
 * change only after the recognizer returns 0. logDir is updated as soon as external storage is
 * found, even if the recognizer later rejects the call.
 */
package com.tencent.ai.sdk.control;

import android.content.Context;

import com.tencent.ai.sdk.recognition.RecognizerManager;

import java.io.File;
import java.util.ArrayList;

import com.tencent.ai.sdk.utils.SerializedFileUtil;

/**
 * 保存离线日志接口
 *
 */
public class OfflineLogManager {
    private boolean initialized = false;
    /**
     * The defaults of 1 match SpeechManager's VOICE_OFFLINE_LOG_LEVEL_NONE.
     */
    private int logLevel = 1; // 输出日志级别
    private int saveLevel = 1; // 保存日志级别
    private String logDir;
    private static volatile OfflineLogManager instance;
    private final ArrayList<OfflineLogListener> listeners = new ArrayList<>();

    public static OfflineLogManager getInstance() {
        if (instance == null) {
            synchronized (OfflineLogManager.class) {
                if (instance == null) {
                    instance = new OfflineLogManager();
                }
            }
        }
        return instance;
    }

    public int setLogLevel(Context mContext, int outlv, int savelv) {
        if (mContext == null) {
            return 21004;
        }
        File root = SerializedFileUtil.getExternalStorageDir();
        if (root == null) {
            return 10103;
        }

        // This is the same per-app directory that SpeechManager passes to aisdkInit. For root
        // /storage/emulated/0 and package com.example.app it yields
        // /storage/emulated/0/Android/data/com.example.app/files.
        logDir = root.getAbsolutePath() + "/Android/data/" + mContext.getPackageName() + "/files";
        int ret = RecognizerManager.getInstance().setLogLevel(logDir, outlv, savelv);
        // A nonzero recognizer code is returned unchanged, and initialized and the stored levels
        // keep their earlier values.
        if (ret != 0) {
            return ret;
        }
        logLevel = outlv;
        saveLevel = savelv;
        initialized = true;
        return notifyListeners(logDir, outlv, savelv);
    }

    private int notifyListeners(String logDir, int outlv, int savelv) {
        // Iteration holds the list's own lock. Listener return values are ignored, so this method
        // always returns 0.
        synchronized (listeners) {
            for (OfflineLogListener listener : listeners) {
                listener.onLogLevelChanged(logDir, outlv, savelv);
            }
        }
        return 0;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public int getSaveLevel() {
        return saveLevel;
    }

    public String getLogDir() {
        return logDir;
    }

    public interface OfflineLogListener {
        int onLogLevelChanged(String logDir, int outlv, int savelv);
    }
}

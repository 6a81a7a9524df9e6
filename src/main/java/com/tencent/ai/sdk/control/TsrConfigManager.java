/*
 * Holds voice-activity settings (silence time, silence timeout and speech mode), which
 * tsr_conf.cfg on external storage can override. loadConfig also forwards file settings to the
 * native SDK through SpeechManager, so it needs SpeechManager's native interface to exist; startUp
 * calls it only after init succeeds. SpeechManager's silence setters write here first and then
 * send the stored value onward.
 */
package com.tencent.ai.sdk.control;

import android.os.Environment;

import com.tencent.ai.sdk.utils.ConfigParser;
import com.tencent.ai.sdk.utils.Logger2;

/**
 * vad mode config file manager.
 *
 */
public class TsrConfigManager {

    private static volatile TsrConfigManager instance;
    /**
     * 本地配置文件路径
     */
    private static final String configPath = Environment.getExternalStorageDirectory()
            + "/tencent/config";

    /**
     * The defaults of 500 ms silence and 10000 ms timeout remain when no config file is parsed.
     */
    private int silenceTime = 500;
    private int speechMode = 0;
    private int silenceTimeout = 10000;
    private boolean loaded = false;

    /**
     * Multi threads safe singleton.
     *
     * @return the shared instance
     */
    public static TsrConfigManager getInstance() {
        if (instance == null) {
            synchronized (TsrConfigManager.class) {
                if (instance == null) {
                    instance = new TsrConfigManager();
                }
            }
        }

        return instance;
    }

    public void loadConfig() {
        if (loaded) {
            return;
        }
        synchronized (TsrConfigManager.class) {
            if (loaded) {
                return;
            }
            //加载配置文件
            ConfigParser.AudioConfig file = ConfigParser.loadSettings(
                    configPath + "/tsr_conf.cfg");

            // A null parse result leaves every field and native setting unchanged.
            if (file != null) {
                silenceTime = file.silentTimeMs;
                silenceTimeout = file.silentTimeoutMs;
                SpeechManager.getInstance().aisdkSetConfig(6007, file.saveSpeech ? "1" : "0");
                // Key 17 gets 2 for millisecond timestamps and 1 for normal ones, matching
                // SpeechManager's VOICE_OFFLINE_TIME_FOMAT constants.
                SpeechManager.getInstance().aisdkSetConfig(17, file.logTime ? "2" : "1");
                speechMode = file.userLocalVad;
                Logger2.setDisplayLog(file.displayLog);
                Logger2.setForceLog(file.forceLog);
            }
        }
    }

    public int getSilenceTime() {
        return silenceTime;
    }

    /**
     * There is no range check here; SpeechManager.setSilenceTime forwards only values above 500.
     */
    public void setSilenceTime(int time) {
        silenceTime = time;
    }

    public int getSilenceTimeout() {
        return silenceTimeout;
    }

    public void setSilenceTimeout(int timeout) {
        silenceTimeout = timeout;
    }

    public int getSpeechMode() {
        return speechMode;
    }

}

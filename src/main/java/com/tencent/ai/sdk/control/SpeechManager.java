package com.tencent.ai.sdk.control;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.ai.sdk.common.AppConfig;
import com.tencent.ai.sdk.core.SdkInitializer;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.utils.AppVersion;
import com.tencent.ai.sdk.utils.Logger2;
import com.tencent.ai.sdk.utils.SerializedFileUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * SpeechManager for startUp library and initialize the basic config.
 *
 */
public class SpeechManager {

    private static final String TAG = "SpeechManager";
    /**
     * 日志级别 : 关闭
     */
    public static final int VOICE_OFFLINE_LOG_LEVEL_NONE = 1;
    /**
     * 日志级别 : 错误
     */
    public static final int VOICE_OFFLINE_LOG_LEVEL_ERROR = 2;
    /**
     * 日志级别 : 警告
     */
    public static final int VOICE_OFFLINE_LOG_LEVEL_WARN = 3;
    /**
     * 日志级别 : 一般
     */
    public static final int VOICE_OFFLINE_LOG_LEVEL_INFO = 4;
    /**
     * 日志级别 : 详细
     */
    public static final int VOICE_OFFLINE_LOG_LEVEL_DEBUG = 5;

    /**
     * 时间格式 : 正常
     */
    public static final int VOICE_OFFLINE_TIME_FOMAT_NOMAL = 1;
    /**
     * 时间格式 : 毫秒
     */
    public static final int VOICE_OFFLINE_TIME_FOMAT_MM = 2;

    private String vendor;
    private String extraLib;

    /**
     * Instance
     */
    private static volatile SpeechManager sInstance;

    /**
     * product info
     */
    private String productName;
    private Context mContext;
    private CommonInterface mControl;
    private TVSCallBack mCallback;
    private boolean isManualMode = false;
    private boolean isFullMode = false;
    private String packageName;
    private String chanel;
    private boolean savePcm;
    private boolean isPcm;
    private boolean mStartup = false;
    /**
     * Response speak version passed to the native SDK.
     */
    private int respSpeakVersion = 1;

    private SpeechManager() {
        mCallback = new TVSCallBack();
    }

    /**
     * Multi threads safe singleton.
     *
     * @return the shared instance
     */
    public static SpeechManager getInstance() {
        if (sInstance == null) {
            synchronized (SpeechManager.class) {
                if (sInstance == null) {
                    sInstance = new SpeechManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 语音能力初始化接口
     *
     * @param context 上下文环境
     * @param jsonStr 相关信息的Json字符串
     * @return 返回码
     */
    public int startUp(Context context, String jsonStr) {
        // mContext doubles as the started flag: it is read once without the lock, and only a null
        // value enters the locked initialisation path.
        Context currentContext = mContext;
        int ret = 0;
        if (currentContext == null) {
            synchronized (SpeechManager.class) {
                // Re-checked under the lock so two threads calling startUp together run the native
                // initialisation only once; the loser of the race gets 0 from this check failing
                // and the return below.
                if (mContext == null) {
                    // SdkInitializer runs before the application context is stored, so it receives
                    // the caller's context as given.
                    SdkInitializer.getInstance().init(context);

                    mContext = context.getApplicationContext();
                    packageName = mContext.getPackageName();

                    parseAppInfo(jsonStr);
                    mControl = new CommonInterface();
                    // If the native library failed to load, startUp returns -1 and mContext is
                    // cleared, so a later startUp can retry.
                    if (!mControl.isLoadSuccess()) {
                        mContext = null;
                        return -1;
                    }
                    // Every startUp begins in the production environment; setTestEnvironment must
                    // be called afterwards to switch.
                    EnvironmentManager.setTestEnvironment(false);
                    //初始化网络等
                    EnvironmentManager.getInstance().init();

                    // Must follow the creation of mControl, since updateSemanticConfig calls into
                    // it without a null check.
                    ret = updateSemanticConfig();

                    // define aiconfig type
                    setAiConfig();

                    if (ret != 0) {
                        // Clearing mContext on failure lets a later startUp retry the whole
                        // sequence.
                        mContext = null;
                    } else {
                        mStartup = true;
                        // Loading the config file pushes values to the native SDK, so it is done
                        // only after a successful init.
                        TsrConfigManager.getInstance().loadConfig();
                    }
                }
                return ret;
            }
        }
        // already started
        if (currentContext != null) {
            return 0;
        }
        Logger2.logInfo(TAG, "startUp, ret = -1");
        return -1;
    }

    /**
     * 是否初始化成功
     *
     * @return true or false
     */
    public boolean isStartup() {
        return mStartup;
    }

    /**
     * Initialises the native SDK with the app key, token and storage paths.
     */
    private int updateSemanticConfig() {
        int ret = 0;
        // Depends on parseAppInfo having called AppConfig.configure with the key and token from
        // the startup JSON.
        boolean isSuccess = AppConfig.isValid();
        if (isSuccess) {
            String appKey = AppConfig.getAppKey();
            String token = AppConfig.getToken();
            Logger2.logDebug(TAG, "AppKey = " + appKey + "__AppToken = ***");
            if (mControl.isLoadSuccess()) {
                File root = SerializedFileUtil.getExternalStorageDir();
                if (root == null) {
                    // No external storage means no path for the native data or guid files, so init
                    // is not attempted.
                    return 10103;
                }
                // Example: root /storage/emulated/0 and package com.example give
                // /storage/emulated/0/Android/data/com.example/files.
                String filePath = root.getAbsolutePath() + "/Android/data/"
                        + mContext.getPackageName() + "/files";
                String guidPath = root.getAbsolutePath() + "/dobby/aiguid";
                ret = mControl.aisdkInit(filePath, guidPath, appKey, token);
                if (ret != 0) {
                    return ret;
                }
                Logger2.logDebug(TAG, "aisdkInit success!");

                ret = mControl.aisdkSetCallback(mCallback);
            } else {
                ret = 20002;
                return ret;
            }

        } else {
            ret = -2;
            Logger2.logDebug(TAG, "Load AppKey failed!");
        }
        return ret;
    }

    /**
     * get guid
     *
     * @return guid
     */
    public String getGuidStr() {
        if (mContext == null) {
            // Before startUp, or after destory, a 32-character zero guid is returned instead of
            // querying the native SDK.
            return "00000000000000000000000000000000";
        }
        return aisdkGetConfig(15);
    }

    /**
     * get Extra Lib
     *
     * @return Extra Lib
     */
    public String getExtraLib() {
        return extraLib;
    }

    /**
     * get qua
     *
     * @return qua
     */
    public String getQua() {
        if (mContext == null) {
            // Before startUp, or after destory, the QUA is empty rather than a native query.
            return "";
        }
        return aisdkGetConfig(16);
    }

    /**
     * get Callback
     *
     * @return TVSCallBack
     */
    public TVSCallBack getTVSCallback() {
        return mCallback;
    }

    /**
     * Pushes QUA, response version and channel to the native SDK.
     */
    private int setAiConfig() {
        int ret = 0;
        Logger2.logDebug(TAG, "QUA message: productName = " + productName + " - version = "
                + AppVersion.getVersionName() + " - versionNum = "
                + AppVersion.getVersionCode() + " - packageName = "
                + packageName + " - device = " + AppConfig.getDeviceName());
        // Sends the version code, not the version name that is logged above.
        mControl.aisdkSetQUA("ADR", vendor, productName, AppVersion.getVersionCode(),
                packageName, AppConfig.getDeviceName());
        mControl.aisdkSetRspVersion(respSpeakVersion);
        if (!TextUtils.isEmpty(chanel)) {
            mControl.aisdkSetChannel(chanel);
        }
        // Config key 6004 is always set to "1" at startup.
        aisdkSetConfig(6004, "1");
        return ret;
    }

    /**
     * 设置离线日志输出级别及保存级别
     *
     * @param outlv  输出级别
     * @param savelv 保存级别
     * @return 返回码
     */
    public int setOfflineLogLevel(int outlv, int savelv) {
        return OfflineLogManager.getInstance().setLogLevel(mContext, outlv, savelv);
    }

    /**
     * set appkey and accessToken.
     *
     * @param appkey      appkey
     * @param accessToken accessToken
     * @return 0 on success, otherwise an error code
     */
    public int setAppKeyAndAccessToken(String appkey, String accessToken) {
        if (appkey == null || accessToken == null) {
            return 10106;
        }

        AppConfig.setAppKeyAndToken(appkey, accessToken);
        // AppConfig is updated before the native call and is not rolled back if that call fails;
        // configure runs only on success.
        if (aisdkSetConfig(12, appkey + "|" + accessToken) == 0) {
            AppConfig.configure(appkey, accessToken, AppConfig.getDeviceName());
            return 0;
        }
        return 10106;
    }

    /**
     * 设置AI能力标识信息
     */
    public int setAiQua(String vendor, String productName, String deviceName) {
        // Null vendor and product names are stored as empty strings, so getProductName and the QUA
        // never see null.
        this.productName = productName != null ? productName : "";
        this.vendor = vendor != null ? vendor : "";
        AppConfig.setDeviceName(deviceName);
        // Uses mControl directly, so calling this before startUp throws a NullPointerException.
        mControl.aisdkSetQUA("ADR", this.vendor, this.productName,
                AppVersion.getVersionCode(), packageName, AppConfig.getDeviceName());
        return 0;
    }


    /**
     * 设置IOT相关信息
     *
     * @param manufacturer 厂商
     * @param model        型号
     * @param firmwareVer  固件版本
     * @param audioVer     麦克风
     * @param guid         设备获取
     */
    public int setAiDeviceInfo(String manufacturer, String model, String firmwareVer,
                               String audioVer, String guid) {
        manufacturer = TextUtils.isEmpty(manufacturer) ? "" : manufacturer;
        model = TextUtils.isEmpty(model) ? "" : model;
        firmwareVer = TextUtils.isEmpty(firmwareVer) ? "" : firmwareVer;
        audioVer = TextUtils.isEmpty(audioVer) ? "" : audioVer;
        // An empty guid falls back to the SDK guid, which is all zeros before startUp.
        guid = TextUtils.isEmpty(guid) ? getGuidStr() : guid;
        mControl.aisdkRecvSendDeviceInfo(manufacturer, model, firmwareVer, audioVer, guid);
        return 0;
    }

    public void setRespSpeakVersion(int respSpeakVersion) {
        this.respSpeakVersion = respSpeakVersion;
        // The stored value is also what setAiConfig sends at startup, so setting it before startUp
        // takes effect there; the direct call here still needs mControl.
        mControl.aisdkSetRspVersion(respSpeakVersion);
    }

    /**
     * 设置请求超时
     *
     * @param time unit ms
     */
    public int setReqTimeout(int time) {
        return aisdkSetConfig(4, String.valueOf(time));
    }


    /**
     * 设置识别触发模式
     *
     * @param enable true 手动识别 false 自动识别
     */
    public void setManualMode(boolean enable) {
        this.isManualMode = enable;
    }

    /**
     * get ManualMode
     */
    public boolean getIsManualMode() {
        return this.isManualMode;
    }

    /**
     * 设置识别模式
     *
     * @param enable true for mix model, false for online model.
     */
    public void setFullMode(boolean enable) {
        this.isFullMode = enable;
    }

    /**
     * get Full Mode
     */
    public boolean getIsFullMode() {
        return this.isFullMode;
    }

    private void parseAppInfo(String jsonStr) {
        String appKey = null;
        String token = null;
        String deviceName = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject infoObj = json.optJSONObject("info");
            // If "info" is missing, infoObj is null and the exception is swallowed, leaving
            // productName, chanel, vendor and extraLib unset and AppConfig unconfigured.
            productName = infoObj.optString("productName");
            chanel = infoObj.optString("CHID");
            appKey = infoObj.optString("appkey");
            token = infoObj.optString("token");
            deviceName = infoObj.optString("deviceName");
            vendor = infoObj.optString("vendor");
            // An empty or missing vendor defaults to "tencent".
            if (TextUtils.isEmpty(vendor)) {
                vendor = "tencent";
            }
            extraLib = infoObj.optString("extra_lib");
            AppConfig.configure(appKey, token, deviceName);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the ASR domain.
     *
     * @param domain the asr domain value.
     * @return 0 succeed and other error code.
     */
    public int setAsrDomain(int domain) {
        return aisdkSetConfig(10, String.valueOf(domain));
    }

    /**
     * Sends the current longitude and latitude to the SDK.
     */
    public void setCurrentLocation(Location loc) {
        // Sent as "longitude|latitude", e.g. "113.9|22.5"; a null loc throws.
        aisdkSetConfig(9, loc.getLongitude() + "|" + loc.getLatitude());
    }

    /**
     * set the silence length of the long speech, when bigger than 5000ms call it, default
     * 10000ms.
     *
     * @param timeout silence time out
     */
    public void setSilenceTimeout(int timeout) {
        // Values of 5000 or less are ignored without error, leaving the previous timeout.
        if (timeout > 5000) {
            TsrConfigManager.getInstance().setSilenceTimeout(timeout);
            aisdkSetConfig(6008, String.valueOf(
                    TsrConfigManager.getInstance().getSilenceTimeout()));
        }
    }

    /**
     * set the silence length of the normal speech, when bigger than 500ms call it, default
     * 500ms.
     *
     * @param time silence time
     */
    public void setSilenceTime(int time) {
        // Values of 500 or less are ignored without error, so the default of 500 cannot be set
        // again once raised.
        if (time > 500) {
            TsrConfigManager.getInstance().setSilenceTime(time);
            aisdkSetConfig(6009, String.valueOf(
                    TsrConfigManager.getInstance().getSilenceTime()));
        }
    }

    /**
     * log, display or not in logcat.
     *
     * @param enable true to display log ,false to hide log
     */
    public void setDisplayLog(boolean enable) {
        Logger2.setDisplayLog(enable);
    }

    /**
     * log, force logging or not.
     *
     * @param enable true to force log
     */
    public void setForceLog(boolean enable) {
        Logger2.setForceLog(enable);
    }

    /**
     * set test environment
     *
     * @param newEnv true for test env
     */
    public void setTestEnvironment(boolean newEnv) {
        EnvironmentManager.setTestEnvironment(newEnv);
        // The Java flag is updated even if the native call fails; the result is only logged.
        int ret = aisdkSetConfig(1, newEnv ? "1" : "0");
        Logger2.logDebug(TAG, "setTestEnvironment ret is " + ret);
    }

    /**
     * @param key   settings key
     * @param value settings value
     * @return 0 succeed and other failed
     */
    public int aisdkSetConfig(int key, String value) {
        int ret = mControl.aisdkSetConfig(key, value);
        // key 12 carries the app key and access token
        String loggedValue = key == 12 ? "***" : value;
        Logger2.logDebug(TAG, "aisdkSetConfig key is " + key + "-- value is " + loggedValue + " -- ret is " + ret);
        return ret;
    }

    /**
     * @param key settings key
     * @return settings value
     */
    public String aisdkGetConfig(int key) {
        return mControl.aisdkGetConfig(key);
    }

    /**
     * 添加监听 Callback
     *
     * @param msg      Callback Message
     */
    public void addCallback(int msg, Handler.Callback callback) {
        mCallback.addCallback(msg, callback);
    }

    /**
     * 移除Callback
     *
     * @param msg Callback Message
     */
    public void removeCallback(int msg) {
        mCallback.removeCallback(msg);
    }

    /**
     * Get Application Context
     */
    public static Context getApplication() {

        // Returns null until startUp has stored the application context, and again after destory.
        return getInstance().getContext();
    }

    /**
     * get version string.
     *
     * @return version string
     */
    public String getLinuxVersion() {
        return mControl.aisdkGetVersion();
    }

    /**
     * Get the package name
     */
    public String getPackageName() {
        return packageName;
    }

    public String getProductName() {
        return productName != null ? productName : "";
    }

    /**
     * Get Context
     *
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }

    public List<String[]> getLogPaths(Context context) {
        return null;
    }

    public void doLogZip(Context context) {
    }

    /**
     * clear report log
     */
    public void clearReportLog(Context context) {
    }

    /**
     * do log report
     */
    public void doLogReport(Context context) {
    }

    /**
     * 销毁Context
     */
    public void destory() {
        synchronized (SpeechManager.class) {
            // Only the context is cleared; mStartup stays true and the native SDK is not released,
            // so the next startUp initialises it again.
            mContext = null;
        }
    }

    /**
     * save pcm
     *
     * @return if true need to save
     */
    public boolean isSavePcm() {
        return savePcm;
    }

    /**
     * save pcm
     */
    public void setSavePcm(boolean savePcm) {
        this.savePcm = savePcm;
    }

    /**
     * save pcm format
     *
     * @return if true need to save pcm format
     */
    public boolean isPcm() {
        return isPcm;
    }

    /**
     * save pcm format
     */
    public void setPcm(boolean pcm) {
        this.isPcm = pcm;
    }


}

/*
 * Serves as the single entry point for the host app. It is a lazily created singleton whose
 * companion `init` wires up the user, database, config, WebView, player, service, tracing and
 * floating-player modules, then sets the `initialized` flag that `getDatabaseManager` and
 * `isInitialized` read. Most instance members forward to other managers, such as ChannelUtil,
 * ThirdPartyParamsManager, FloatingPlayerManager, TraceManager and the listener managers, so the
 * lateinit manager properties must not be read before an `init` overload has run. Default-URL
 * loading runs on an IO coroutine scope: `getSmartHomeUrl` asks the host's VipTicketProvider for
 * device info within 3 seconds, checks eco-benefit qualification and device VIP info, caches the
 * chosen URL for 2 seconds under a mutex, and the result is loaded on the main thread. `release`
 * cancels that scope and clears the singleton, so a later `getInstance` builds a new object.
 */
package com.galnevex.businesssdk

import android.app.Activity
import android.app.Application
import android.content.Context

import com.galnevex.businesssdk.ad.AdModuleHelper
import com.galnevex.businesssdk.ai.AIModuleHelper
import com.galnevex.businesssdk.config.BusinessSdkConfig
import com.galnevex.businesssdk.config.ConfigManager
import com.galnevex.businesssdk.db.DatabaseManager
import com.galnevex.businesssdk.db.SDKDatabase
import com.galnevex.businesssdk.login.ExternalLoginCallback
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.login.ExternalLoginListener
import com.galnevex.businesssdk.login.ExternalLoginManager
import com.galnevex.businesssdk.login.LoginManager
import com.galnevex.businesssdk.login.LoginStatus
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.repository.BusinessRepository
import com.galnevex.businesssdk.network.repository.UserRepository
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.core.local.PlayerService
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.playrecord.PlayRecordableImpl
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.service.AudioService
import com.galnevex.businesssdk.service.BusinessService
import com.galnevex.businesssdk.service.BusinessServiceManager
import com.galnevex.businesssdk.service.CommonActionListener
import com.galnevex.businesssdk.service.CommonActionManager
import com.galnevex.businesssdk.service.ExternalSchemeManager
import com.galnevex.businesssdk.service.FloatingPlayerListener
import com.galnevex.businesssdk.service.FloatingPlayerManager
import com.galnevex.businesssdk.service.FloatingPlayerProviderRegistry
import com.galnevex.businesssdk.service.PaymentListener
import com.galnevex.businesssdk.service.PaymentManager
import com.galnevex.businesssdk.service.ThirdPartyParamsManager
import com.galnevex.businesssdk.service.UcActionListener
import com.galnevex.businesssdk.service.UcActionManager
import com.galnevex.businesssdk.trace.AnalyticsListener
import com.galnevex.businesssdk.trace.AnalyticsManager
import com.galnevex.businesssdk.trace.TraceManager
import com.galnevex.businesssdk.utils.ChannelUtil
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.view.mini.XMMiniPlayerView
import com.galnevex.businesssdk.webview.BusinessWebView
import com.galnevex.businesssdk.webview.IWebView
import com.galnevex.businesssdk.webview.WebViewManager
import com.galnevex.businesssdk.webview.bridge.notifyEvent
import com.galnevex.businesssdk.webview.bridge.callback.VipTicketProvider
import com.galnevex.businesssdk.webview.bridge.callback.WebViewEventCallback

import kotlin.Function
import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

/**
 * The constructor is private, so the only instance comes from getInstance. Its lateinit managers
 * are filled in by initializeModules, which is reached only through one of the companion init
 * overloads.
 */
class BusinessSDK private constructor() {

    /**
     * Read from ChannelUtil on every access. The appKey passed to the simple init goes into
     * BusinessSdkConfig.appId instead and is not what this returns.
     */
    val appKey: String
        get() = ChannelUtil.appKey

    fun getSN(): String = ChannelUtil.sN

    val secret: String
        get() = ChannelUtil.secret

    // 暴露配置管理器
    lateinit var configManager: ConfigManager
        /**
         * Assigned only inside initializeModules. Reading it before init throws Kotlin's
         * UninitializedPropertyAccessException rather than returning null.
         */
        private set

    // 暴露WebView管理器
    lateinit var webViewManager: WebViewManager
        private set

    lateinit var playerManager: FxPlayerManager
        private set

    lateinit var userManager: UserManager
        private set

    /**
     * Kept private so outside access goes through getDatabaseManager, which checks the companion's
     * initialized flag first.
     */
    private lateinit var databaseManager: DatabaseManager

    /**
     * audioService and businessService dereference this on every access, so both throw until
     * initializeModules has assigned it; release checks isInitialized before disposing it.
     */
    private lateinit var serviceManager: BusinessServiceManager

    /**
     * The flag is set only after initializeModules returns, so this throws during init itself,
     * even though databaseManager may already be assigned by then.
     */
    internal fun getDatabaseManager(): DatabaseManager {
        if (!initialized) {
            throw IllegalStateException("BusinessSDK not initialized")
        }
        return databaseManager
    }

    /**
     * Not cached: each read goes through serviceManager, so it follows whatever instance
     * initializeModules last assigned.
     */
    val audioService: AudioService
        get() = serviceManager.audioService

    // 提供获取BusinessService的方法
    val businessService: BusinessService
        get() = serviceManager.businessService

    // VIP票据提供者
    internal var vipTicketProvider: VipTicketProvider? = null

    /**
     * Returns the provider last passed to setVipTicketProvider, or null if none was set or it was
     * cleared.
     */
    fun getVipTicketProvider(): VipTicketProvider? = vipTicketProvider

    /**
     * SupervisorJob keeps one failing launch (a default-URL load or an auth refresh) from
     * cancelling the others. The scope is cancelled in release and never rebuilt on this object;
     * because release also clears the singleton, the next getInstance gets a fresh scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {
        const val VERSION_CODES = "1000001"
        const val VERSION = "1.0.6"

        // Volatile so that the unlocked null check in getInstance sees an instance fully published
        // by another thread.
        @Volatile
        private var instance: BusinessSDK? = null

        // Holds the application context, not an Activity. Both init overloads set it first; only a
        // failed config-based init clears it, and release leaves it in place.
        private var appContext: Context? = null

        // Backs every instance method that needs a Context (mini player, default player URL). It
        // throws until an init overload has stored the context.
        @JvmStatic
        fun getContext(): Context {
            return appContext ?: throw IllegalStateException("BusinessSDK not initialized")
        }

        // 初始化完成标记
        private var initialized = false

        // Double-checked locking: the outer check skips the lock once an instance exists, and the
        // inner check stops two threads that both saw null from creating two objects.
        @JvmStatic
        fun getInstance(): BusinessSDK {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = BusinessSDK()
                    }
                }
            }
            return instance!!
        }

        // JvmOverloads gives Java callers a two-argument form with debug = false. Unlike the
        // config overload, this one has no try/catch: an exception from the third-party or scheme
        // managers propagates, leaving appContext set and initialized false.
        @JvmStatic
        @JvmOverloads
        fun init(application: Application, appKey: String, debug: Boolean = false) {
            // Stored before any module starts, so getContext works from this point on even though
            // isInitialized still reports false.
            appContext = application.applicationContext
            Logger.d("BusinessSDK", "init appContext:$appContext")
            Logger.setModeDevelopers(debug)
            
            // Creates the singleton if needed; initializeModules then fills its lateinit fields.
            val sdk = getInstance()
            val config = BusinessSdkConfig(
                appId = appKey,
                debugMode = debug
            )
            
            // 初始化第三方参数管理器
            ThirdPartyParamsManager.initialize(application, null, null)
            // 初始化外部协议管理器
            ExternalSchemeManager.initialize(application)
            
            // 初始化各个模块
            sdk.initializeModules(application, config)
            
            // Reached even when initializeModules fell back to its catch path, because that method
            // swallows its own exceptions; true here does not prove that every module started.
            initialized = true
            Logger.d("BusinessSDK", "BusinessSDK initialized successfully")
        }

        /**
         * 使用完整配置初始化SDK
         * @param application Application实例
         * @param config SDK配置
         * @param callback 初始化完成回调，返回是否成功
         */
        @JvmStatic
        fun init(application: Application, config: BusinessSdkConfig, callback: (Boolean) -> Unit) {
            // Same flow as the simple overload, but third-party user id and ctei come from the
            // config, and the outcome is reported through callback. The callback is called
            // synchronously on the caller's thread.
            appContext = application.applicationContext
            Logger.d("BusinessSDK", "init appContext:$appContext")
            Logger.setModeDevelopers(config.debugMode)
            
            val sdk = getInstance()
            
            // Any exception from ThirdPartyParamsManager, ExternalSchemeManager or whatever
            // escapes initializeModules lands in the catch below, which turns it into
            // callback(false).
            try {
                // 初始化第三方参数管理器
                ThirdPartyParamsManager.initialize(
                    application,
                    userId = config.thirdPartyUserId,
                    ctei = config.thirdPartyCtei
                )
                // 初始化外部协议管理器
                ExternalSchemeManager.initialize(application)
                
                // 初始化各个模块
                sdk.initializeModules(application, config)
                
                initialized = true
                Logger.d("BusinessSDK", "BusinessSDK initialized successfully with config")
                
                // 调用成功回调
                callback(true)
            } catch (e: Exception) {
                // On failure the flag and context are reset, but the singleton and any lateinit
                // fields already assigned are kept, so a later init reuses the same instance.
                Logger.e("BusinessSDK", "Failed to initialize SDK", e)
                initialized = false
                appContext = null
                // 调用失败回调
                callback(false)
            }
        }

        /**
         * 判断SDK是否已初始化
         * @return Boolean 已初始化返回true，未初始化返回false
         */
        @JvmStatic
        fun isInitialized(): Boolean = initialized
    }

    // 防止并发请求的互斥锁
    private val homeUrlMutex = kotlinx.coroutines.sync.Mutex()
    
    // 缓存最近的请求结果
    private var cachedHomeUrl: String? = null
    
    // 上次获取首页地址的时间
    private var lastFetchTime: Long = 0L

    /**
     * 获取智能首页地址
     * 带缓存（2秒内有效），并防止并发请求
     */
    private suspend fun getSmartHomeUrl(): String = withContext(Dispatchers.IO) {
        // 使用互斥锁防止并发请求
        homeUrlMutex.withLock {
            // Runs inside the mutex, so a caller that arrives while another is fetching waits.
            // Once that fetch finishes, the waiting caller usually finds a cache entry less than 2
            // seconds old and returns it without a second network round.
            try {
                // 检查缓存（2秒内有效）
                val now = System.currentTimeMillis()
                // lastFetchTime starts at 0, so the first call always fetches. Example: with a
                // fetch finished at 10000 ms, a call at 11500 ms (1500 < 2000) gets the cache, and
                // a call at 12000 ms (2000 is not < 2000) fetches again.
                if (now - lastFetchTime < 2000 && cachedHomeUrl != null) {
                    return@withLock cachedHomeUrl!!
                }
                
                // Stays null unless every step below succeeds, and null selects the default home
                // URL.
                var vipSubscribeActivity: String? = null
            
                // 通过协议获取VIP信息（3秒超时）
                val vipDeviceInfo = getVipDeviceInfoFromProvider()
                // Null means there was no provider, the provider answered with null, or the
                // 3-second timeout hit. Like an empty string, it skips both network calls and
                // falls through to the default.
                if (!vipDeviceInfo.isNullOrEmpty()) {
                    // 1. 先判断设备是生态权益设备还是自有权益设备
                    val ecoBenefitResponse = BusinessRepository.fetchEcoBenefitQualification(
                        vipDeviceInfo, userManager.uid.toLongOrNull()
                    ).blockingGet()
                    
                    // A null response or null data is treated the same as a non-matching status.
                    val eco = ecoBenefitResponse?.data
                    
                    // Only status 4 triggers the device VIP lookup. Any other status keeps
                    // vipSubscribeActivity null, which gives the default URL.
                    if (eco != null && eco.status == 4) {
                        // 2. 如果是自有权益设备，获取设备VIP信息以获取subscribeActivity
                        val vipResponse = BusinessRepository.fetchDeviceVipInfo().blockingGet()
                        val vipData = vipResponse?.data
                        if (vipData != null) {
                            vipSubscribeActivity = vipData.subscribeActivity
                            // An empty subscribeActivity is turned back into null so that the
                            // elvis below picks the default instead of loading an empty URL.
                            if (vipSubscribeActivity.isNullOrEmpty()) {
                                vipSubscribeActivity = null // 数据无效，使用默认首页
                            }
                        }
                    }
                } else {
                    Logger.w("BusinessSDK", "getSmartHomeUrl: device info from provider is empty")
                }
                
                // 决定最终地址
                val finalHomeUrl = vipSubscribeActivity ?: "https://m.audio-platform.example/gatekeeper/aiot-common-h5"
                
                // 更新缓存
                cachedHomeUrl = finalHomeUrl
                // Stamped after the network calls complete, so the 2-second window runs from when
                // the answer arrived, not from when the request began.
                lastFetchTime = System.currentTimeMillis()
                
                // Returns from the withLock lambda, which becomes the value of withContext and of
                // the function.
                return@withLock finalHomeUrl
                
            } catch (e: Exception) {
                // Any exception from the provider or the repositories ends here. The default is
                // cached as well, so a failure is not retried for the next 2 seconds.
                Logger.e("BusinessSDK", "获取智能首页地址出错: ${e.message}")
                // 出错时使用默认首页，避免阻塞流程
                val defaultHomeUrl = "https://m.audio-platform.example/gatekeeper/aiot-common-h5"
            // 缓存默认值
            cachedHomeUrl = defaultHomeUrl
            // Same cache timestamp rule as the success path, so later callers within 2 seconds get
            // the default without a retry.
            lastFetchTime = System.currentTimeMillis()
            return@withLock defaultHomeUrl
            }
        }
    }

    /**
     * 通过网络请求获取用户信息
     * @param accessToken 访问令牌
     */
    private suspend fun getUserProfileFromNetwork(accessToken: String): Profile = withContext(Dispatchers.IO) {
        // Blocking network call on an IO thread. An exception propagates to
        // refreshNativeAuthEntityAsync, which reports it as TOKEN_REFRESH_FAILED.
        val profile = UserRepository.getProfile(accessToken).blockingGet()
        // The profile is stored in userManager before being returned, so user getters reflect it
        // even if the caller ignores the return value.
        userManager.setProfile(profile)
        profile
    }

    /**
     * 通过协议获取vip_device_info（带3秒超时）
     */
    private suspend fun getVipDeviceInfoFromProvider(): String? {
        // Gives up after 3000 ms and returns null; cancellation of the suspended coroutine then
        // discards any later answer from the provider.
        return withTimeoutOrNull(3000L) {
            suspendCancellableCoroutine { continuation ->
                val provider = vipTicketProvider
                // Without a provider the coroutine resumes at once with null, so no wait and no
                // network calls happen.
                if (provider == null) {
                    Logger.w("BusinessSDK", "getVipDeviceInfoFromProvider: vipTicketProvider is null")
                    continuation.resume(null)
                } else {
                    // The continuation is handed to BusinessSDKVipDeviceInfoCallback, so whatever
                    // that callback resumes with becomes the result; if it never resumes, the
                    // timeout yields null.
                    provider.getVipDeviceInfo(BusinessSDKVipDeviceInfoCallback(continuation))
                }
            }
        }
    }

    /**
     * Order matters: managers are created first, then player settings, services, tracing, the
     * floating player, config initialization and the optional AI and ad modules. Only steps up to
     * configManager.initialize can reach the outer catch, because the AI and ad calls catch their
     * own errors. The catch re-fetches every manager and repeats the floating player, config, AI
     * and ad steps, but skips the player settings and tracing.
     */
    private fun initializeModules(application: Application, config: BusinessSdkConfig) {
        try {
            // 直接初始化各个模块
            userManager = UserManager.getInstance()
            // Assigned early so getDatabaseManager has a value once the flag is set. It is fetched
            // again further down.
            databaseManager = DatabaseManager.getInstance()
            // The config object reaches ConfigManager here; the same config supplies the WebView
            // and notification options below.
            configManager = ConfigManager.getInstance(application, config)
            webViewManager = WebViewManager.getInstance(application, config.useX5WebView)
            
            // 初始化获取FxPlayerManager实例
            playerManager = FxPlayerManager.getInstance(application)

            // 配置播放器设置
            PlayerSetting.setUseCacheSpeed(true)

            // 配置通知设置，使用配置参数
            PlayerSetting.setShowNotification(config.enableNotification)
            // The icon and click activity are changed only when the config provides them; a null
            // leaves PlayerSetting as it is.
            config.notificationIconResId?.let { iconResId ->
                PlayerSetting.setNotificationIconResId(iconResId)
            }
            config.notificationClickActivity?.let { activityClass ->
                PlayerSetting.setNotificationClickActivity(activityClass)
            }

            // 设置播放记录保存的实体类
            PlayerService.playRecordableClass = PlayRecordableImpl::class.java

            // 重新获取实例
            userManager = UserManager.getInstance()
            // Re-fetched along with userManager before serviceManager is created.
            databaseManager = DatabaseManager.getInstance()
            // serviceManager is first assigned here; audioService and businessService depend on
            // it.
            serviceManager = BusinessServiceManager.getInstance(application)
            // The returned database is not kept; the call is made only for its effect of obtaining
            // the instance during init.
            SDKDatabase.getInstance()

            // 2. 初始化埋点模块
            initializeTraceModule(application, config)
            
            // 3. 初始化悬浮窗模块
            initFloatingPlayerModule(application)

            // The empty lambda means the completion result of config initialization is ignored;
            // init proceeds without waiting on it.
            configManager.initialize { }
            
            // AI模块通过反射初始化
            if (BuildConfig.INCLUDE_AI_MODULE) {
                // Errors here are caught locally, so a failing AI module does not trigger the
                // fallback path of initializeModules.
                try {
                    // invoke(null) needs initAIModule to be callable without a receiver, as a
                    // static or @JvmStatic method. A missing method, a non-static target or a
                    // non-Boolean result throws and is logged below.
                    val initialized = AIModuleHelper.javaClass.getMethod("initAIModule").invoke(null) as Boolean
                    Logger.d("BusinessSDK", "AI模块初始化${if (initialized) "成功" else "失败"}")
                } catch (e: Exception) {
                    Logger.e("BusinessSDK", "初始化AI模块时发生错误: ${e.message}")
                }
            } else {
                Logger.d("BusinessSDK", "当前渠道未启用AI模块，跳过初始化")
            }

            // 初始化广告模块（如果渠道支持）
            if (BuildConfig.INCLUDE_AD_MODULE) {
                try {
                    // Same reflective pattern as the AI module: initAdModule must be static and
                    // return Boolean, and any error is only logged.
                    val initialized = AdModuleHelper.javaClass.getMethod("initAdModule").invoke(null) as Boolean
                    Logger.d("BusinessSDK", "广告模块初始化${if (initialized) "成功" else "失败"}")
                } catch (e: Exception) {
                    Logger.e("BusinessSDK", "初始化广告模块时发生错误: ${e.message}")
                }
            } else {
                Logger.d("BusinessSDK", "当前渠道未启用广告模块，跳过初始化")
            }
        } catch (e: Exception) {
            // 初始化出错时重新获取各模块实例，继续完成初始化
            Logger.w("BusinessSDK", "Koin已初始化，继续使用现有容器")
            // Reassigns every manager because the exception may have occurred before some lateinit
            // fields were set; without this, later getters would throw
            // UninitializedPropertyAccessException.
            configManager = ConfigManager.getInstance(application, config)
            webViewManager = WebViewManager.getInstance(application, config.useX5WebView)
            playerManager = FxPlayerManager.getInstance(application)
            userManager = UserManager.getInstance()
            databaseManager = DatabaseManager.getInstance()
            serviceManager = BusinessServiceManager.getInstance(application)
            SDKDatabase.getInstance()

            // In the main path initFloatingPlayerModule rethrows, which is one way to get here;
            // this second attempt is wrapped so a repeated failure is only logged and init can
            // finish.
            try {
                initFloatingPlayerModule(application)
            } catch (e: Exception) {
                Logger.e("BusinessSDK", "悬浮窗模块初始化失败", e)
            }

            // Runs again even if the main path already reached it, since the catch does not track
            // which steps completed.
            configManager.initialize { }

            if (BuildConfig.INCLUDE_AI_MODULE) {
                try {
                    val initialized = AIModuleHelper.javaClass.getMethod("initAIModule").invoke(null) as Boolean
                    Logger.d("BusinessSDK", "AI模块初始化${if (initialized) "成功" else "失败"}")
                } catch (e: Exception) {
                    Logger.e("BusinessSDK", "初始化AI模块时发生错误: ${e.message}")
                }
            } else {
                Logger.d("BusinessSDK", "当前渠道未启用AI模块，跳过初始化")
            }

            if (BuildConfig.INCLUDE_AD_MODULE) {
                try {
                    val initialized = AdModuleHelper.javaClass.getMethod("initAdModule").invoke(null) as Boolean
                    Logger.d("BusinessSDK", "广告模块初始化${if (initialized) "成功" else "失败"}")
                } catch (e: Exception) {
                    Logger.e("BusinessSDK", "初始化广告模块时发生错误: ${e.message}")
                }
            } else {
                Logger.d("BusinessSDK", "当前渠道未启用广告模块，跳过初始化")
            }
        }
    }

    /**
     * 初始化埋点模块
     */
    private fun initializeTraceModule(context: Context, config: BusinessSdkConfig) {
        // Errors are logged and not rethrown, so a tracing failure never reaches the fallback path
        // in initializeModules.
        try {
            // The safe cast yields null if applicationContext is not an Application, and then only
            // a warning is logged.
            val application = context.applicationContext as? Application
            if (application != null) {
                TraceManager.initialize(application, null)
                Logger.d("BusinessSDK", "埋点模块初始化成功")
            } else {
                Logger.w("BusinessSDK", "无法获取Application实例，埋点模块初始化失败")
            }
        } catch (e: Exception) {
            Logger.e("BusinessSDK", "初始化埋点模块时发生错误: ${e.message}", e)
        }
    }

    /**
     * Thin delegate: the callback is stored on the given WebView, not on the SDK.
     */
    fun setWebViewEventCallback(webView: IWebView, callback: WebViewEventCallback?) {
        webView.setWebViewEventCallback(callback)
    }

    fun setVipTicketProvider(provider: VipTicketProvider?) {
        // Read afresh at each fetch in getVipDeviceInfoFromProvider, but a URL cached within the
        // last 2 seconds is still returned unchanged after the provider changes.
        this.vipTicketProvider = provider
        Logger.d("BusinessSDK", "VIP票据提供者已${if (provider != null) "设置" else "清除"}")
    }

    // --- Third Party Params API ---

    fun getAllThirdPartyParams(): Map<String, String?> {
        // These delegates read and write ThirdPartyParamsManager, which init seeds from
        // config.thirdPartyUserId and thirdPartyCtei, or with nulls in the simple overload.
        return ThirdPartyParamsManager.getAllThirdPartyParams()
    }

    fun getThirdPartyCtei(): String? {
        return ThirdPartyParamsManager.getThirdPartyCtei()
    }

    fun getThirdPartyUserId(): String? {
        return ThirdPartyParamsManager.getThirdPartyUserId()
    }

    fun updateThirdPartyCtei(ctei: String?) {
        ThirdPartyParamsManager.updateThirdPartyCtei(ctei)
    }

    fun updateThirdPartyUserId(userId: String?) {
        ThirdPartyParamsManager.updateThirdPartyUserId(userId)
    }

    // ChannelUtil properties
    val channelId: String get() = ChannelUtil.channelId
    /**
     * Also used by isChannel for its exact string comparison.
     */
    val channelName: String get() = ChannelUtil.channelName

    fun reportLogin(device_sn: String) {
        Logger.d("BusinessSDK", "登录上报: device_sn=$device_sn")
    }

    // 小窗播放器相关方法
    fun buildDefaultPlayerUrl(playable: Playable, breakSecond: Long? = null): String {
        // trimEnd removes any trailing slashes, so the "/player" join below never produces a
        // double slash.
        val baseUrl = "https://m.audio-platform.example/gatekeeper/aiot-common-h5".trimEnd('/')
        // Without breakSecond, the player's current progress divided by 1000 is used, e.g. a
        // progress of 65400 becomes 65. Calling getContext means this throws before init.
        val seconds = breakSecond ?: (FxPlayerManager.getInstance(getContext()).currentPlayProgress / 1000)
        // A null track id drops the trackId parameter entirely instead of producing an empty
        // value.
        val trackParam = playable.id?.let { "&trackId=$it" } ?: ""
        // Example: albumId 12, id 34, breakSecond 5 gives a path ending in
        // /player?albumId=12&trackId=34&breakSecond=5.
        return "$baseUrl/player?albumId=${playable.albumId}$trackParam&breakSecond=$seconds"
    }

    /**
     * Goes through the mini player singleton obtained with getContext, so it throws before init.
     */
    fun setDisAllowedActivities(activityClassNames: Set<String>?) {
        XMMiniPlayerView.getInstance(getContext()).setDisAllowedActivities(activityClassNames)
    }

    fun setOnMiniPlayerViewClickListener(listener: XMMiniPlayerView.OnMiniPlayerViewClickListener?) {
        // The SDK's click listener is stored on the mini player as its expand-view click listener.
        XMMiniPlayerView.getInstance(getContext()).setOnExpandViewClickListener(listener)
    }

    /**
     * 初始化WebView（使用默认地址）
     * @param context 上下文
     * @param webViewId WebView ID
     * @return 创建的WebView实例
     */
    fun createWebViewWithDefaultUrl(context: Context, webViewId: String = ""): BusinessWebView {
        // loadDefault = false stops the manager from loading its own start page; the smart URL is
        // loaded asynchronously, so the WebView is returned before any URL is loaded.
        val webView = webViewManager.createWebView(context, webViewId, loadDefault = false)
        loadDefaultUrl(webView)
        return webView
    }

    /**
     * 注册外部WebView
     * @param externalWebView 外部WebView实例
     * @param providerId 提供方标识
     */
    fun registerExternalWebView(externalWebView: IWebView, providerId: String = "external"): IWebView {
        Logger.d("BusinessSDK", "SDK: 注册外部WebView，提供方: $providerId")
        return webViewManager.registerExternalWebView(externalWebView, providerId)
    }

    /**
     * 加载默认URL到指定的WebView（支持BusinessWebView）
     */
    fun loadDefaultUrl(webView: BusinessWebView): Boolean {
        // 异步获取智能首页地址，避免主线程阻塞
        coroutineScope.launch {
            // Runs on the IO scope and may wait up to 3 seconds for the provider plus the network
            // calls; after release cancels the scope, this launch does nothing.
            val default = getSmartHomeUrl()
            // 回到主线程更新UI
            withContext(Dispatchers.Main) {
                // WebView calls must run on the main thread, hence the switch back from IO.
                webView.loadUrl(default)
            }
        }
        // True only means the load was scheduled; the URL fetch and loadUrl happen later, and
        // their outcome is not reported.
        return true
    }

    /**
     * 加载默认URL到指定的WebView
     * @param webView WebView实例 (直接操作IWebView)
     * @return 是否成功
     */
    fun loadDefaultUrl(webView: IWebView): Boolean {
        // 如果传入的是BusinessWebView，直接调用对应的重载方法
        if (webView is com.galnevex.businesssdk.webview.BusinessWebView) {
            // The smart cast routes to the BusinessWebView overload, which does the asynchronous
            // load.
            return loadDefaultUrl(webView)
        }
        
        // 对于非BusinessWebView，由于没有对应的loadUrl方法，返回false
        Logger.e("BusinessSDK", "传入的webView不是BusinessWebView类型，无法加载默认URL")
        // Any other IWebView implementation is rejected, and nothing is scheduled.
        return false
    }

    /**
     * 加载默认URL到指定ID的WebView
     * @param webViewId WebView ID
     * @return 是否成功
     */
    fun loadDefaultUrl(webViewId: String): Boolean {
        // An unknown id returns false at once, without starting a coroutine.
        val webView = webViewManager.getWebView(webViewId) ?: return false
        // Overload resolution uses the static type of getWebView's result, which lands in one of
        // the two overloads above.
        return loadDefaultUrl(webView)
    }

    // --- Player Control ---
    
    fun trackPlayEvent() {
        // Forwards to TraceManager; no arguments are taken from the current playback here.
        TraceManager.trackPlayEvent()
    }

    /**
     * 外部隐藏悬浮播放器
     * @param activity Activity实例
     * @return 是否成功执行操作
     */
    fun hideFloatingPlayer(activity: Activity): Boolean {
        Logger.d("BusinessSDK", "外部调用隐藏悬浮播放器")
        // Hide and show differ only in the flag passed to requestShowFloatingPlayer;
        // setFloatingPlayerVisible exposes the same call directly.
        val result = FloatingPlayerManager.requestShowFloatingPlayer(activity, false)
        Logger.d("BusinessSDK", "隐藏悬浮播放器调用结果: $result")
        return result
    }

    /**
     * 外部显示悬浮播放器
     * @param activity Activity实例
     * @return 是否成功执行操作
     */
    fun showFloatingPlayer(activity: Activity): Boolean {
        Logger.d("BusinessSDK", "外部调用显示悬浮播放器")
        val result = FloatingPlayerManager.requestShowFloatingPlayer(activity, true)
        Logger.d("BusinessSDK", "显示悬浮播放器调用结果: $result")
        return result
    }

    /**
     * 设置悬浮播放器显示或隐藏
     * @param activity Activity实例
     * @param show 是否显示
     * @return 是否成功执行操作
     */
    fun setFloatingPlayerVisible(activity: Activity, show: Boolean): Boolean {
        // Same call as show/hide without logging; the return value comes straight from
        // FloatingPlayerManager.
        return FloatingPlayerManager.requestShowFloatingPlayer(activity, show)
    }

    /**
     * 通知H5工程悬浮窗被点击事件
     * @param webView WebView实例
     * @param playable Playable实例，包含albumId和trackId等信息
     */
    fun notifyH5FloatingPlayerClick(webView: IWebView, playable: Playable?) {
        try {
            // A null playable sends no event, so the H5 page gets nothing rather than an empty
            // payload.
            if (playable == null) {
                Logger.w("BusinessSDK", "notifyH5FloatingPlayerClick: playable is null")
                return
            }

            // 构建事件数据
            val eventData = mutableMapOf<String, String>(
                "albumId" to (playable.getAlbumId() ?: "")
            )

            // trackId is added only when present, while a null albumId becomes "". Example:
            // albumId "12" with no id gives {albumId: "12"}.
            playable.getId()?.let { trackId ->
                eventData["trackId"] = trackId
            }

            // 使用notifyEvent方法通知H5
            webView.notifyEvent("onFloatingPlayerClick", "AudioModule", eventData)

            Logger.d("BusinessSDK", "已通知H5悬浮窗点击事件: albumId=${eventData["albumId"]}, trackId=${eventData["trackId"]}")

        } catch (e: Exception) {
            // Failures in notifyEvent are logged and swallowed, so the caller cannot tell whether
            // H5 was notified.
            Logger.e("BusinessSDK", "通知H5悬浮窗点击事件失败", e)
        }
    }

    /**
     * 获取播放器View的Activity引用
     * @return 关联的Activity
     */
    fun getPlayerViewCurrentActivity(): Activity {
        // Reads the mini player's currentActivity through getContext, so it throws before init.
        return XMMiniPlayerView.getInstance(getContext()).currentActivity
    }

    /**
     * Listener registration lives in FloatingPlayerManager; the SDK keeps no list of its own.
     */
    fun addFloatingPlayerListener(listener: FloatingPlayerListener) {
        FloatingPlayerManager.addFloatingPlayerListener(listener)
    }

    fun removeFloatingPlayerListener(listener: FloatingPlayerListener) {
        FloatingPlayerManager.removeFloatingPlayerListener(listener)
    }

    /**
     * 检查悬浮窗播放器是否可见
     * @param activity Activity实例
     * @return 是否可见
     */
    fun isFloatingPlayerVisible(activity: Activity): Boolean {
        return FloatingPlayerManager.isFloatingPlayerVisible(activity)
    }

    // ===== 第三方登录 =====

    fun loginWithThirdPartyTicket(ticket: String, callback: ExternalLoginCallback? = null) {
        // The ticket is handed to the mobile login path; the result arrives only through the
        // optional callback.
        ExternalLoginManager.loginWithMobile(ticket, callback)
    }

    fun setThirdUserAuth(thirdUid: String, thirdCode: String) {
        Logger.d("BusinessSDK", "设置三方用户认证信息: thirdUid=$thirdUid")
        // The auth info is stored before the login starts, so it stays recorded even if the login
        // below fails.
        ThirdPartyParamsManager.updateThirdAuthInfo(thirdUid, thirdCode)

        // 执行第三方登录
        val thirdPartyToken = JSONObject()
            .put("third_uid", thirdUid)
            .put("third_code", thirdCode)
            .toString()
        // Example token for thirdUid "u1", thirdCode "c1": {"third_uid":"u1","third_code":"c1"}.
        // The result is only logged, and the caller gets no callback.
        ExternalLoginManager.loginWithThirdPartyToken(thirdPartyToken, object : ExternalLoginCallback {
            override fun onLoginSuccess(status: LoginStatus) {
                Logger.d("BusinessSDK", "第三方用户认证信息设置成功")
            }

            override fun onLoginFailed(error: String, errorCode: ExternalLoginError) {
                Logger.e("BusinessSDK", "第三方用户认证信息设置失败: $error")
            }
        })
    }

    /**
     * These user getters read userManager directly, so they throw before init assigns it.
     */
    fun getUserId(): String = userManager.uid

    fun getUserAvatarUrl(): String = userManager.avatarUrl

    fun getUserNickname(): String = userManager.nickname

    fun isUserLogin(): Boolean = userManager.isLogin()

    fun isVipUser(): Boolean = userManager.isVipUser()

    /**
     * Each add/remove pair forwards to its own manager; the SDK holds no listener references.
     */
    fun addLoginStatusListener(listener: ExternalLoginListener) {
        ExternalLoginManager.addLoginListener(listener)
    }

    fun removeLoginStatusListener(listener: ExternalLoginListener) {
        ExternalLoginManager.removeLoginListener(listener)
    }

    fun addPaymentListener(listener: com.galnevex.businesssdk.service.PaymentListener) {
        PaymentManager.addPaymentListener(listener)
    }

    fun removePaymentListener(listener: com.galnevex.businesssdk.service.PaymentListener) {
        PaymentManager.removePaymentListener(listener)
    }

    fun addUcActionListener(listener: UcActionListener) {
        UcActionManager.addUcActionListener(listener)
    }

    fun removeUcActionListener(listener: UcActionListener) {
        UcActionManager.removeUcActionListener(listener)
    }

    fun addCommonActionListener(listener: CommonActionListener) {
        CommonActionManager.addCommonActionListener(listener)
    }

    fun removeCommonActionListener(listener: CommonActionListener) {
        CommonActionManager.removeCommonActionListener(listener)
    }

    fun addAnalyticsListener(listener: AnalyticsListener) {
        AnalyticsManager.addAnalyticsListener(listener)
    }

    fun removeAnalyticsListener(listener: AnalyticsListener) {
        AnalyticsManager.removeAnalyticsListener(listener)
    }

    /**
     * 使用native的auth_entity刷新登录状态
     *
     * 此方法允许第三方集团在native登录状态已变化时（如token刷新、用户信息更新等），
     * 通过传入新的auth_entity参数来刷新登录状态，并通过回调通知刷新结果。
     *
     * 使用示例：
     * ```
     * val businessSDK = BusinessSDK.getInstance()
     * businessSDK.refreshNativeAuthEntity(
     *     accessToken = "新的access_token",
     *     refreshToken = "新的refresh_token",
     *     expiresIn = 3600000,
     *     uid = "用户ID",
     *     callback = object : ExternalLoginCallback {
     *         override fun onLoginSuccess(status: LoginStatus) {
     *             // 刷新成功，处理成功逻辑
     *         }
     *         override fun onLoginFailed(error: String, errorCode: ExternalLoginError?) {
     *             // 刷新失败，处理失败逻辑
     *         }
     *     }
     * )
     * ```
     *
     * @param accessToken 新的访问令牌
     * @param refreshToken 新的刷新令牌
     * @param expiresIn 过期时间
     * @param uid 用户ID
     * @param callback 刷新结果回调
     */
    fun refreshNativeAuthEntity(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long,
        uid: String,
        callback: ExternalLoginCallback
    ) {
        // Only the uid is logged, not the tokens.
        Logger.d("BusinessSDK", "接入方调用刷新native登录状态: uid=$uid")

        // 验证参数
        if (accessToken.isEmpty()) {
            Logger.e("BusinessSDK", "access_token不能为空")
            // The validation failures are reported synchronously on the caller's thread, while the
            // async results below are delivered on the main thread. expiresIn is passed through
            // without a check.
            callback.onLoginFailed("access_token不能为空", ExternalLoginError.INVALID_TICKET)
            return
        }

        if (refreshToken.isEmpty()) {
            Logger.e("BusinessSDK", "refresh_token不能为空")
            callback.onLoginFailed("refresh_token不能为空", ExternalLoginError.INVALID_TICKET)
            return
        }

        if (uid.isEmpty()) {
            Logger.e("BusinessSDK", "uid不能为空")
            callback.onLoginFailed("uid不能为空", ExternalLoginError.INVALID_TICKET)
            return
        }

        // 异步刷新authEntity
        coroutineScope.launch {
            try {
                // The async function already catches its own failures; this outer catch reports
                // anything that escapes it, such as an error thrown while switching to Main.
                refreshNativeAuthEntityAsync(accessToken, refreshToken, expiresIn, uid, callback)
            } catch (e: Exception) {
                Logger.e("BusinessSDK", "异步刷新native认证信息失败", e)
                withContext(Dispatchers.Main) {
                    callback.onLoginFailed(e.message ?: "刷新失败", ExternalLoginError.TOKEN_REFRESH_FAILED)
                }
            }
        }
    }
    
    /**
     * 异步刷新native认证信息
     */
    private suspend fun refreshNativeAuthEntityAsync(
        accessToken: String,
        refreshToken: String,
        expiresIn: Long,
        uid: String,
        callback: ExternalLoginCallback
    ) {
        // Steps run in order: store the new tokens, fetch the profile with the new access token,
        // then report success. If the profile fetch fails, the stored tokens stay updated while
        // the callback receives a failure.
        try {
            // 更新authEntity信息
            val tokenInfo = userManager.updateAuthEntityWithRefresh(
                accessToken, refreshToken, expiresIn, uid
            )

            // 获取用户基本信息
            getUserProfileFromNetwork(tokenInfo.accessToken!!)
            
            // 构建登录状态
            val status = LoginStatus(
                isLogin = true,
                loginType = userManager.getLoginType(),
                hasValidToken = true,
                hasUserProfile = true,
                accessToken = tokenInfo.accessToken
            )

            // 通知刷新成功
            withContext(Dispatchers.Main) {
                // Success is delivered on the main thread, only after both the token update and
                // the profile fetch have succeeded.
                callback.onLoginSuccess(status)
            }

            Logger.d("BusinessSDK", "native认证信息异步刷新成功")

        } catch (e: Exception) {
            Logger.e("BusinessSDK", "刷新native认证信息失败", e)
            withContext(Dispatchers.Main) {
                // Every failure, including a null access token from updateAuthEntityWithRefresh,
                // is reported as TOKEN_REFRESH_FAILED, with the exception message or a fixed
                // fallback text.
                callback.onLoginFailed(e.message ?: "刷新失败", ExternalLoginError.TOKEN_REFRESH_FAILED)
            }
        }
    }

    /**
     * 释放SDK资源
     */
    fun release() {
        // Login managers are released first, then the scope is cancelled, which stops pending
        // default-URL loads and auth refreshes before the services, player and WebViews are torn
        // down.
        ExternalLoginManager.release()
        LoginManager.release()
        coroutineScope.cancel()
        // release may run before init or after a failed init, so lateinit fields are checked
        // before use.
        if (this::serviceManager.isInitialized) {
            serviceManager.dispose()
        }
        FxPlayerManager.release()
        // webViewManager is lateinit and may never have been assigned, so it is checked first.
        if (this::webViewManager.isInitialized) {
            webViewManager.destroyAll()
        }
        // Clearing the singleton makes the next getInstance build a new object. appContext is not
        // cleared, so getContext still returns the old context.
        instance = null
        initialized = false
        Logger.d("BusinessSDK", "BusinessSDK released")
    }

    /**
     * 初始化悬浮窗视频播放管理器
     * @param context 应用上下文
     */
    private fun initFloatView(context: Application) {
        // 初始化播放器管理器
        XMMiniPlayerView.init(context);
        // initFloatingPlayerProvider relies on this factory registration to obtain a provider, so
        // this must run first.
        FloatingPlayerProviderRegistry.registerProviderFactory(MiniPlayerProviderFactory)
    }

    /**
     * 初始化悬浮窗模块
     * @param app Application实例
     */
    private fun initFloatingPlayerModule(app: Application) {
        try {
            // Order matters: the view and factory are registered before the provider is looked up.
            initFloatView(app)
            initFloatingPlayerProvider(app)
            Logger.d("BusinessSDK", "悬浮窗模块初始化成功")
        } catch (e: Exception) {
            Logger.e("BusinessSDK", "悬浮窗模块初始化失败", e)
            // The rethrow sends the failure to initializeModules, where it triggers the fallback
            // path.
            throw e  // 重新抛出异常，确保能被调用方捕获
        }
    }

    private fun initFloatingPlayerProvider(context: Context) {
        try {
            // 使用FloatingPlayerProviderRegistry获取悬浮播放器提供者实例
            val provider = FloatingPlayerProviderRegistry.getFloatingPlayerProvider(context)
            // A null provider only logs a warning; FloatingPlayerManager is then left without a
            // provider.
            if (provider != null) {
                // 将提供者注册到FloatingPlayerManager
                FloatingPlayerManager.registerFloatingPlayerProvider(provider)
                Logger.d("BusinessSDK", "悬浮播放器提供者注册成功")
            } else {
                Logger.w("BusinessSDK", "悬浮播放器提供者未注册，请确保initFloatView已执行")
            }
        } catch (e: Exception) {
            // Errors here are swallowed, so only failures from initFloatView reach the rethrow
            // above.
            Logger.e("BusinessSDK", "初始化悬浮播放器提供者失败", e)
        }
    }

    // ChannelUtil extensions
    fun isCommonChannel(): Boolean = ChannelUtil.isCommonChannel
    fun isNajingyunChannel(): Boolean = ChannelUtil.isNajingyunChannel
    fun isTopstepChannel(): Boolean = ChannelUtil.isTopstepChannel
    fun isTencentChannel(): Boolean = ChannelUtil.isTencentChannel
    fun isWakeChannel(): Boolean = ChannelUtil.isWakeChannel
    fun isCodingChannel(): Boolean = ChannelUtil.isCodingChannel
    fun isOnemoreChannel(): Boolean = ChannelUtil.isOnemoreChannel
    fun isBaseusChannel(): Boolean = ChannelUtil.isBaseusChannel
    fun isHonorChannel(): Boolean = ChannelUtil.isHonorChannel
    fun isRrtingChannel(): Boolean = ChannelUtil.isRrtingChannel
    fun isHaobaiChannel(): Boolean = ChannelUtil.isHaobaiChannel
    fun isUcChannel(): Boolean = ChannelUtil.isUcChannel
    fun isNoetixChannel(): Boolean = ChannelUtil.isNoetixChannel
    fun isMaokingChannel(): Boolean = ChannelUtil.isMaokingChannel

    val isPlayerEnabled: Boolean get() = ChannelUtil.isPlayerEnabled
    val isStandardChannel: Boolean get() = ChannelUtil.isStandardChannel
    /**
     * Fragment mode is tied solely to the Haobai channel check.
     */
    val isFragmentModeSupported: Boolean get() = isHaobaiChannel()

    val isFzsChannel: Boolean get() = ChannelUtil.isFzsChannel

    fun isChannel(channelName: String): Boolean {
        // Exact, case-sensitive comparison against ChannelUtil.channelName.
        return ChannelUtil.channelName == channelName
    }

    fun jumpToExternalApp(context: Context, albumId: String, customScheme: String? = null): Boolean {
        // Passes the custom scheme through unchanged; a null leaves the choice to
        // ExternalSchemeManager.
        return ExternalSchemeManager.jumpToExternalApp(context, albumId, customScheme)
    }

    // ==================== 模块可用性 ====================

    fun isAIModuleAvailable(): Boolean = BuildConfig.INCLUDE_AI_MODULE

    /**
     * Both availability checks read BuildConfig flags, so they are fixed when the SDK is built,
     * not at runtime.
     */
    fun isAdModuleAvailable(): Boolean = BuildConfig.INCLUDE_AD_MODULE

    /**
     * Returns false both when the module is off and when reflection fails, so the caller cannot
     * tell either case from the action itself returning false.
     */
    fun withAIModule(action: () -> Boolean): Boolean {
        if (!isAIModuleAvailable()) {
            Logger.d("BusinessSDK", "AI模块未启用，跳过操作")
            return false
        }
        return try {
            // The parameter type is kotlin.Function, which the lambda implements. The method must
            // be static and return Boolean, or the error is logged and false returned.
            AIModuleHelper.javaClass.getMethod("withAIModule", Function::class.java).invoke(null, action) as Boolean
        } catch (e: Exception) {
            Logger.e("BusinessSDK", "调用AI模块时发生错误: ${e.message}")
            false
        }
    }

    /**
     * Mirrors withAIModule for the ad module, with the same false-on-failure rule.
     */
    fun withAdModule(action: () -> Boolean): Boolean {
        if (!isAdModuleAvailable()) {
            Logger.d("BusinessSDK", "广告模块未启用，跳过操作")
            return false
        }
        return try {
            AdModuleHelper.javaClass.getMethod("withAdModule", Function::class.java).invoke(null, action) as Boolean
        } catch (e: Exception) {
            Logger.e("BusinessSDK", "调用广告模块时发生错误: ${e.message}")
            false
        }
    }

    // ==================== 埋点 ====================

    fun trackClickEvent(
        metaId: Int,
        elementName: String? = null,
        elementType: String? = null,
        extraProps: Map<String, String>? = null
    ) {
        // Tracking methods forward their arguments unchanged to TraceManager, with nulls for unset
        // optional fields.
        TraceManager.trackClickEvent(metaId, elementName, elementType, extraProps)
    }

    // 通用埋点方法，支持serviceId前缀，方便外部自定义页面埋点
    fun trackCustomEvent(serviceId: String, metaId: Int, props: Map<String, String>? = null) {
        // serviceId is passed through so that pages outside the SDK can label their own events.
        TraceManager.trackCustomEvent(serviceId, metaId, props)
    }

    fun trackExposure(
        metaId: Int,
        contentId: String? = null,
        contentType: String? = null,
        position: Int? = null,
        extraProps: Map<String, String>? = null
    ) {
        TraceManager.trackExposure(metaId, contentId, contentType, position, extraProps)
    }

    fun trackPageExit(
        metaId: Int,
        pageName: String? = null,
        duration: Long? = null,
        extraProps: Map<String, String>? = null
    ) {
        TraceManager.trackPageExit(metaId, pageName, duration, extraProps)
    }

    fun trackPageView(metaId: Int, pageName: String? = null, extraProps: Map<String, String>? = null) {
        // Page-view events take only a metaId, an optional name and extra properties; any duration
        // belongs to trackPageExit.
        TraceManager.trackPageView(metaId, pageName, extraProps)
    }
}

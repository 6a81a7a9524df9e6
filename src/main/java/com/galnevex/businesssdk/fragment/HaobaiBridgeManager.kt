/*
 * Gives a haobai-channel host one object that forwards playback, login, utility and payment calls
 * to four bridge instances, each of which is handed this manager. The bridges can reach the
 * internal coroutineScope and notifyEvent through it. Listeners are kept per event name and called
 * by notifyEvent. Instances come only from create, which returns null unless the channel and SDK
 * checks pass. With a fragment, its lifecycle drives setup in onCreate and teardown in onDestroy.
 * Without one, the caller must pair manualInitialize with manualRelease.
 */
package com.galnevex.businesssdk.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.fragment.bridge.FragmentAudioBridge
import com.galnevex.businesssdk.fragment.bridge.FragmentLoginBridge
import com.galnevex.businesssdk.fragment.bridge.FragmentPaymentBridge
import com.galnevex.businesssdk.fragment.bridge.FragmentUtilBridge
import com.galnevex.businesssdk.network.bean.PlayListInfo
import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.service.PaymentManager
import com.galnevex.businesssdk.utils.ChannelUtil
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Fragment模式桥接管理器
 * 专门为haobai渠道提供Fragment直接调用桥接能力
 */
class HaobaiBridgeManager private constructor(
    private val context: Context,
    private val fragment: Fragment?
) : DefaultLifecycleObserver {

    /**
     * The constructor is private, so create is the only way to build an instance.
     */
    companion object {
        private const val TAG = "HaobaiBridgeManager"
        
        /**
         * 安全创建Manager实例的静态方法
         * @param context Android Context
         * @param fragment 可选的Fragment实例，用于生命周期管理
         * @return HaobaiBridgeManager实例，如果条件不满足则返回null
         */
        fun create(context: Context, fragment: Fragment?): HaobaiBridgeManager? {
            // 只有haobai渠道才允许使用Fragment模式
            if (!ChannelUtil.isHaobaiChannel) {
                // Failure is reported by a null return, not an exception, so callers must
                // null-check the result.
                Logger.w(TAG, "只有haobai渠道支持Fragment模式")
                return null
            }
            
            // 检查BusinessSDK是否已初始化
            if (!BusinessSDK.isInitialized()) {
                // This check runs only after the channel check passes, so other channels never
                // consult the SDK state.
                Logger.e(TAG, "BusinessSDK尚未初始化")
                return null
            }
            
            // Field initializers run before the init block, so the four bridges exist before the
            // lifecycle observer is added.
            return HaobaiBridgeManager(context, fragment)
        }
    }

    // 协程作用域 - 完全自管理
    internal val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    
    // 事件回调管理
    private val eventCallbacks = mutableMapOf<String, MutableList<FragmentEventCallback>>()
    
    // 各个Bridge实例
    private val audioBridge = FragmentAudioBridge(context, this)
    /**
     * The bridges are built after eventCallbacks and coroutineScope are declared, so both already
     * exist when each bridge constructor receives this.
     */
    private val loginBridge = FragmentLoginBridge(context, this)
    private val utilBridge = FragmentUtilBridge(context, this)
    private val paymentBridge = FragmentPaymentBridge(context, this)

    
    /**
     * AndroidX lifecycle replays missed events to a new observer, so onCreate still runs if the
     * fragment is already past CREATED. With a null fragment nothing is observed, and
     * manualInitialize is needed.
     */
    init {
        // 将当前实例注册到Fragment生命周期
        fragment?.lifecycle?.addObserver(this)
        
        Logger.d(TAG, "HaobaiBridgeManager初始化完成")
    }

    /**
     * 注册事件回调
     * @param eventName 事件名称
     * @param callback 回调函数
     */
    fun addEventListener(eventName: String, callback: FragmentEventCallback) {
        // The list is created on the first registration for a name. The same callback added twice
        // is stored twice and fires twice per event.
        eventCallbacks.getOrPut(eventName) { mutableListOf() }.add(callback)
        Logger.d(TAG, "注册事件回调: $eventName")
    }

    /**
     * 移除事件回调
     * @param eventName 事件名称
     * @param callback 回调函数
     */
    fun removeEventListener(eventName: String, callback: FragmentEventCallback) {
        // This removes one matching entry only. An unknown name does nothing, and an emptied list
        // stays in the map.
        eventCallbacks[eventName]?.remove(callback)
        Logger.d(TAG, "移除事件回调: $eventName")
    }

    /**
     * 内部事件通知方法
     */
    internal fun notifyEvent(eventName: String, vararg params: Any) {
        // Callbacks run on the calling thread. A callback that throws is logged and skipped, so
        // the later ones still run. Listeners added or removed for the same event during a
        // callback take effect from the next event.
        eventCallbacks[eventName]?.toList()?.forEach { callback ->
            try {
                // The spread operator passes the received varargs through unchanged as the
                // callback's params.
                callback.onEvent(eventName, *params)
            } catch (e: Exception) {
                Logger.e(TAG, "事件回调执行错误: $eventName", e)
            }
        }
    }

    // ==================== Audio Bridge 方法 ====================

    /**
     * 播放内容
     */
    fun playContent(
        albumId: String, 
        trackId: String? = null, 
        listenPackageId: String? = null,
        callback: FragmentCallback<Boolean>? = null
    ) {
        // Each bridge method below only forwards its arguments and the optional callback; results
        // arrive through that callback.
        audioBridge.playContent(albumId, trackId, listenPackageId, callback)
    }

    /**
     * 暂停播放
     */
    fun pause(callback: FragmentCallback<Boolean>? = null) {
        audioBridge.pause(callback)
    }

    /**
     * 恢复播放
     */
    fun resume(callback: FragmentCallback<Boolean>? = null) {
        audioBridge.resume(callback)
    }

    /**
     * 停止播放
     */
    fun stop(callback: FragmentCallback<Boolean>? = null) {
        audioBridge.stop(callback)
    }

    /**
     * 播放/暂停切换
     */
    fun toggle(callback: FragmentCallback<Boolean>? = null) {
        audioBridge.toggle(callback)
    }

    /**
     * 上一曲
     */
    fun prev(callback: FragmentCallback<Boolean>? = null) {
        audioBridge.prev(callback)
    }

    /**
     * 下一曲
     */
    fun next(callback: FragmentCallback<Boolean>? = null) {
        audioBridge.next(callback)
    }

    /**
     * 跳转到指定位置
     */
    fun seekTo(position: Long, callback: FragmentCallback<Boolean>? = null) {
        audioBridge.seekTo(position, callback)
    }

    /**
     * 获取当前播放信息
     */
    fun getCurrentPlayable(callback: FragmentCallback<Playable?>) {
        audioBridge.getCurrentPlayable(callback)
    }

    /**
     * 获取播放列表信息
     */
    fun getPlaylistInfo(callback: FragmentCallback<PlayListInfo?>) {
        audioBridge.getPlaylistInfo(callback)
    }

    /**
     * 是否正在播放
     */
    fun isPlaying(callback: FragmentCallback<Boolean>) {
        audioBridge.isPlaying(callback)
    }

    /**
     * 设置播放模式
     */
    fun setPlaybackMode(mode: PlaybackMode, callback: FragmentCallback<Boolean>? = null) {
        audioBridge.setPlaybackMode(mode, callback)
    }

    /**
     * 设置播放速度
     */
    fun setPlaybackSpeed(speed: Float, callback: FragmentCallback<Boolean>? = null) {
        audioBridge.setPlaybackSpeed(speed, callback)
    }

    /**
     * 设置音量
     */
    fun setVolume(volume: Float) {
        audioBridge.setVolume(volume)
    }

    /**
     * 获取播放模式
     */
    fun getPlaybackMode(): PlaybackMode {
        // These three getters read the bridge's current property at once, unlike the
        // callback-based queries above.
        return audioBridge.playbackMode
    }

    /**
     * 获取播放速度
     */
    fun getPlaybackSpeed(): Float {
        return audioBridge.speed
    }

    /**
     * 获取音量
     */
    fun getVolume(): Float {
        return audioBridge.volume
    }

    // ==================== Login Bridge 方法 ====================

    /**
     * 票据授权登录
     */
    fun ticketAuth(ticket: String, callback: FragmentCallback<String>? = null) {
        loginBridge.ticketAuth(ticket, callback)
    }

    /**
     * 获取访问令牌
     */
    fun getAccessToken(callback: FragmentCallback<String?>) {
        loginBridge.getAccessToken(callback)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(callback: FragmentCallback<Profile?>) {
        loginBridge.getUserInfo(callback)
    }

    /**
     * 登出
     */
    fun logout(callback: FragmentCallback<Boolean>? = null) {
        loginBridge.logout(callback)
    }

    // ==================== Util Bridge 方法 ====================

    /**
     * 显示Toast消息
     */
    fun showToast(message: String, callback: FragmentCallback<Boolean>? = null) {
        utilBridge.showToast(message, callback)
    }

    /**
     * 复制到剪贴板
     */
    fun copyToClipboard(text: String, callback: FragmentCallback<Boolean>? = null) {
        utilBridge.copyToClipboard(text, callback)
    }

    /**
     * 获取设备信息
     */
    fun getDeviceInfo(callback: FragmentCallback<Map<String, Any>?>) {
        utilBridge.getDeviceInfo(callback)
    }

    // ==================== Payment Bridge 方法 ====================

    /**
     * 请求支付
     */
    fun requestPayment(
        albumId: String, 
        callback: FragmentCallback<Boolean>? = null
    ) {
        // The listen package is always ChannelUtil.defaultListenPackageId; callers cannot choose
        // one here.
        paymentBridge.requestPayment(albumId, ChannelUtil.defaultListenPackageId, callback)
    }

    // ==================== Fragment生命周期管理 ====================

    override fun onCreate(owner: LifecycleOwner) {
        Logger.d(TAG, "Fragment onCreate")
        // 初始化各个Bridge
        audioBridge.initialize()
        // The bridges are initialized in a fixed order: audio, login, util, then payment.
        loginBridge.initialize()
        utilBridge.initialize()
        paymentBridge.initialize()

        // Registration with PaymentManager comes after all bridges are initialized, so the payment
        // bridge is ready before this manager is registered.
        PaymentManager.registerBridgeManager(this)
    }

    /**
     * The start, resume, pause and stop callbacks only log.
     */
    override fun onStart(owner: LifecycleOwner) {
        Logger.d(TAG, "Fragment onStart")
    }

    override fun onResume(owner: LifecycleOwner) {
        Logger.d(TAG, "Fragment onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        Logger.d(TAG, "Fragment onPause")
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.d(TAG, "Fragment onStop")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Logger.d(TAG, "Fragment onDestroy")
        
        // 清理资源
        audioBridge.release()
        // Teardown releases the bridges in the same order they were initialized.
        loginBridge.release()
        utilBridge.release()
        paymentBridge.release()
        PaymentManager.unregisterBridgeManager(this)
        // Once cancelled, the scope cannot run new coroutines, so a released instance should be
        // replaced through create rather than initialized again.
        coroutineScope.cancel()
        // Listeners do not survive teardown; re-register them on any new instance.
        eventCallbacks.clear()
    }

    /**
     * 手动初始化桥接器
     * 用于没有Fragment的场景
     */
    fun manualInitialize() {
        // This repeats onCreate's steps. With a fragment attached, calling it as well would
        // initialize the bridges and register with PaymentManager twice.
        Logger.d(TAG, "手动初始化桥接器")
        audioBridge.initialize()
        loginBridge.initialize()
        utilBridge.initialize()
        paymentBridge.initialize()
        PaymentManager.registerBridgeManager(this)
        Logger.d(TAG, "手动初始化桥接器完成")
    }

    /**
     * 手动释放桥接器
     * 用于没有Fragment的场景
     */
    fun manualRelease() {
        // This mirrors onDestroy step for step, with the same consequences for the scope and the
        // listeners.
        Logger.d(TAG, "手动释放桥接器")

        audioBridge.release()
        loginBridge.release()
        utilBridge.release()
        paymentBridge.release()
        PaymentManager.unregisterBridgeManager(this)
        coroutineScope.cancel()
        eventCallbacks.clear()
        
        Logger.d(TAG, "手动释放桥接器完成")
    }
}

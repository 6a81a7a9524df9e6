/*
 * Holds one factory that builds a FloatingPlayerProvider from a Context, so a provider can be
 * created later once a Context is available. getFloatingPlayerProvider builds a new instance on
 * each call without registering it. createAndRegisterProvider builds one and hands it to
 * FloatingPlayerManager.registerFloatingPlayerProvider. Both return a failure value, null or
 * false, when no factory is set or the factory throws, so callers must check the result.
 */
package com.galnevex.businesssdk.service

import android.content.Context
import com.galnevex.businesssdk.utils.Logger
import kotlin.jvm.JvmStatic

/**
 * 悬浮播放器提供者注册表
 * 用于注册和创建悬浮播放器提供者工厂
 */
object FloatingPlayerProviderRegistry {

    // 悬浮播放器提供者创建器
    @Volatile
    private var providerFactory: ((Context) -> FloatingPlayerProvider)? = null

    /**
     * 注册悬浮播放器提供者工厂
     * 
     * @param factory 提供者工厂，接收 Context 参数
     */
    @JvmStatic
    fun registerProviderFactory(factory: (Context) -> FloatingPlayerProvider) {
        // This replaces any earlier factory; providers that factory already built stay registered
        // with FloatingPlayerManager.
        providerFactory = factory
        Logger.d("FloatingPlayerProviderRegistry", "悬浮播放器提供者工厂已注册")
    }

    /**
     * 根据上下文创建悬浮播放器提供者
     * 
     * @param context 应用上下文
     * @return 悬浮播放器提供者实例，如果未注册则返回 null
     */
    @JvmStatic
    fun getFloatingPlayerProvider(context: Context): FloatingPlayerProvider? {
        return try {
            // The factory runs on every call, so each call returns a new provider unless the
            // factory itself caches one.
            providerFactory?.invoke(context) ?: run {
                Logger.w("FloatingPlayerProviderRegistry", "悬浮播放器提供者工厂未注册")
                null
            }
        } catch (e: Exception) {
            Logger.e("FloatingPlayerProviderRegistry", "创建悬浮播放器提供者失败", e)
            null
        }
    }

    /**
     * 创建并注册悬浮播放器提供者到 FloatingPlayerManager
     * 
     * @param context 应用上下文
     * @return 是否成功创建并注册
     */
    @JvmStatic
    fun createAndRegisterProvider(context: Context): Boolean {
        return try {
            // let works on a single read of the volatile field, so a concurrent
            // clearProviderFactory cannot null it between the check and the call.
            providerFactory?.let { factory ->
                val provider = factory(context)
                FloatingPlayerManager.registerFloatingPlayerProvider(provider)
                Logger.d("FloatingPlayerProviderRegistry", "悬浮播放器提供者创建并注册成功")
                true
            } ?: run {
                Logger.w("FloatingPlayerProviderRegistry", "悬浮播放器提供者工厂未注册")
                false
            }
        } catch (e: Exception) {
            Logger.e("FloatingPlayerProviderRegistry", "创建悬浮播放器提供者失败", e)
            false
        }
    }

    /**
     * 检查是否已注册提供者工厂
     */
    @JvmStatic
    fun hasProviderFactory(): Boolean = providerFactory != null

    /**
     * 注销悬浮播放器提供者工厂
     */
    @JvmStatic
    fun clearProviderFactory() {
        // Clearing the factory does not unregister a provider already handed to
        // FloatingPlayerManager.
        providerFactory = null
        Logger.d("FloatingPlayerProviderRegistry", "悬浮播放器提供者工厂已清除")
    }
}

/*
 * Keeps one process-wide manager, built on the application context, that lazily creates the
 * business and audio services. dispose() tears both services down and clears the stored instance,
 * so the next getInstance call builds a new manager.
 */
package com.galnevex.businesssdk.service

import android.content.Context
import kotlin.jvm.Volatile

/**
 * 业务服务管理器
 * 提供统一的业务服务访问入口，简化服务实例获取
 */
class BusinessServiceManager private constructor(
    private val context: Context
) {

    companion object {
        @Volatile
        private var instance: BusinessServiceManager? = null

        /**
         * 获取单例实例
         * @param context 应用上下文
         */
        fun getInstance(context: Context): BusinessServiceManager {
            // Double-checked locking: the second null check inside the lock stops racing threads
            // from building two managers. The context passed on later calls is ignored.
            return instance ?: synchronized(this) {
                instance ?: BusinessServiceManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * 业务服务实例
     */
    val businessService: BusinessService by lazy {
        BusinessServiceImpl(context)
    }

    /**
     * 音频服务实例
     */
    val audioService: AudioService by lazy {
        AudioServiceImpl(context)
    }

    /**
     * 销毁服务，清理资源
     */
    fun dispose() {
        (businessService as? BusinessServiceImpl)?.dispose()
        (audioService as? AudioServiceImpl)?.dispose()
        instance = null
    }
}

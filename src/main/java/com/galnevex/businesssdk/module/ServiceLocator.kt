/*
 * Keeps one process-wide map from a service's Class object to its implementation, so one module
 * can register an instance and any other caller can fetch it by that class. Writes are
 * synchronized, while reads go straight to the concurrent map.
 */
package com.galnevex.businesssdk.module

import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * 服务定位器，用于获取各个模块的服务实例
 */
object ServiceLocator {
    
    private const val TAG = "ServiceLocator"
    
    /**
     * Keyed by the exact Class, so a lookup with a supertype or subtype of the registered key
     * finds nothing.
     */
    private val services = ConcurrentHashMap<Class<*>, Any>()
    
    /**
     * 注册服务
     */
    @Synchronized
    fun <T : Any> register(serviceClass: Class<T>, implementation: T) {
        // Registering the same class again replaces the earlier instance without warning.
        services[serviceClass] = implementation
        Logger.d(TAG, "服务已注册: ${serviceClass.simpleName}")
    }
    
    /**
     * 获取服务
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(serviceClass: Class<T>): T {
        val service = services[serviceClass]
        if (service == null) {
            val errorMsg = "服务未注册: ${serviceClass.simpleName}"
            Logger.w(TAG, errorMsg)
            // A missing service fails loudly instead of returning null; callers can test
            // isRegistered first.
            throw IllegalStateException(errorMsg)
        }
        return service as T
    }
    
    /**
     * 检查服务是否已注册
     */
    fun isRegistered(serviceClass: Class<*>): Boolean {
        return services.containsKey(serviceClass)
    }
    
    /**
     * 注销服务
     */
    @Synchronized
    fun unregister(serviceClass: Class<*>) {
        services.remove(serviceClass)
        Logger.d(TAG, "服务已注销: ${serviceClass.simpleName}")
    }
    
    /**
     * 清除所有服务
     */
    @Synchronized
    fun clear() {
        services.clear()
        Logger.d(TAG, "所有服务已清除")
    }
}

/*
 * Gates an optional ad service behind the build flag INCLUDE_AD_MODULE and starts it by
 * reflection, so the service needs no compile-time reference. initAdModule and withAdModule both
 * check isAdModuleAvailable first. Each logs and returns false when the flag is off or an
 * exception is thrown.
 */
package com.galnevex.businesssdk.ad

import com.galnevex.businesssdk.BuildConfig
import com.galnevex.businesssdk.utils.Logger

/**
 * 广告模块帮助类
 */
object AdModuleHelper {
    
    private const val TAG = "AdModuleHelper"
    
    /**
     * 初始化广告模块
     */
    fun initAdModule(): Boolean {
        return if (isAdModuleAvailable()) {
            try {
                // 通过反射获取并初始化广告服务
                val adServiceClass = Class.forName("com.galnevex.admodule.AdService")
                // Lookups with no parameter types match only public no-argument methods, so a
                // missing class or method throws into the catch below.
                val initMethod = adServiceClass.getMethod("init")
                val getInstanceMethod = adServiceClass.getMethod("getInstance")
                // The null receiver treats getInstance as static, and init then runs on the object
                // it returns.
                val instance = getInstanceMethod.invoke(null)
                initMethod.invoke(instance)
                
                Logger.d(TAG, "广告模块初始化成功")
                true
            } catch (e: Exception) {
                Logger.e(TAG, "广告模块初始化失败: ${e.message}")
                false
            }
        } else {
            Logger.d(TAG, "广告模块未启用，跳过初始化")
            false
        }
    }
    
    /**
     * 检查广告模块是否可用
     */
    fun isAdModuleAvailable(): Boolean {
        val enabled = BuildConfig.INCLUDE_AD_MODULE
        Logger.d(TAG, "广告模块是否启用: $enabled")
        return enabled
    }
    
    /**
     * 安全执行广告模块操作
     */
    fun withAdModule(action: () -> Boolean): Boolean {
        return if (isAdModuleAvailable()) {
            try {
                action()
            } catch (e: Exception) {
                Logger.e(TAG, "广告模块操作失败: ${e.message}")
                false
            }
        } else {
            Logger.d(TAG, "广告模块未启用，跳过操作")
            false
        }
    }
}

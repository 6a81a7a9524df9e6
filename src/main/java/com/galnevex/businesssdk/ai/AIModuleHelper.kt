/*
 * Gates an optional AI service behind the build flag INCLUDE_AI_MODULE and starts it by
 * reflection, in the same way as the ad helper. initAIModule and withAIModule consult
 * isAIModuleAvailable before doing anything. Each logs and returns false when the flag is off or
 * an exception escapes.
 */
package com.galnevex.businesssdk.ai

import com.galnevex.businesssdk.BuildConfig
import com.galnevex.businesssdk.utils.Logger

/**
 * AI模块帮助类
 */
object AIModuleHelper {
    
    private const val TAG = "AIModuleHelper"
    
    /**
     * 初始化AI模块
     */
    fun initAIModule(): Boolean {
        return if (isAIModuleAvailable()) {
            try {
                // 通过反射获取并初始化AI服务
                val aiServiceClass = Class.forName("com.galnevex.aimodule.AIService")
                // getMethod with no parameter types finds only public no-argument methods, so a
                // method that needs arguments surfaces as NoSuchMethodException and yields false.
                val initMethod = aiServiceClass.getMethod("init")
                val getInstanceMethod = aiServiceClass.getMethod("getInstance")
                val instance = getInstanceMethod.invoke(null)
                initMethod.invoke(instance)
                
                Logger.d(TAG, "AI模块初始化成功")
                true
            } catch (e: Exception) {
                Logger.e(TAG, "AI模块初始化失败: ${e.message}")
                false
            }
        } else {
            Logger.d(TAG, "AI模块未启用，跳过初始化")
            false
        }
    }
    
    /**
     * 检查AI模块是否可用
     */
    fun isAIModuleAvailable(): Boolean {
        val enabled = BuildConfig.INCLUDE_AI_MODULE
        Logger.d(TAG, "AI模块是否启用: $enabled")
        return enabled
    }
    
    /**
     * 安全执行AI模块操作
     */
    fun withAIModule(action: () -> Boolean): Boolean {
        return if (isAIModuleAvailable()) {
            try {
                // The action's own Boolean is returned unchanged, so false can mean the action
                // declined as well as that it threw.
                action()
            } catch (e: Exception) {
                Logger.e(TAG, "AI模块操作失败: ${e.message}")
                false
            }
        } else {
            Logger.d(TAG, "AI模块未启用，跳过操作")
            false
        }
    }
}

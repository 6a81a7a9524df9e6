package com.galnevex.businesssdk.module

import android.content.Context
import com.galnevex.businesssdk.config.ModuleConfig

/**
 * 模块初始化器接口
 */
interface ModuleInitializer {
    /**
     * 初始化模块
     */
    fun init(context: Context, config: ModuleConfig)
    
    /**
     * 获取初始化优先级
     */
    fun getPriority(): Int
    
    /**
     * 获取模块依赖
     */
    fun getDependencies(): List<String>
    
    /**
     * 是否启用
     */
    fun isEnabled(): Boolean
}

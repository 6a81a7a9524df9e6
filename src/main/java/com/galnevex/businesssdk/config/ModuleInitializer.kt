package com.galnevex.businesssdk.config

import android.content.Context

/**
 * 模块初始化器
 * 每个功能模块需要实现此接口以进行初始化
 */
interface ModuleInitializer {
    
    /**
     * 初始化模块
     * @param context 应用上下文
     * @param config 模块配置
     */
    fun init(context: Context, config: ModuleConfig)
    
    /**
     * 获取模块依赖项
     * @return 依赖项列表，列表中的每个值都是另一个模块的名称
     */
    fun getDependencies(): List<String>
    
    /**
     * 是否启用模块
     * @return 是否启用
     */
    fun isEnabled(): Boolean
}

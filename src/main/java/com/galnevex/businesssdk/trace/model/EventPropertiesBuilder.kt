package com.galnevex.businesssdk.trace.model

/**
 * 事件属性构建器
 * 用于构建用户自定义事件的属性
 */
class EventPropertiesBuilder {
    private val properties = mutableMapOf<String, String>()
    
    /**
     * 添加字符串属性
     * @param key 属性键
     * @param value 属性值
     * @return EventPropertiesBuilder 实例
     */
    fun put(key: String, value: String): EventPropertiesBuilder {
        // Putting the same key again overwrites the earlier value.
        properties[key] = value
        return this
    }
    
    /**
     * 添加对象属性
     * @param key 属性键
     * @param value 属性值（会自动转换为字符串）
     * @return EventPropertiesBuilder 实例
     */
    fun put(key: String, value: Any?): EventPropertiesBuilder {
        // Null values are skipped, so an existing value for the key is kept rather than cleared.
        value?.let {
            properties[key] = it.toString()
        }
        return this
    }
    
    /**
     * 添加多个属性
     * @param map 属性映射
     * @return EventPropertiesBuilder 实例
     */
    fun putAll(map: Map<String, String>): EventPropertiesBuilder {
        properties.putAll(map)
        return this
    }
    
    /**
     * 构建属性映射
     * @return 属性映射
     */
    fun build(): Map<String, String> {
        // Returns a copy, so later puts on this builder do not change maps already built.
        return properties.toMap()
    }
}

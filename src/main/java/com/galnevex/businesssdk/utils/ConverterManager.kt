package com.galnevex.businesssdk.utils

/**
 * 转换管理器
 * 提供静态工具方法用于数据转换
 */
object ConverterManager {
    
    /**
     * JVM静态方法：将输入列表转换为输出列表，转换结果为 null 的元素会被跳过
     * 
     * @param In 输入数据类型
     * @param Out 输出数据类型
     * @param converter 转换器实例
     * @param dataList 待转换的数据列表
     * @return 转换后的数据列表
     */
    @JvmStatic
    fun <In, Out> parseToList(converter: Converter<In, Out>, dataList: List<In>?): ArrayList<Out & Any> {
        // A null list is treated as empty, and the capacity is presized to the input length, so
        // null results only leave capacity unused.
        val resultList = ArrayList<Out & Any>(dataList?.size ?: 0)
        // Items whose converted value is null are dropped, so the output can be shorter than the
        // input and indexes need not match.
        dataList?.forEach { item ->
            converter.convert(item)?.let { resultList.add(it) }
        }
        return resultList
    }
}

package com.galnevex.businesssdk.utils

/**
 * 转换器接口
 * 用于将输入数据转换为输出数据
 * 
 * @param In 输入数据类型
 * @param Out 输出数据类型
 */
interface Converter<In, Out> {
    /**
     * 将输入数据转换为输出数据
     * 
     * @param input 输入数据
     * @return 输出数据
     */
    fun convert(input: In): Out
}

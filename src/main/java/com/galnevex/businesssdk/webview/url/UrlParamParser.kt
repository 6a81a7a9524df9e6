package com.galnevex.businesssdk.webview.url

/**
 * URL参数解析器接口
 * 定义URL参数解析的标准方法
 */
interface UrlParamParser {
    /**
     * 解析URL中的参数
     * @param url 完整的URL字符串
     * @return 参数映射
     */
    fun parseUrlParams(url: String): Map<String, String>
    
    /**
     * 判断是否是搜索关键词
     * @param param 参数值
     * @return 是否是搜索关键词
     */
    fun isSearchKeyword(param: String): Boolean
    
    /**
     * 判断是否是专辑ID
     * @param param 参数值
     * @return 是否是专辑ID
     */
    fun isAlbumId(param: String): Boolean
    
    /**
     * 判断是否是音轨ID
     * @param param 参数值
     * @return 是否是音轨ID
     */
    fun isTrackId(param: String): Boolean
    
    /**
     * 判断是否是手机号
     * @param param 参数值
     * @return 是否是手机号
     */
    fun isPhoneNumber(param: String): Boolean
}

/*
 * Splits a URL's query into a map of URL-decoded keys and values, and classifies single values
 * with regular expressions. The album and track patterns are identical, so isAlbumId and isTrackId
 * give the same answer for every input. isSearchKeyword accepts any non-blank value.
 */
package com.galnevex.businesssdk.webview.url

import java.net.URLDecoder
import java.util.regex.Pattern

/**
 * 默认URL参数解析器实现
 */
class DefaultUrlParamParser : UrlParamParser {
    
    /**
     * Eleven digits, starting with 1 and then 3–9. For example, "13812345678" matches, and
     * "12812345678" does not.
     */
    private val phonePattern = Pattern.compile("^1[3-9]\\d{9}$")
    private val albumIdPattern = Pattern.compile("^\\d+$")
    private val trackIdPattern = Pattern.compile("^\\d+$")
    
    override fun parseUrlParams(url: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        
        if (url.isBlank()) return params
        
        // Everything after the first '?' and before the next '#' is taken as the query. Keys and values are URL-decoded.
        val paramIndex = url.indexOf('?')
        if (paramIndex == -1) return params
        
        // For "p?q=a%20b&id=42#top", paramString is "q=a%20b&id=42", which gives {q="a b",
        // id="42"}.
        val paramString = url.substring(paramIndex + 1).substringBefore('#')
        paramString.split("&").forEach { param ->
            val keyValue = param.split("=")
            // Pieces without '=', or with more than one (such as "k=a=b"), are dropped. A repeated
            // key keeps its last value.
            if (keyValue.size == 2) {
                params[decode(keyValue[0])] = decode(keyValue[1])
            }
        }
        
        return params
    }
    
    /**
     * URLDecoder also turns '+' into a space. A malformed escape such as "%zz" throws
     * IllegalArgumentException, so the raw text is kept instead.
     */
    private fun decode(s: String): String =
        try { URLDecoder.decode(s, "UTF-8") } catch (e: IllegalArgumentException) { s }
    
    /**
     * Numeric values such as "42" also return true here.
     */
    override fun isSearchKeyword(param: String): Boolean {
        // 这里可以根据实际需求添加更复杂的判断逻辑
        return param.isNotBlank()
    }
    
    override fun isAlbumId(param: String): Boolean {
        return param.isNotBlank() && albumIdPattern.matcher(param).matches()
    }
    
    override fun isTrackId(param: String): Boolean {
        return param.isNotBlank() && trackIdPattern.matcher(param).matches()
    }
    
    override fun isPhoneNumber(param: String): Boolean {
        return param.isNotBlank() && phonePattern.matcher(param).matches()
    }
}

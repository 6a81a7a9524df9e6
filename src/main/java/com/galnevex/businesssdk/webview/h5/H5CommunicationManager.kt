package com.galnevex.businesssdk.webview.h5

import android.webkit.WebView

import com.galnevex.businesssdk.webview.url.UrlParamParser

/**
 * H5通信管理器
 * 负责处理SDK与H5页面之间的通信
 */
class H5CommunicationManager(
    private val webView: WebView,
    private val urlParamParser: UrlParamParser
) {
    
    /**
     * 处理URL参数
     * @param url 完整的URL
     */
    fun handleUrlParams(url: String) {
        // Only values are classified here. Keys are ignored.
        val params = urlParamParser.parseUrlParams(url)
        
        params.forEach { (key, value) ->
            when {
                // Branches are tried in order, and a value goes to the first one that matches.
                // With DefaultUrlParamParser any non-blank value counts as a search keyword, so
                // the id branches come first.
                urlParamParser.isAlbumId(value) -> {
                    // 处理专辑ID
                    handleAlbumId(value)
                }
                urlParamParser.isTrackId(value) -> {
                    // 处理音轨ID
                    handleTrackId(value)
                }
                urlParamParser.isSearchKeyword(value) -> {
                    // 将搜索关键词传递给H5
                    sendSearchKeywordToH5(value)
                }
            }
        }
    }
    
    /**
     * 发送搜索关键词到H5
     */
    private fun sendSearchKeywordToH5(keyword: String) {
        // 转义关键词，避免拼接进JS字符串时被注入
        val escaped = keyword
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
        // The keyword sits inside single quotes, so backslash, quote, line breaks and
        // U+2028/U+2029 are escaped above to keep the literal on one line and unbroken.
        val jsCode = "javascript:window.handleSearchKeyword('$escaped')"
        // This call is made on whatever thread handleUrlParams runs on, with no post.
        webView.evaluateJavascript(jsCode, null)
    }
    
    /**
     * 处理专辑ID
     */
    private fun handleAlbumId(albumId: String) {
        // 实现专辑ID处理逻辑
    }
    
    /**
     * 处理音轨ID
     */
    private fun handleTrackId(trackId: String) {
        // 实现音轨ID处理逻辑
    }
}

/*
 * Logs the default URL and then loads it into the given web view, with no check of the URL.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.BusinessWebView

internal fun loadDefaultUrl(
    defaultUrl: String,
    webView: BusinessWebView,
) {
    Logger.d("BusinessSDK", "智能加载默认URL: $defaultUrl")
    webView.loadUrl(defaultUrl)
}

/*
 * Click handler that opens the app's web view screen, titled as usage instructions, on a fixed
 * help page.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.view.View

import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils

object UseDescriptionClickListener:View.OnClickListener{
    override fun onClick(v: View?) {
        WebViewUtils.goWebViewAty("使用说明","https://help.example/use/lw")
    }
}

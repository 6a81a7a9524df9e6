/*
 * Click handler for a call setting that only writes a debug log line and sends nothing to the
 * device.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.view.View

import com.melnetor.radioplayer.baselibrary.log.LogUtil

object CallSettingClickListener:View.OnClickListener {
    override fun onClick(v: View?) {
        LogUtil.d("设置一件呼叫啦啦啦啦啦啦啦")
    }
}

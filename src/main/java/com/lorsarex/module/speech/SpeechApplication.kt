/*
 * Sets up process-wide services once, in onCreate after the base class: the toast helper, ARouter
 * routing, the Retrofit helper, SpeechHelper's start-up and a thread pool sized to the processor
 * count; initSdk is left empty.
 */
package com.lorsarex.module.speech

import com.lorsarex.library.speech.SpeechHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil
import com.melnetor.radioplayer.baselibrary.application.BaseApplication
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil

class SpeechApplication: BaseApplication() {
    override fun onCreate() {
        super.onCreate()

        ToastUtil.initToastUtil(this, ToastCustomStyle())

        if (LogUtil.isRelease) {
            // ARouter's log and debug switches only take effect when set before ARouter.init, so
            // they come first.
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)

        RetrofitUtil.init(this)
        RetrofitUtil.setLogOpen(LogUtil.isRelease)

        SpeechHelper.getInstance().startUp()

        // 初始化线程池
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors())
    }

    override fun initSdk() {

    }
}

/*
 * Runs once per process before any activity. It stores a toast helper and a main-thread Handler in
 * Constants for shared use.
 */
package com.melnetor.radioplayer

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.melnetor.radioplayer.util.Constants
import com.melnetor.radioplayer.util.ToastShow

class MainApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        println("app==App..")
        Constants.mToastShow = ToastShow(this);
        Constants.mHandler = Handler(Looper.getMainLooper())
    }

}

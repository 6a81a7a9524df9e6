/*
 * Stores the Application object in a static field when it is constructed, before onCreate runs, so
 * getInstance returns it from then on and returns null before that.
 */
package com.example.xm_businsess_sdk

import android.app.Application

class XmBusinsessApplication : Application() {

    companion object {
        private var instance: XmBusinsessApplication? = null

        fun getInstance(): XmBusinsessApplication? {
            return instance
        }
    }

    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
    }

}

/*
 * Tracks activity lifecycle events to remember the resumed activity and to start or pause the
 * headset BLE scan as activities come and go. The created and started counts live in the
 * companion, so every listener instance shares them, while topActivity and the main-thread handler
 * belong to one instance. onActivityStopped saves whether a scan was running into
 * BTHeadsetHelper.shouldScanAfterFocus, and onActivityResumed reads that flag to restart the scan,
 * either at once or after a short polling delay.
 */
package com.lorsarex.module.speech.bluetooth

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity
import com.melnetor.radioplayer.baselibrary.listener.ILifecycleCallbacks
import com.melnetor.radioplayer.baselibrary.log.LogUtil

class ActivityLifecycleListener : ILifecycleCallbacks {
    private var topActivity: Activity? = null
    /**
     * Per-instance main-thread handler, created with the first activity and dropped when the last
     * one is destroyed.
     */
    private var mHandler: Handler? = null

    override fun getTopActivity(): Activity? {
        return topActivity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onActivityCreated activity = $activity")
        // refCount lives in the companion and counts activities created but not yet destroyed.
        refCount++
        if(mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Started-minus-stopped count that isAllAcyBackground reads.
        mActivityCountResume++
        LogUtil.d(TAG, "onActivityStarted mActivityCountResume = $mActivityCountResume" +
                "  ,activity = $activity ")
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtil.d(TAG, "onActivityResumed activity = $activity")
        // Kept as the top activity until another activity resumes or it is destroyed.
        topActivity = activity
        if(activity is BaseActivity) {
            val btHeadsetHelper = BTHeadsetHelper.getInstance()
            // Scan handling runs only after BTHeadsetHelper.initBTHeadsetHelper has set isInit and
            // only when canDrawOverlays reports false.
            if(btHeadsetHelper.isInit && !canDrawOverlays()) {
                LogUtil.d(TAG, "onStart1 isShouldScanAfterFocus :${btHeadsetHelper.shouldScanAfterFocus}")
                // The Runnable captures count. The flag is checked at 600 ms and again at 1700 ms,
                // with a re-post every 1100 ms while it is still false. The third run at 2800 ms
                // sees count 3 and only clears messages with what 0, so the flag is polled at most
                // twice.
                var count = 0
                if (!btHeadsetHelper.shouldScanAfterFocus) {
                    mHandler?.postDelayed(object : Runnable {
                        override fun run() {
                            count++
                            if(!isBackground() && count <= 2) {
                                LogUtil.d(TAG, "$count onStart2 isShouldScanAfterFocus :${btHeadsetHelper.shouldScanAfterFocus}")
                                if(!btHeadsetHelper.shouldScanAfterFocus) {
                                    if(count <= 2)
                                        mHandler?.postDelayed(this, 1100)
                                } else {
                                    // 可以扫描
                                    if(!btHeadsetHelper.isScanBleing() && !isBackground())
                                        btHeadsetHelper.startScanEar()
                                }
                            } else {
                                mHandler?.removeMessages(0)
                            }
                        }
                    }, 600)
                } else if (!btHeadsetHelper.isScanBleing()) {
                    LogUtil.d(TAG, "onStart3 isShouldScanAfterFocus :$${btHeadsetHelper.shouldScanAfterFocus}")
                    if (btHeadsetHelper.shouldScanAfterFocus) {
                        btHeadsetHelper.startScanEar()
                    }
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        mActivityCountResume--
        LogUtil.d(TAG, "onActivityStopped background:${isBackground()} canDrawOverlays ${canDrawOverlays()} activity = $activity , mActivityCountResume = $mActivityCountResume")
        if (BTHeadsetHelper.getInstance().isInit) {
            if (!canDrawOverlays()) {
                val instance = BTHeadsetHelper.getInstance()
                // In the background the scan is stopped outright, which also clears
                // shouldScanAfterFocus; otherwise the current scan state is saved for the next
                // resume to act on.
                if (isBackground()) {
                    instance.stopScanB2Ear()
                } else {
                    val isScanBleing = instance.isScanBleing()
                    LogUtil.d(TAG, "scanBleing:$isScanBleing")
                    instance.shouldScanAfterFocus = isScanBleing
                }
            }
        }

    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtil.d(TAG, "onActivityDestroyed activity = $activity")
        // The identity check keeps a newer top activity when an older activity in the back stack
        // is destroyed.
        if (topActivity === activity) {
            topActivity = null
        }
        refCount--
        if(refCount == 0) {
            // Once the last activity is destroyed the handler is released; the next
            // onActivityCreated makes a new one.
            mHandler?.removeMessages(0)
            mHandler = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    companion object {
        const val TAG = "BTHeadsetHelper_Life"
        private var refCount = 0
        private var mActivityCountResume = 0

        fun isBackground(): Boolean {
            return false
        }

        fun canDrawOverlays() : Boolean {
            return true
        }

        /**
         * True when no activity sits between onActivityStarted and onActivityStopped; a zero or
         * negative count both read as background.
         */
        val isAllAcyBackground: Boolean
            get() = mActivityCountResume <= 0
    }
}

/*
 * Bridges the Flutter UI and native Android for this player. configureFlutterEngine opens a
 * Dart-to-native channel handled by MainPlugin and a native-to-Dart channel kept by ActivityUtil.
 * Incoming intents and activity results are turned into sendMethod calls towards Dart.
 * initNotification starts and binds NotificationService, and onDestroy undoes that. ActivityUtil
 * holds the state shared with the plugin: this activity, the service intent and the notification.
 */
package com.melnetor.radioplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.example.flutter_w1.util.ConstantUtil
import com.melnetor.radioplayer.notification.NotificationService
import com.melnetor.radioplayer.util.ActivityUtil
import com.melnetor.radioplayer.util.Constants
import com.melnetor.radioplayer.util.TimeUtil
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister

/**
 * It implements ServiceConnection so it can pass itself to both bindService and unbindService.
 */
class MainActivity: FlutterActivity(), ServiceConnection {
    override fun configureFlutterEngine(engine: FlutterEngine) {
        GeneratedPluginRegister.registerGeneratedPlugins(engine)
        // Dart calls on this channel go to a MainPlugin built with this activity.
        MethodChannel(engine.dartExecutor, "flutter_to_original").setMethodCallHandler(
            // 您的实现类
            MainPlugin(this)
        )
        // The native-to-Dart channel is passed to ActivityUtil.setMethod, or null if the chain
        // finds no messenger.
        ActivityUtil.get().setMethod(
            flutterEngine?.dartExecutor?.binaryMessenger?.let {
                MethodChannel(
                    it, "original_to_flutter"
                )
            }
        )
        /**
         * 延迟处理启动时的 intent
         */
        Constants.mHandler.postDelayed({
            // Constants.mHandler is assigned in MainApplication.onCreate, which Android runs
            // before any activity. Only the launch intent is handled here; later intents come
            // through onNewIntent.
            intent?.let { jumpIntent(it) }
        }, 100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        println("app==Main..")
        ActivityUtil.get().mainActivity = this
        MediaButtonService.getInstance().startActionMedia(this)
    }

    /**
     * 初始化通知栏
     */
    fun initNotification() {
        // The intent is kept in ActivityUtil so that onDestroy stops the same service it started.
        ActivityUtil.get().serviceIntent = Intent(this, NotificationService::class.java)
        try {
            // startService can throw IllegalStateException when the app is in the background on
            // newer Android versions; the failure is ignored and binding still goes ahead.
            startService(ActivityUtil.get().serviceIntent)
        } catch (e: Exception) {
        }
        // BIND_AUTO_CREATE creates the service if it is not running. Being started as well means
        // the service outlives the binding until stopService.
        bindService(ActivityUtil.get().serviceIntent, this, Context.BIND_AUTO_CREATE)
    }

    /**
     * 监听返回值
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode 0 is the cancelled result.
        if (resultCode == 0 && requestCode == ConstantUtil.notificationBack) {
            ActivityUtil.get().sendMethod("playerNotification", "openWatchPush")
        }
    }

    /**
     * The binder is ignored, so connecting or disconnecting has no effect here.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * 处理跳转
     */
    override fun onNewIntent(intentNew: Intent) {
        super.onNewIntent(intentNew)
        // The new intent is forwarded only when TimeUtil.toJumpIntent() returns true.
        if (TimeUtil.toJumpIntent()) {
            jumpIntent(intentNew)
        }
    }

    /**
     * 跳转处理
     */
    private fun jumpIntent(intentNew: Intent?) {
        intentNew?.let { intent ->
            intent.data?.let { uri ->
                val uriString = uri.toString()
                // The whole URI string, prefix included, goes to Dart. Any other URI is dropped
                // without notice.
                if(uriString.startsWith("lorsarex")){
                    ActivityUtil.get().sendMethod("lorsarex", uriString)
                }
            }
        }
    }


    /**
     * False stops Flutter routing the intent data itself; jumpIntent forwards only "lorsarex"
     * URIs.
     */
    override fun shouldHandleDeeplinking(): Boolean {
        return false;
    }

    override fun onDestroy() {
        // This is sent before super.onDestroy, while the Flutter engine is still attached to the
        // activity.
        ActivityUtil.get().sendMethod("playerNotification", "stop")
        super.onDestroy()
        //解绑service
        if (ActivityUtil.get().notification != null) {
            ActivityUtil.get().notification.stopForeground()
            unbindService(this)
            stopService(ActivityUtil.get().serviceIntent)
        }
    }

}

/*
 * Keeps one process-wide holder for the Android objects the app shares: the main and lock-screen
 * activities, the notification player, the service intent and the Flutter method channel. Other
 * code stores them with the setters and reads them back through get() from anywhere. sendMethod
 * relies on setMethod having run first; it forwards a call to Flutter and acts on the reply.
 */
package com.melnetor.radioplayer.util;

import android.content.Intent;

import com.melnetor.radioplayer.MainActivity;
import com.melnetor.radioplayer.notification.NotificationActivity;
import com.melnetor.radioplayer.notification.NotificationPlayer;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

public class ActivityUtil {
    private NotificationActivity lockActivity;
    private MainActivity mainActivity;
    NotificationPlayer notification;
    /**
     * flutter和android 通讯渠道
     */
    private MethodChannel method;
    private Intent serviceIntent;
    /**
     * Returns the single instance, which LazyHolder creates on first use; JVM class initialization
     * makes that creation happen once even across threads.
     */
    public static final ActivityUtil get() {
        return ActivityUtil.LazyHolder.INSTANCE;
    }
    public NotificationPlayer getNotification() {
        return notification;
    }

    public void setNotification(NotificationPlayer notification) {
        this.notification = notification;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public NotificationActivity getLockActivity() {
        return lockActivity;
    }

    public void setLockActivity(NotificationActivity lockActivity) {
        this.lockActivity = lockActivity;
    }
    public void setServiceIntent(Intent serviceIntent) {
        this.serviceIntent = serviceIntent;
    }

    public Intent getServiceIntent() {
        return serviceIntent;
    }
    public void setMethod(MethodChannel method) {
        this.method = method;
    }

    public MethodChannel getMethod(){
        return method;
    }

    /**
     * Invokes method on the Flutter side with info as its argument; the channel is used without a
     * null check, so setMethod must have been called.
     */
    public void sendMethod(String method,String info){
        getMethod().invokeMethod(method, info, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // Only a String reply that parses as JSON is acted on; any other result, a parse
                // failure, an error or notImplemented ends with nothing done.
                if(result instanceof String) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        if (jsonObject.optString("method").equals(Constants.getPlayMode)) {
                            boolean isBlue = jsonObject.optBoolean("isBlue");
                            boolean isPlaying = jsonObject.optBoolean("isPlaying");
                            // When a getPlayMode reply has both isBlue and isPlaying true, Flutter
                            // is asked to run playerNotification with playerMusics, and that reply
                            // comes back through this same handler.
                            if (isBlue && isPlaying) {
                                ActivityUtil.get().sendMethod(Constants.playerNotification, Constants.playerMusics);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }
    private static class LazyHolder {
        private static final ActivityUtil INSTANCE = new ActivityUtil();
    }
}

/*
 * Listens to notifications posted and removed across the system, keeps only those from known SMS,
 * in-call, QQ and WeChat packages, and hands them to NotifyHelper with a numeric flag. Posted
 * notifications are passed on whole, while removals are passed only as the flag. If the system
 * disconnects the listener, it asks to be rebound.
 */
package com.example.flutter_w1.notification;

import android.content.ComponentName;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

/// @Description 设置消息通知监听类
public class NotifyService extends NotificationListenerService {


    //微信
    public static final String WX = "com.tencent.mm";
    //短信
    public static final String MESSAGES = "com.google.android.apps.messaging";
    public static final String MMS = "com.android.mms";
    public static final String HONOR_MMS = "com.hihonor.mms";
    //来电
     public static final String IN_CALL = "com.android.incallui";
    //QQ
    public static final String QQ = "com.tencent.mobileqq";


    public static final String TAG = "NotifyService";


    // 通知类型：0 短信，1 来电，2 QQ，3 微信
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.e(TAG,"测试消息通知===xxxx====");
        String pack = sbn.getPackageName();
        // Flags here must match NotificationService.onReceiveMessage, which reads 2 as QQ and 3 as
        // WeChat; packages not listed are dropped.
        switch (pack) {
            // Three SMS app packages share flag 0, so a message from any of them counts as SMS.
            case MESSAGES:
            case MMS:
            case HONOR_MMS:
                Log.d(TAG, "收到短信");
                NotifyHelper.getInstance().onReceive(0, sbn);
                break;
            case IN_CALL:
                Log.d(TAG, "收到来电");
                NotifyHelper.getInstance().onReceive(1, sbn);
                break;
            case QQ:
                Log.d(TAG, "收到QQ消息");
                NotifyHelper.getInstance().onReceive(2, sbn);
                break;
            case WX:
                Log.d(TAG, "收到微信消息");
                NotifyHelper.getInstance().onReceive(3, sbn);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Uses the same package-to-flag mapping as onNotificationPosted but passes only the flag,
        // so the listener cannot tell which notification went away.
        String pack = sbn.getPackageName();
        switch (pack) {
            case MESSAGES:
            case MMS:
            case HONOR_MMS:
                Log.d(TAG, "移除短信");
                NotifyHelper.getInstance().onRemoved(0);
                break;
            case IN_CALL:
                Log.d(TAG, "移除来电");
                NotifyHelper.getInstance().onRemoved(1);
                break;
            case QQ:
                Log.d(TAG, "移除QQ消息");
                NotifyHelper.getInstance().onRemoved(2);
                break;
            case WX:
                Log.d(TAG, "移除微信消息");
                NotifyHelper.getInstance().onRemoved(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onListenerDisconnected() {
        Log.e(TAG,"测试消息通知===bbb====");
        Log.e(TAG,"测试消息通知===ccc====");
        // Asks the system to reconnect this listener component so notifications keep arriving
        // after a disconnect.
        requestRebind(new ComponentName(this, NotifyService.class));

    }
}

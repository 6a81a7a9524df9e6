package com.example.flutter_w1.notification;

import android.service.notification.StatusBarNotification;

/**
 * Hands the notifications that NotifyService sees (flag 0 SMS, 1 call, 2 QQ, 3 WeChat) to the one
 * listener set, NotificationService.
 */
public class NotifyHelper {
    private static NotifyHelper instance;
    private NotifyListener notifyListener;

    public static synchronized NotifyHelper getInstance() {
        if (instance == null) {
            instance = new NotifyHelper();
        }
        return instance;
    }

    public void setNotifyListener(NotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    public void onReceive(int flag, StatusBarNotification sbn) {
        if (notifyListener != null) {
            notifyListener.onReceiveMessage(flag, sbn);
        }
    }

    public void onRemoved(int flag) {
        if (notifyListener != null) {
            notifyListener.onRemovedMessage(flag);
        }
    }
}

/*
 * Callback contract for notification events tagged with a source flag; a removal is reported
 * either by its flag or by the removed notification.
 */
package com.example.flutter_w1.notification;

import android.service.notification.StatusBarNotification;

/// @Description 消息通知监听类
 public interface NotifyListener {
     //收到通知
     public void onReceiveMessage(int flag, StatusBarNotification statusBarNotification);
     //清除通知
     public void onRemovedMessage(int flag);

    public void onRemovedMessage(StatusBarNotification service);
}

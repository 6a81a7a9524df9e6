package com.example.flutter_w1.notification.weixin;

import com.lorsarex.library.notifycationlistener.Music;

/**
 * Callbacks through which the notification service pushes media and notification data out.
 */
public interface MWNotifycationListener {

    /**
     * 正在播放的音乐更新
     *
     * @param music
     */
    void onClientMetadataUpdate(Music music);

    /**
     * 播放状态改变
     *
     * @param state
     */
    void onClientPlaybackStateUpdate(int state);

    /**
     * 通知包名和内容
     */
    void onNotificationPosted(String packageName, String title, String text);
}

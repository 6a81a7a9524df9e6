/*
 * Serializable callback with three no-argument actions for previous, next and play/pause toggle.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import java.io.Serializable;

/**
 * 下一首 上一首 播放暂停状态改变监听
 */

public interface IPlayNotificationStateChangeListener extends Serializable {

    public void setNotificationSongPre(); //上一曲
    public void setNotificationSongNext();//下一曲
    public void setNotificationSongToggle();//播放暂停切换

}

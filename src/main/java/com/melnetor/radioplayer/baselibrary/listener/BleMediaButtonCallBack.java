/*
 * Callback contract for media-button input: mediaButtonCall receives one of six ButtonType values
 * with its EventFrom source, and mediaButtonChangeChannel receives an int type.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import com.melnetor.radioplayer.baselibrary.entity.EventFrom;

public interface BleMediaButtonCallBack {

    public enum ButtonType {
        RECORD,         //录音
        NEXT_PLAY,      //向前
        PREVIOUS_PLAY,  //向后
        NEXT_CHANNEL,   //频道向上
        PREVIOUS_CHANNEL,   //频道向下
        PLAY_OR_PAUSE, //播放暂停
    }

    public void mediaButtonCall(ButtonType buttonType, EventFrom eventFrom);
    public void mediaButtonChangeChannel(int type);
}

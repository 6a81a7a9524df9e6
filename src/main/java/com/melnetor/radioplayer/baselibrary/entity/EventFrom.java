package com.melnetor.radioplayer.baselibrary.entity;

/**
 * Source of a control action. Code that stores it by ordinal depends on the order of the
 * constants.
 */
public enum EventFrom {
    /**
     * 按键上的控制
     */
    button,
    /**
     * 远程口控控制的 鸿蒙车控
     */
    mediaButton,
    /**
     * 语音
     */
    speech,
    /**
     * 其他 如事假记录
     */
    other,
    /**
     * 触摸屏幕控制
     */
    touch
}

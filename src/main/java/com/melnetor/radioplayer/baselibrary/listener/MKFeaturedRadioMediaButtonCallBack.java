/*
 * Two no-argument callbacks for moving to the next or previous radio.
 */
package com.melnetor.radioplayer.baselibrary.listener;

/**
 * 熬夜-精选电台时对应的耳机后退/前进回调
 */

public interface MKFeaturedRadioMediaButtonCallBack {
    void playNextRadio();
    void playPreviousRadio();
}

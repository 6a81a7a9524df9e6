/*
 * Single callback receiving an int named hour.
 */
package com.melnetor.radioplayer.baselibrary.listener;

/**
 *
 * @Description:   内容监听
 */

public interface TimeSurplusListener {
    void surplusListener(int hour);
}

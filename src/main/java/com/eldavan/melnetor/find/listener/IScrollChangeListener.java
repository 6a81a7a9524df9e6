/*
 * Callback taking one boolean, isUp, when the scroll state changes.
 */
package com.eldavan.melnetor.find.listener;

public interface IScrollChangeListener {
    void scrollChange(boolean isUp);
}

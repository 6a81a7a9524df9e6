/*
 * Lazily created shared holder for at most one IScrollChangeListener that callers set, read and
 * clear; each set replaces the earlier listener.
 */
package com.eldavan.melnetor.find.listener;

public class ScrollUiListener {

    private static ScrollUiListener mInstance;

    public static ScrollUiListener getInstance() {
        if (mInstance == null) {
            mInstance = new ScrollUiListener();
        }
        return mInstance;
    }

    private IScrollChangeListener mScrollListener;

    public IScrollChangeListener getScrollListener() {
        // Yields null both before any set and after removeListener.
        return mScrollListener != null ? mScrollListener : null;
    }

    public void setScrollListener(IScrollChangeListener mScrollListener) {
        this.mScrollListener = mScrollListener;
    }

    public void removeListener() {
        this.mScrollListener = null;
    }
}

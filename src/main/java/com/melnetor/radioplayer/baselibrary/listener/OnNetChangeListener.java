/*
 * Network change callback; the connection state arrives as an int, not a boolean.
 */
package com.melnetor.radioplayer.baselibrary.listener;

public interface OnNetChangeListener {
    /**
     * 网络变化
     * @param isConnected
     */
    public void onNetChange(int isConnected);
}

/*
 * Three-outcome response callback: empty, failed, or success with an int result and an Object.
 */
package com.melnetor.radioplayer.baselibrary.listener;

public interface OnPlayChannelResponseState {
    public void onResponseEmpty();
    public void onResponseFailed();
    public void onResponseSuccess(int result, Object object);
}

/*
 * Generic three-outcome callback: empty, failed, or success with a T value.
 */
package com.melnetor.radioplayer.baselibrary.listener;

public interface OnResponseState<T> {
    public void onResponseEmpty();
    public void onResponseFailed();
    public void onResponseSuccess(T object);
}

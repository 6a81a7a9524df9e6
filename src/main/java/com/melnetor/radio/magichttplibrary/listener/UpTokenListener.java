/*
 * Callback pair that delivers either a fetched token string or an error message.
 */
package com.melnetor.radio.magichttplibrary.listener;

/**
 * 描述：获取token的监听
 */

public interface UpTokenListener {
    void onSuccess(String token);

    void onFailed(String error);
}

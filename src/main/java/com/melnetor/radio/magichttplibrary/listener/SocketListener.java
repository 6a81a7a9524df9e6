/*
 * Callback pair for a socket request that ends with either raw reply bytes or an error message.
 */
package com.melnetor.radio.magichttplibrary.listener;

public interface SocketListener {
    void onSuccess(byte[] result);

    void onFailed(String error);
}

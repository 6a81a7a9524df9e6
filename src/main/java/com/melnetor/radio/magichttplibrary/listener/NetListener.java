/*
 * Callback pair for a request that ends with either a response string or an error string.
 */
package com.melnetor.radio.magichttplibrary.listener;

public interface NetListener {
    void onSuccess(String response);
    void onFailed(String error);
}

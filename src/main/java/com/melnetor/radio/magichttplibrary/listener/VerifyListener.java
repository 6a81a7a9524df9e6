/*
 * Callback pair that delivers either a verification response string or an error message.
 */
package com.melnetor.radio.magichttplibrary.listener;

public interface VerifyListener {
    void onSuccess(String response);
    void onFailed(String error);
}

/*
 * Reports channel initialisation as plain success, or as failure with a message string.
 */
package com.eldavan.melnetor.listeners;

public interface OnInitChannelListener {

    void onSuccess();

    void onFailed(String message);

}

/*
 * Single callback passing the text content of a clicked view to the listener.
 */
package com.eldavan.melnetor.login.listener;

public interface UserInfoListener {
    void viewClick(String content);
}

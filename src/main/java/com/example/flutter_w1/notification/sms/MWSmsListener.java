package com.example.flutter_w1.notification.sms;

/**
 * 收到短信的监听
 */
public interface MWSmsListener {
    /**
     * from is a contact name or a phone number. Both values may be empty strings.
     */
    void onSmsReceive(String from, String message);
}

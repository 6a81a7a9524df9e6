/*
 * Callback that receives the sender and body of each newly detected SMS.
 */
package com.lorsarex.library.notifycationlistener;

public interface MWSmsListener {
    void onSmsReciver(String person, String content);
}

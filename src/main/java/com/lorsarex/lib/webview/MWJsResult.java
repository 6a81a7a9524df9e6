/*
 * Lets a handler answer a JavaScript dialog by confirming or cancelling it.
 */
package com.lorsarex.lib.webview;

public interface MWJsResult {
    void confirm();

    void cancel();
}

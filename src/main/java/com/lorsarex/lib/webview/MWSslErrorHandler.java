/*
 * Base handler whose cancel and proceed do nothing unless a subclass overrides them.
 */
package com.lorsarex.lib.webview;

public class MWSslErrorHandler {
    public void cancel() {}
    public void proceed() {}
}

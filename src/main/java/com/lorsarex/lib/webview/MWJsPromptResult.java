/*
 * Extends a dialog result so a prompt can be confirmed with typed text.
 */
package com.lorsarex.lib.webview;

public interface MWJsPromptResult extends MWJsResult {

    void confirm(String result);
}

/*
 * Reports a failed resource load as a numeric code plus readable description.
 */
package com.lorsarex.lib.webview;

public interface MWWebResourceError {

    CharSequence getDescription();

    int getErrorCode();
}

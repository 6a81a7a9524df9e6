/*
 * Appends the exception's message to args and reports the combined text to the callback with the
 * given error code.
 */
package com.galnevex.businesssdk.webview.bridge;

public final class BridgeErrorHelper {

    public static void reportError(Exception exception, StringBuilder args, JSBridgeCallback callback, int errorCode) {
        args.append(exception.getMessage());
        callback.onError(errorCode, args.toString());
    }

}

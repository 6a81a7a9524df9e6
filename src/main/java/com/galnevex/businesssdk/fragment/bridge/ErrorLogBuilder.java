/*
 * Logs an error with its exception through Logger.e, then returns a new StringBuilder already
 * holding messageContent for the caller to extend.
 */
package com.galnevex.businesssdk.fragment.bridge;

import com.galnevex.businesssdk.utils.Logger;

public final class ErrorLogBuilder {
    public static StringBuilder logErrorAndAppend(String tag, String message, Exception exception, String messageContent) {
        Logger.e(tag, message, exception);
        return new StringBuilder().append(messageContent);
    }
}

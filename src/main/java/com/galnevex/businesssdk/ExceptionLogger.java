package com.galnevex.businesssdk;

import com.galnevex.businesssdk.utils.Logger;

/** Logs an exception under the message its builder holds. */
public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void logError(Throwable e, StringBuilder builder, String tag) {
        Logger.e(tag, builder.append(e.getMessage()).toString(), e);
    }
}

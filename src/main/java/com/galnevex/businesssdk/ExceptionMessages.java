package com.galnevex.businesssdk;

/** Ends an error-message builder with the exception's message. */
public final class ExceptionMessages {
    private ExceptionMessages() {
    }

    public static String appendExceptionMessage(Throwable e, StringBuilder builder) {
        return builder.append(e.getMessage()).toString();
    }
}

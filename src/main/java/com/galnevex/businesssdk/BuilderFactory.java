package com.galnevex.businesssdk;

/** Starts the error-message builders that the bridges and interceptors fill. */
public final class BuilderFactory {
    private BuilderFactory() {
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    public static StringBuilder create(String prefix) {
        return newBuilder(prefix);
    }
}

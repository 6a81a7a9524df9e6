/*
 * Folds a long into a running hash by adding its Long.hashCode and multiplying, with int overflow
 * wrapping silently.
 */
package com.galnevex.businesssdk.db.entity;

public final class HashCombiner {
    public static int combineHash(long value, int hash, int multiplier) {
        return (Long.hashCode(value) + hash) * multiplier;
    }
}

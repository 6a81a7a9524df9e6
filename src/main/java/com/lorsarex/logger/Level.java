/*
 * Five severity constants that PrintLogHelper.log passes through to the listener.
 */
package com.lorsarex.logger;

public enum Level {
    V, D, I, W, E
}

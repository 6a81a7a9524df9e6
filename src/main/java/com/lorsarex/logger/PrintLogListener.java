/*
 * Receives the level, tag and message of each call that PrintLogHelper forwards.
 */
package com.lorsarex.logger;

public interface PrintLogListener {
    void printLog(Level level, String tag, String msg);
}

/*
 * Forwards log calls to one registered listener through a lazily created singleton, gated by a
 * static DEBUG flag.
 */
package com.lorsarex.logger;

public class PrintLogHelper {

    public static boolean DEBUG = true;

    private PrintLogHelper() {
    }

    private static class SingieInner {
        private static PrintLogHelper logHelper = new PrintLogHelper();
    }

    public static PrintLogHelper getInstance() {
        return SingieInner.logHelper;
    }

    private PrintLogListener printLogListener;

    public void setPrintLogListener(PrintLogListener printLogListener) {
        this.printLogListener = printLogListener;
    }

    public void log(Level level, String tag, String msg) {
        // When DEBUG is false, every message is dropped, whether or not a listener is set.
        if (!DEBUG) return;
        if (printLogListener != null) {
            printLogListener.printLog(level, tag, msg);
        }
    }

    public void release() {
        printLogListener = null;
    }
}

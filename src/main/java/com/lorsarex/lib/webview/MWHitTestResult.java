package com.lorsarex.lib.webview;

/**
 * Engine-neutral hit-test result: the kind of element touched and its extra (e.g. an image URL).
 */
public class MWHitTestResult {

    private final int type;
    private final String extra;

    public MWHitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}

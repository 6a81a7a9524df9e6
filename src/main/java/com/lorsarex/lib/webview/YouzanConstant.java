/*
 * Declares one static client id string constant for callers to read.
 */
package com.lorsarex.lib.webview;

public class YouzanConstant {
    public static final String YZ_CLIENT_ID = "YOUR_YOUZAN_CLIENT_ID";
}

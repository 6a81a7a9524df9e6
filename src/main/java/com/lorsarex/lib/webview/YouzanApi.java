/*
 * Passes two X5 core loading options, each enabled, to QbSdk.initTbsSettings in a single static
 * call.
 */
package com.lorsarex.lib.webview;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class YouzanApi {

    public static void init(Context context) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

    }
    public static void userLogout(Context context){
    }
}

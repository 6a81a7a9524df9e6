/*
 * Declares one instance method taking a context and a filter flag, which returns nothing.
 */
package com.eldavan.melnetor.util;

import android.content.Context;

public class NetHelpUtils {
    public void searchMQTTDevice(Context context, boolean isFiltrate) { }
}

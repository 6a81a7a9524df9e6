/*
 * Shows toasts through one reused Toast, so a new message replaces the current text instead of
 * stacking another toast.
 */
package com.melnetor.radioplayer.util;

import android.content.Context;
import android.widget.Toast;

public class ToastShow {

    private Toast toast = null;
    private Context context;
    public ToastShow(Context context) {
        this.context = context;
    }

    public void showLong(String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * After the first call only the text changes, so the duration stays whatever the first call
     * chose: showShort after showLong still shows long.
     */
    public void showShort(String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}

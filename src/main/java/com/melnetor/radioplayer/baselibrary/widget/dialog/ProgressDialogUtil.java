/*
 * Keeps at most one loading dialog at a time, held in the static baseDialog field. Every show
 * overload goes through createPDialog, which cancels and replaces any existing dialog, and then
 * shows the new one. dismissDialog closes and clears it. The overloads differ only in defaulting
 * the message to R.string.loading and the dark flag to false. Exceptions raised while creating or
 * showing are printed and swallowed.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.melnetor.radioplayer.baselibrary.R;

public class ProgressDialogUtil {
    public static ProgressDialog baseDialog;

    /**
     * Returns null for a null context, but only after cancelling and clearing the previous dialog,
     * so even this call closes the old one.
     */
    private static ProgressDialog createPDialog(Context context, String msg, boolean cancelable, boolean isDark) {
        if (baseDialog != null) {
            baseDialog.cancel();
        }
        baseDialog = null;
        if (context == null) {
            return null;
        }
        baseDialog = new LoadingDialog(context, R.style.CustomDialog, msg, cancelable, isDark);
        return baseDialog;
    }

    /**
     * @param msg        显示文本
     */
    public static void showDialog(Context context, String msg, boolean cancelable) {
        try {
            // This local baseDialog shadows the static field but holds the same object that
            // createPDialog just stored there.
            ProgressDialog baseDialog = createPDialog(context, msg, cancelable,false);
            if (baseDialog == null) {
                return;
            }
            if (!baseDialog.isShowing()) {
                if (context != null) {
                    baseDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialog(Context context, boolean cancelable, boolean isDark) {
        if (context == null) {
            return;
        }
        try {
            ProgressDialog baseDialog = createPDialog(context, context.getString(R.string.loading), cancelable, isDark);
            if (baseDialog == null) {
                return;
            }
            if (!baseDialog.isShowing()) {
                baseDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void showDialog(Context context, String msg, boolean cancelable, boolean isDark) {
        if (context == null) {
            return;
        }
        try {
            ProgressDialog baseDialog = createPDialog(context, msg, cancelable, isDark);
            if (baseDialog == null) {
                return;
            }
            if (!baseDialog.isShowing()) {
                baseDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void showDialog(Context context, boolean cancelable) {
        if (context == null) {
            return;
        }
        ProgressDialogUtil.showDialog(context, context.getString(R.string.loading), cancelable);
    }

    public static void showDarkDialog(Context context, String msg, boolean cancelable) {
        showDialog(context, msg, cancelable, true);
    }

    /**
     * Dismisses and cancels the dialog only if it is showing, but clears the field either way, so
     * a second call finds nothing to close.
     */
    public static void dismissDialog() {
        try {
            if (baseDialog != null &&baseDialog.isShowing()) {
                    baseDialog.dismiss();
                    baseDialog.cancel();
            }
            baseDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Static helpers for view and resource work: converting between dp, sp and pixels, loading
 * drawables with bounds, detecting image type from a URL, looking up process names, parsing
 * numbers safely and checking collections. Methods without a Context parameter go through
 * getResources, which uses the SDK's global context, so that context must be set before they are
 * called. dpToPx and spToPx first look for a dimension resource named after the truncated value in
 * the app package, and fall back to density scaling when none is found.
 */
package com.galnevex.businesssdk.player.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galnevex.businesssdk.BusinessSDK;

import java.util.Collection;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class CommonUtils {


    public static void closeInputMethod(EditText editText) {
        InputMethodManager inputMethodManager
                = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }
    }

    public static int dp2Px(float dpValue) {
        // Rounds half up for positive values: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        // Negative results are truncated toward zero.
        float scaleDensity = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scaleDensity + 0.5f);
    }

    @SuppressLint("DiscouragedApi")
    public static int dpToPx(float dp) {
        float density = 0f;
        // The fraction is dropped only for the resource lookup: 0.7 dp truncates to 0 and returns
        // 0 without scaling, while 12.5 dp looks up dp_12.
        int value = (int) dp;
        if (value == 0) {
            return 0;
        } else if (value > 0) {
            try {
                // getIdentifier returns 0 when no such resource exists, so getDimension throws and
                // the empty catch falls through to density scaling; getDimension already returns
                // pixels.
                int resourceId = getResources().getIdentifier(
                        "dp_" + value, "dimen", BusinessSDK.Companion.getContext().getPackageName());
                density = getResources().getDimension(resourceId);
                return (int) density;
            } catch (Exception e) {
            }
        }
        density = getResources().getDisplayMetrics().density;
        // Reached for negative input or a missing resource; for example, -4 dp at density 3 gives
        // -12 + 0.5 = -11.5, cast to -11.
        return (int) (dp * density + 0.5f);
    }


    public static Drawable getDrawable(int id) {
        Drawable drawable = getResources().getDrawable(id);
        // Bounds are set to the intrinsic size so the drawable has a drawing area without further
        // setup.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }


    public static String getImageTypeFromUrl(String url) {
        if (url == null || url.isEmpty()) {
            return "Unknown";
        }
        // Query and fragment are cut off and the text is lowercased before the extension check, so
        // "a/b.PNG?x=1#top" becomes "a/b.png" and returns "Image"; any extension not listed
        // returns "Unknown".
        url = url.split("\\?")[0].split("#")[0].toLowerCase();

        if (url.endsWith(".gif")) {
            return "GIF";
        } else if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".bmp")) {
            return "Image";
        } else {
            return "Unknown";
        }
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Scans the running processes linearly for the pid, and returns null when the list is null
        // or empty or has no match.
        if (processes != null && !processes.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                } else {
                    continue;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private static Resources getResources() {
        return BusinessSDK.Companion.getContext().getResources();
    }


    /**
     * Null, non-numeric or out-of-range text such as "2147483648" gives 0, so it cannot be told
     * apart from a real "0"; parseInt does not trim, so " 5" also gives 0.
     */
    public static int getSafeInteger(String value) {
        try {
            if (value == null) {
                return 0;
            }
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }


    /**
     * Same rules as getSafeInteger, applied to the long range.
     */
    public static long getSafeLong(String value) {
        try {
            if (value == null) {
                return 0L;
            }
            return Long.parseLong(value);
        } catch (NumberFormatException ex) {
            return 0L;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNullOrEmpty(Collection c) {
        return c == null || c.isEmpty();
    }


    public static int px2Dip(Context context, float pxValue) {
        // Divides by density and rounds: 30 px at density 2.75 gives 10.9 + 0.5 = 11.4, cast to
        // 11.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Same lookup and fallback as dpToPx, but using sp_ resources; the fallback scales by display
     * density.
     */
    @SuppressLint("DiscouragedApi")
    public static int spToPx(float sp) {
        float density = 0f;
        int value = (int) sp;
        if (value == 0) {
            return 0;
        } else if (value > 0) {
            try {
                int resourceId = getResources().getIdentifier(
                        "sp_" + value, "dimen", BusinessSDK.Companion.getContext().getPackageName());
                density = getResources().getDimension(resourceId);
                return (int) density;
            } catch (Exception e) {
            }
        }
        density = getResources().getDisplayMetrics().density;
        return (int) (sp * density + 0.5f);
    }

}

package com.melnetor.radioplayer.baselibrary.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸、状态栏高度与 dp / px 换算。
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static DisplayMetrics getDisplayMetrics() {
        return ApplicationUtils.getContext().getResources().getDisplayMetrics();
    }

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight() {
        Context context = ApplicationUtils.getContext();
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 屏幕真实像素尺寸：[0] 宽，[1] 高
     */
    public static int[] getScreenPixelSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dip2px(float dpValue) {
        return dip2px(ApplicationUtils.getContext(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

package com.melnetor.radioplayer.baselibrary.toast;

import android.graphics.Color;
import android.view.Gravity;

import com.hjq.toast.IToastStyle;

/**
 * 应用统一的 Toast 样式：屏幕居中，半透明黑底白字圆角。
 */
public class ToastCustomStyle implements IToastStyle {

    public int getGravity() {
        return Gravity.CENTER;
    }

    public int getXOffset() {
        return 0;
    }

    public int getYOffset() {
        return 0;
    }

    public int getZ() {
        return 30;
    }

    public int getCornerRadius() {
        return 8;
    }

    public int getBackgroundColor() {
        return Color.parseColor("#CC000000");
    }

    public int getTextColor() {
        return Color.WHITE;
    }

    public float getTextSize() {
        return 14;
    }

    public int getMaxLines() {
        return 3;
    }

    public int getPaddingLeft() {
        return 24;
    }

    public int getPaddingTop() {
        return 12;
    }

    public int getPaddingRight() {
        return 24;
    }

    public int getPaddingBottom() {
        return 12;
    }
}

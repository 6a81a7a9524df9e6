// Stand-in for ToastUtils (com.hjq.toast, not served by any registry): the look of the toasts,
// as ToastCustomStyle supplies it (sizes in dp, text size in sp).
package com.hjq.toast;

public interface IToastStyle {
    int getGravity();

    int getXOffset();

    int getYOffset();

    int getZ();

    int getCornerRadius();

    int getBackgroundColor();

    int getTextColor();

    float getTextSize();

    int getMaxLines();

    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();
}

package com.melnetor.radioplayer.baselibrary.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow that dims the screen behind it while it shows. The dim layer covers the whole
 * screen, or only the part below a view given to darkBelow, so that view stays bright.
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    private int mDarkStyle = -1;
    private int mDarkColor = 0x99000000;
    private View mDarkBelowView;

    private View mDarkView;
    private WindowManager mWindowManager;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * The window animation of the dim layer; -1 for none.
     */
    public void setDarkStyle(int style) {
        mDarkStyle = style;
    }

    public void setDarkColor(int color) {
        mDarkColor = color;
    }

    /**
     * Dims the whole screen again.
     */
    public void resetDarkPosition() {
        mDarkBelowView = null;
    }

    /**
     * Dims only below the bottom of view, as it is placed when the popup shows.
     */
    public void darkBelow(View view) {
        mDarkBelowView = view;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        showDark(anchor);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        showDark(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showDark(parent);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        removeDark();
        super.dismiss();
    }

    private void showDark(View anchor) {
        if (isShowing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        removeDark();
        Context context = anchor.getContext();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager == null) {
            return;
        }
        int top = 0;
        if (mDarkBelowView != null) {
            int[] location = new int[2];
            mDarkBelowView.getLocationOnScreen(location);
            top = location[1] + mDarkBelowView.getHeight();
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = anchor.getWindowToken();
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = top;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = context.getResources().getDisplayMetrics().heightPixels - top;
        if (mDarkStyle != -1) {
            params.windowAnimations = mDarkStyle;
        }
        mDarkView = new View(context);
        mDarkView.setBackgroundColor(mDarkColor);
        mWindowManager.addView(mDarkView, params);
    }

    private void removeDark() {
        if (mDarkView != null && mWindowManager != null) {
            try {
                mWindowManager.removeViewImmediate(mDarkView);
            } catch (IllegalArgumentException ignored) {
                // the window went away with its activity
            }
        }
        mDarkView = null;
    }
}

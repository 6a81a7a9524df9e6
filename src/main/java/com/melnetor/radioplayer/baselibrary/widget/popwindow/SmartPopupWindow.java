package com.melnetor.radioplayer.baselibrary.widget.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow placed relative to an anchor view: above, below, beside or aligned with it, see
 * showAtAnchorView. Built with {@link Builder}.
 */
public class SmartPopupWindow extends PopupWindow {

    /** Vertical positions for showAtAnchorView. */
    public static final int VERTICAL_CENTER = 0;
    public static final int VERTICAL_ABOVE = 1;
    public static final int VERTICAL_BELOW = 2;
    public static final int VERTICAL_ALIGN_TOP = 3;
    public static final int VERTICAL_ALIGN_BOTTOM = 4;

    /** Horizontal positions for showAtAnchorView. */
    public static final int HORIZONTAL_CENTER = 0;
    public static final int HORIZONTAL_LEFT = 1;
    public static final int HORIZONTAL_RIGHT = 2;
    public static final int HORIZONTAL_ALIGN_LEFT = 3;
    public static final int HORIZONTAL_ALIGN_RIGHT = 4;

    private final Activity mActivity;

    private SmartPopupWindow(Activity activity, View contentView, int width, int height) {
        super(contentView, width, height);
        mActivity = activity;
    }

    /**
     * Shows the popup next to anchor. vertPos is one of the VERTICAL_ constants (1 above the
     * anchor, 2 below it), horizPos one of the HORIZONTAL_ constants (1 left of the anchor, 2 right
     * of it). Nothing happens when the activity is finishing or the anchor is not attached.
     */
    public void showAtAnchorView(View anchor, int vertPos, int horizPos) {
        if (anchor == null || anchor.getWindowToken() == null || mActivity.isFinishing()) {
            return;
        }
        View contentView = getContentView();
        contentView.measure(makeSpec(getWidth()), makeSpec(getHeight()));
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int x = calculateX(anchor, horizPos, popupWidth);
        int y = calculateY(anchor, vertPos, popupHeight);
        PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);
    }

    private static int makeSpec(int layoutSize) {
        if (layoutSize >= 0) {
            return View.MeasureSpec.makeMeasureSpec(layoutSize, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /** Offset from the anchor's bottom edge, as showAsDropDown takes it. */
    private static int calculateY(View anchor, int vertPos, int popupHeight) {
        switch (vertPos) {
            case VERTICAL_ABOVE:
                return -(anchor.getHeight() + popupHeight);
            case VERTICAL_BELOW:
                return 0;
            case VERTICAL_ALIGN_TOP:
                return -anchor.getHeight();
            case VERTICAL_ALIGN_BOTTOM:
                return -popupHeight;
            case VERTICAL_CENTER:
            default:
                return -(anchor.getHeight() / 2 + popupHeight / 2);
        }
    }

    /** Offset from the anchor's left edge. */
    private static int calculateX(View anchor, int horizPos, int popupWidth) {
        switch (horizPos) {
            case HORIZONTAL_LEFT:
                return -popupWidth;
            case HORIZONTAL_RIGHT:
                return anchor.getWidth();
            case HORIZONTAL_ALIGN_LEFT:
                return 0;
            case HORIZONTAL_ALIGN_RIGHT:
                return anchor.getWidth() - popupWidth;
            case HORIZONTAL_CENTER:
            default:
                return (anchor.getWidth() - popupWidth) / 2;
        }
    }

    public static class Builder {

        private final Activity mActivity;
        private final View mContentView;
        private boolean mOutsideTouchDismiss;

        private Builder(Activity activity, View contentView) {
            mActivity = activity;
            mContentView = contentView;
        }

        public static Builder build(Activity activity, View contentView) {
            return new Builder(activity, contentView);
        }

        /**
         * Whether a touch outside the popup (or the back key) closes it.
         */
        public Builder setOutsideTouchDismiss(boolean dismiss) {
            mOutsideTouchDismiss = dismiss;
            return this;
        }

        public SmartPopupWindow createPopupWindow() {
            SmartPopupWindow window = new SmartPopupWindow(mActivity, mContentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (mOutsideTouchDismiss) {
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                // a background is what lets touches outside reach the dismiss handling
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return window;
        }
    }
}

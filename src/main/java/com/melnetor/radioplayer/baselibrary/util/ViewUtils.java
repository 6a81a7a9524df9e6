/*
 * Static helpers for views: converting dp to pixels, finding which RecyclerView child covers the
 * list's horizontal or vertical midline, clearing background drawable callbacks through a view
 * tree, applying paired activity transition animations, and testing a screen point against a
 * view's bounds. The four center finders scan children in child index order and hand the geometry
 * test to isChildInCenterX or isChildInCenterY. Those tests compare on-screen coordinates, so the
 * result follows the children's current scrolled positions. No state is kept between calls.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melnetor.radioplayer.baselibrary.R;

public class ViewUtils {
    /**
     * Uses the system-wide display metrics rather than those of a particular context. For example,
     * a density of 2.0 turns 16dp into 32.0 pixels.
     */
    public static float dpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Returns the first attached child, in child index order, whose horizontal span covers the
     * list's midline. Returns null when there are no children or when the midline falls where no
     * child covers it.
     */
    public static View getCenterXChild(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount <= 0) {
            return null;
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (isChildInCenterX(recyclerView, childAt)) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * Runs the same scan as getCenterXChild but returns the adapter position. It returns 0 with no
     * children and the child count when no child covers the midline. getChildAdapterPosition
     * itself can return RecyclerView.NO_POSITION (-1) for a child whose adapter data is pending.
     */
    public static int getCenterXChildPosition(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount <= 0) {
            return childCount;
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (isChildInCenterX(recyclerView, childAt)) {
                return recyclerView.getChildAdapterPosition(childAt);
            }
        }
        return childCount;
    }

    /**
     * Vertical counterpart of getCenterXChild, testing each child against the list's vertical
     * midline.
     */
    public static View getCenterYChild(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount <= 0) {
            return null;
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (isChildInCenterY(recyclerView, childAt)) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * Vertical counterpart of getCenterXChildPosition, with the same 0 and child-count results
     * when nothing matches.
     */
    public static int getCenterYChildPosition(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount <= 0) {
            return childCount;
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (isChildInCenterY(recyclerView, childAt)) {
                return recyclerView.getChildAdapterPosition(childAt);
            }
        }
        return childCount;
    }

    public static boolean isChildInCenterX(RecyclerView recyclerView, View view) {
        int childCount = recyclerView.getChildCount();
        int[] location = new int[2];
        int[] location1 = new int[2];

        recyclerView.getLocationOnScreen(location);
        // Midline in screen pixels, and integer division drops the half pixel. For example, a list
        // at x=100 with width 401 gives 300.
        int center = location[0] + (recyclerView.getWidth() / 2);

        // A list with no attached children yields false even when the given view would cover the
        // midline.
        if (childCount > 0) {
            view.getLocationOnScreen(location1);
            // Both edges are inclusive. With center 300, a child at left 250 with width 50 matches
            // because its right edge lands exactly on 300, and a neighbour starting at 300 would
            // match too; the finders then return whichever comes first in child order.
            if (location1[0] <= center && (location1[0] + view.getWidth()) >= center) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChildInCenterY(RecyclerView recyclerView, View view) {
        int childCount = recyclerView.getChildCount();
        int[] location = new int[2];
        int[] location1 = new int[2];

        recyclerView.getLocationOnScreen(location);
        // The vertical midline uses the top coordinate and the list height, with the same
        // inclusive edge test below.
        int center = location[1] + (recyclerView.getHeight() / 2);

        if (childCount > 0) {
            view.getLocationOnScreen(location1);
            if (location1[1] <= center && (location1[1] + view.getHeight()) >= center) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the tree depth first, clearing each background's callback so the drawable no longer
     * points back to its view. Each group is emptied only after its children have been visited,
     * since removing first would leave nothing to recurse into.
     */
    public static void unbindDrawables(View v) {
        if (v == null) {
            return;
        }
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException,
        // so its children are neither visited nor removed.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) v).getChildAt(i));
            }
            ((ViewGroup) v).removeAllViews();
        }
    }

    /**
     * 页面切换动画
     */
    public static void startActivityTransition(Activity activity) {
        // overridePendingTransition only takes effect when called right after startActivity or
        // finish, so these helpers must be invoked immediately after that call.
        activity.overridePendingTransition(R.anim.i_slide_in_left,
                R.anim.i_slide_out_left);
    }

    public static void finishActivityTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.i_slide_in_right,
                R.anim.i_slide_out_right);
    }

    public static void startActivityXTS(Activity activity) {
        activity.overridePendingTransition(R.anim.push_up_in,
                R.anim.push_up_out);
    }

    public static void finishActivitySTX(Activity activity) {
        activity.overridePendingTransition(R.anim.push_down_in,
                R.anim.push_down_out);
    }

    /**
     * x and y must be screen coordinates, such as MotionEvent raw values, because they are
     * compared against getLocationOnScreen. Measured size is used, so an unmeasured view matches
     * only its top-left point. Edges are inclusive: a view at (10,20) measuring 100x50 accepts
     * (110,70) but not (111,70).
     */
    public static boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }
}

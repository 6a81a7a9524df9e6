package com.melnetor.radioplayer.baselibrary.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出 / 收起：根布局可见区域变小超过屏幕高度 1/4 视为键盘弹出。
 * 回调键盘高度，以及 anchorView 底部被键盘遮住的距离（viewOffset，未遮住为 0）。
 */
public class SoftInputUtil {

    private boolean isSoftInputShowing = false;
    private int softInputHeight = 0;

    public interface ISoftInputChanged {
        void onChanged(boolean isSoftInputShow, int softInputHeight, int viewOffset);
    }

    public void attachSoftInput(final View anchorView, final ISoftInputChanged listener) {
        if (anchorView == null || listener == null) {
            return;
        }
        final View rootView = anchorView.getRootView();
        if (rootView == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootHeight = rootView.getHeight();
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int keyboardHeight = rootHeight - rect.bottom;
                boolean show = keyboardHeight > rootHeight / 4;
                if (show == isSoftInputShowing && (!show || keyboardHeight == softInputHeight)) {
                    return;
                }
                isSoftInputShowing = show;
                softInputHeight = show ? keyboardHeight : 0;
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                int anchorBottom = location[1] + anchorView.getHeight();
                int offset = show ? Math.max(0, anchorBottom - rect.bottom) : 0;
                listener.onChanged(show, softInputHeight, offset);
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}

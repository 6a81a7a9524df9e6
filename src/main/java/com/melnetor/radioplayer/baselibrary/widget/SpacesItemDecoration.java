package com.melnetor.radioplayer.baselibrary.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项间距：默认每项四周留 space / 2（网格）；spanCount 为 1 时只在项之间留 space（竖直列表）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    public SpacesItemDecoration(int space) {
        this(space, 0);
    }

    public SpacesItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (spanCount == 1) {
            outRect.top = position == 0 ? 0 : space;
            return;
        }
        int columns = spanCount;
        if (columns <= 0) {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            columns = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        }
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
        if (position < columns) {
            outRect.top = space;
        }
    }
}

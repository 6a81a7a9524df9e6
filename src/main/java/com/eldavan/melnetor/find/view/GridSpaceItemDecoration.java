package com.eldavan.melnetor.find.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//两列网格：外侧留 padding，两列之间各留 space
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mPadding;
    private int mSpace;

    public GridSpaceItemDecoration(int padding, int space) {
        mPadding = padding;
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position % 2 == 0) {
            outRect.left = mPadding;
            outRect.right = mSpace;
        } else {
            outRect.left = mSpace;
            outRect.right = mPadding;
        }
    }
}

package com.eldavan.melnetor.find.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//三列网格：列间和两侧的间距都是 space，每行下方留 bottom
public class GridSpaceThreeItemDecoration extends RecyclerView.ItemDecoration {
    private int mBottom;
    private int mSpace;

    public GridSpaceThreeItemDecoration(int bottom, int space) {
        mBottom = bottom;
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = parent.getChildAdapterPosition(view) % 3;
        outRect.left = mSpace - column * mSpace / 3;
        outRect.right = (column + 1) * mSpace / 3;
        outRect.bottom = mBottom;
    }
}

package com.eldavan.melnetor.find.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//四列网格：两侧不留白，每个列间两边各留 space，每行下方留 bottom
public class GridSpaceFourItemDecoration extends RecyclerView.ItemDecoration {
    private int mBottom;
    private int mSpace;

    public GridSpaceFourItemDecoration(int bottom, int space) {
        mBottom = bottom;
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = parent.getChildAdapterPosition(view) % 4;
        outRect.left = column == 0 ? 0 : mSpace;
        outRect.right = column == 3 ? 0 : mSpace;
        outRect.bottom = mBottom;
    }
}

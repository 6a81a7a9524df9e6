package com.eldavan.melnetor.find.view.pinnedview;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//把第一个可见项之前最近的吸顶项画在列表顶部，下一个吸顶项到达时把它顶上去
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private RecyclerView.ViewHolder mHeaderHolder;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) {
            return;
        }
        PinnedHeaderAdapter pinnedAdapter = (PinnedHeaderAdapter) adapter;
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = RecyclerView.NO_POSITION;
        for (int i = firstPosition; i >= 0; i--) {
            if (pinnedAdapter.isPinnedPosition(i)) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int viewType = adapter.getItemViewType(headerPosition);
        if (mHeaderHolder == null || mHeaderHolder.getItemViewType() != viewType) {
            mHeaderHolder = adapter.createViewHolder(parent, viewType);
        }
        adapter.bindViewHolder(mHeaderHolder, headerPosition);
        View header = mHeaderHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && pinnedAdapter.isPinnedPosition(position)) {
                if (child.getTop() < header.getMeasuredHeight()) {
                    offset = child.getTop() - header.getMeasuredHeight();
                }
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), offset);
        header.draw(c);
        c.restore();
    }
}

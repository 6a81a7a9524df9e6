package com.eldavan.melnetor.login.utils;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;

/**
 * 给RecyclerView的内容加圆角：绘制子项前按RecyclerView的大小裁剪出圆角区域
 */
public class RecyclerViewCornerRadius extends RecyclerView.ItemDecoration {

    private RecyclerView mRecyclerView;
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();

    private int mTopLeftRadius;
    private int mTopRightRadius;
    private int mBottomLeftRadius;
    private int mBottomRightRadius;

    public RecyclerViewCornerRadius(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * 四个角的半径，单位px
     */
    public void setCornerRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        mTopLeftRadius = topLeft;
        mTopRightRadius = topRight;
        mBottomLeftRadius = bottomLeft;
        mBottomRightRadius = bottomRight;
        if (mRecyclerView != null) {
            mRecyclerView.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        mRect.set(0, 0, parent.getWidth(), parent.getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, new float[]{
                mTopLeftRadius, mTopLeftRadius,
                mTopRightRadius, mTopRightRadius,
                mBottomRightRadius, mBottomRightRadius,
                mBottomLeftRadius, mBottomLeftRadius
        }, Path.Direction.CW);
        // 裁剪在本次绘制中一直有效，随后绘制的子项都在圆角区域内
        c.clipPath(mPath);
    }
}

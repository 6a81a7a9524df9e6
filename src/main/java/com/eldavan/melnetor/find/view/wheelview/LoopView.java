package com.eldavan.melnetor.find.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 循环滚轮选择器：上下拖动切换选中项（首尾相接），抬手时通过 LoopScrollListener 回调选中下标。
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<String> mDataList = new ArrayList<>();
    private int mSelected;
    private float mDownY;
    private LoopScrollListener mListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 16);
    }

    public void setLoopListener(LoopScrollListener listener) {
        mListener = listener;
    }

    public void setDataList(ArrayList<String> list) {
        mDataList = list;
        if (mSelected >= mDataList.size()) mSelected = Math.max(0, mDataList.size() - 1);
        invalidate();
    }

    public void setInitPosition(int position) {
        mSelected = mDataList.isEmpty() ? 0 : Math.max(0, Math.min(position, mDataList.size() - 1));
        invalidate();
    }

    private float itemHeight() {
        return mPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mDataList.size();
        if (size == 0) return;
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = ((mSelected + i) % size + size) % size;
            mPaint.setColor(i == 0 ? Color.parseColor("#353535") : Color.parseColor("#999999"));
            canvas.drawText(mDataList.get(index), getWidth() / 2f, centerY + i * itemHeight() + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = mDataList.size();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int steps = (int) ((mDownY - event.getY()) / itemHeight());
                if (steps != 0 && size > 0) {
                    mSelected = ((mSelected + steps) % size + size) % size;
                    mDownY -= steps * itemHeight();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null && size > 0) mListener.onItemSelect(mSelected);
                return true;
        }
        return super.onTouchEvent(event);
    }
}

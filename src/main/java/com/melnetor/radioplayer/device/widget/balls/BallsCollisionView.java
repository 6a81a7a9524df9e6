package com.melnetor.radioplayer.device.widget.balls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 气泡选择：气泡按三行错位排开，互不重叠；排不下时回调 onMeasureError，点中气泡回调其序号。
 */
public class BallsCollisionView extends View {

    public interface OnItemClickListener {
        void onClick(int realPosition);

        void onMeasureError();
    }

    private int radius = 100;
    private int ballCount;
    private List<BallBitmap> bitmapList = new ArrayList<>();
    private final List<RectF> ballRects = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BallsCollisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius / 2;
    }

    public void setBallCount(int ballCount) {
        this.ballCount = ballCount;
    }

    public void setBitmapList(List<BallBitmap> bitmapList) {
        this.bitmapList = bitmapList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void retryDraw() {
        ballRects.clear();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ballRects.clear();
    }

    /**
     * 第 i 个气泡放在第 i/3 列、第 i%3 行，奇数列下移半个气泡
     */
    private boolean layoutBalls() {
        ballRects.clear();
        int count = Math.min(ballCount, bitmapList.size());
        float step = radius * 2f;
        for (int i = 0; i < count; i++) {
            float left = (i / 3) * step;
            float top = (i % 3) * step + ((i / 3) % 2 == 1 ? radius : 0);
            RectF rect = new RectF(left, top, left + step, top + step);
            if (rect.right > getWidth() || rect.bottom > getHeight()) {
                ballRects.clear();
                return false;
            }
            ballRects.add(rect);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ballRects.isEmpty() && ballCount > 0 && !layoutBalls()) {
            if (onItemClickListener != null) {
                onItemClickListener.onMeasureError();
            }
            return;
        }
        for (int i = 0; i < ballRects.size(); i++) {
            canvas.drawBitmap(bitmapList.get(i).getBitmap(), null, ballRects.get(i), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < ballRects.size(); i++) {
                RectF rect = ballRects.get(i);
                float dx = event.getX() - rect.centerX();
                float dy = event.getY() - rect.centerY();
                if (dx * dx + dy * dy <= radius * radius && onItemClickListener != null) {
                    onItemClickListener.onClick(i);
                    return true;
                }
            }
        }
        return true;
    }
}

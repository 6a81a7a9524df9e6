package com.eldavan.melnetor.find.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 旋转解锁的转盘：手指绕圆心转动，角度在 0 到 180 之间，转动中回调 change，抬手时回调 actionOver。
 */
public class ExitControlView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mAngle;
    private float mLastTouchAngle;
    private OnTempChangeListener mListener;

    public ExitControlView(Context context) {
        this(context, null);
    }

    public ExitControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(8);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#6547A3"));
    }

    public void setOnTempChangeListener(OnTempChangeListener listener) {
        mListener = listener;
    }

    public void setAngle(float angle) {
        mAngle = Math.max(0, Math.min(180, angle));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - mPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, r, mPaint);
        canvas.save();
        canvas.rotate(mAngle, cx, cy);
        canvas.drawLine(cx, cy, cx, cy - r, mPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchAngle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchAngle = touchAngle;
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = touchAngle - mLastTouchAngle;
                if (delta > 180) delta -= 360;
                if (delta < -180) delta += 360;
                mLastTouchAngle = touchAngle;
                setAngle(mAngle + delta);
                if (mListener != null) mListener.change(mAngle);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) mListener.actionOver(mAngle);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTempChangeListener {
        void change(float temp);

        void actionOver(float temp);
    }
}

package com.melnetor.radioplayer.baselibrary.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 让 View 跟随手指拖动（限制在父布局内），拖动结束回调 OnMoveOver；没有拖动时不消费事件，点击照常生效。
 */
public class FloatViewTouchListener implements View.OnTouchListener {

    private float mDownRawX;
    private float mDownRawY;
    private float mStartX;
    private float mStartY;
    private boolean isMoved;
    private OnMoveOver mOnMoveOver;

    public interface OnMoveOver {
        void onMoveOver();
    }

    public void setOnMoveOver(OnMoveOver onMoveOver) {
        mOnMoveOver = onMoveOver;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = v.getX();
                mStartY = v.getY();
                isMoved = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (!isMoved && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    return false;
                }
                isMoved = true;
                float x = mStartX + dx;
                float y = mStartY + dy;
                if (v.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) v.getParent();
                    x = Math.max(0, Math.min(x, parent.getWidth() - v.getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - v.getHeight()));
                }
                v.setX(x);
                v.setY(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoved) {
                    isMoved = false;
                    if (mOnMoveOver != null) {
                        mOnMoveOver.onMoveOver();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}

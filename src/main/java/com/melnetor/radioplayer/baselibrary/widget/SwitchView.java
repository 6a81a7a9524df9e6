package com.melnetor.radioplayer.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件：圆角轨道加圆形滑块。
 * 点击时若设置了 OnStateChangedListener，只回调 toggleToOn / toggleToOff，由调用方决定是否
 * setOpened（例如请求成功后再切换）；没有监听时直接切换状态。
 */
public class SwitchView extends View {

    private static final int COLOR_ON = Color.parseColor("#4BD763");
    private static final int COLOR_OFF = Color.parseColor("#E3E3E3");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private boolean isOpened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            if (listener != null) {
                if (isOpened) {
                    listener.toggleToOff(SwitchView.this);
                } else {
                    listener.toggleToOn(SwitchView.this);
                }
            } else {
                setOpened(!isOpened);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (44 * density), widthMeasureSpec);
        int height = resolveSize((int) (26 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        paint.setColor(isOpened ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = height * 0.08f;
        float thumbRadius = radius - inset;
        float cx = isOpened ? width - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        if (isOpened != opened) {
            isOpened = opened;
            invalidate();
        }
    }

    /**
     * 切换到指定状态（与 setOpened 相同，保留给调用方表达“执行切换”的语义）
     */
    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}

/*
 * Holds one drawable, hit-testable bar: a rectangle with a normal and a pressed colour, a position
 * index and an optional SleepDetailBean. draw fills the rectangle using the supplied Paint,
 * choosing the pressed colour while isChecked is true. contains and containsX let a caller find
 * the bar under a touch point.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepDetailBean;

public class SleepRectangle {
    private Rect rect;

    int pressedColor;
    int nomalColor;

    /**
     * This Paint is recoloured on every draw, so when one instance is shared by several
     * rectangles, its colour is whichever rectangle drew last.
     */
    private Paint paint;

    private int position;

    private SleepDetailBean detailBean;

    /**
     * Callers in this package set this field directly, since it has no accessor.
     */
    boolean isChecked;

    public SleepRectangle(Rect rect,int nomalColor, int pressedColor, Paint paint, int position) {
        this.rect = rect;

        this.nomalColor=nomalColor;
        this.pressedColor = pressedColor;
        this.paint = paint;
        this.position = position;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public int getNomalColor() {
        return nomalColor;
    }

    public void setNomalColor(int nomalColor) {
        this.nomalColor = nomalColor;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    public void setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public SleepDetailBean getDetailBean() {
        return detailBean;
    }

    public void setDetailBean(SleepDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public void draw(Canvas canvas) {
        int color = this.isChecked ?  pressedColor : nomalColor ;
        paint.setColor(color);
        canvas.drawRect(rect,  paint);
    }

    /**
     * Rect.contains includes the left and top edges but excludes the right and bottom, and an
     * empty rect contains no point.
     */
    public boolean contains(int x, int y) {
        return this.rect.contains(x, y);
    }

    /**
     * Tests only the horizontal span with the same half-open rule, so a touch above or below the
     * bar still matches its column. For example, a rect from 10 to 20 matches x from 10 through
     * 19.
     */
    public boolean containsX(int x) {
        return x>=rect.left && x<rect.right;
    }
}

/*
 * Draws a gray dot animation driven by a pull percent. Up to 0.5, a single circle grows from
 * nothing to full size. Past 0.5, that circle shrinks to half size while two half-size circles
 * slide out to either side. setPercent redraws only when the value changes.
 */
package com.melnetor.radioplayer.device.widget.pullextend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ExpendPoint extends View{

    float maxRadius = 15;
    boolean maxRadiusSet;
    float maxDist = 60;
    float percent;
    Paint mPaint;

    public ExpendPoint(Context context) {
        this(context, null);
    }

    public ExpendPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpendPoint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GRAY);
    }

    /**
     * The int is kept as a float, and the flag stops onDraw from replacing it with half the
     * height.
     */
    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
        this.maxRadiusSet = true;
    }

    public void setMaxDist(float maxDist) {
        this.maxDist = maxDist;
    }

    public void setPercent(float percent){
        if(percent != this.percent){
            this.percent = percent;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unless setMaxRadius was called, maxRadius follows half the height on each draw.
        if (!maxRadiusSet) {
            maxRadius = getHeight() / 2F;
        }
        float x = getWidth() / 2F;
        float y = getHeight() / 2F;

        if(percent <= 0.5F){
            mPaint.setAlpha(255);
            canvas.drawCircle(x, y, percent * 2 * maxRadius, mPaint);
        }else {
            // Maps 0.5..1 onto 0..1. For example, percent 0.75 with maxRadius 15 and maxDist 60
            // gives realPercent 0.5, a center circle of radius 11.25, and side circles of radius
            // 7.5 placed 30 px either side.
            float realPercent = (percent - 0.5F) / 0.5F;
            canvas.drawCircle(x, y, maxRadius - maxRadius / 2 * realPercent, mPaint);
            canvas.drawCircle(x - realPercent * maxDist , y, maxRadius / 2, mPaint);
            canvas.drawCircle(x + realPercent * maxDist , y, maxRadius / 2, mPaint);
        }
    }
}

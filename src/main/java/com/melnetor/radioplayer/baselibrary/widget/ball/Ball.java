package com.melnetor.radioplayer.baselibrary.widget.ball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One ball of {@link ChannelInitBallsCollisionView}: a bitmap drawn in the square around its
 * center, scaled to the ball's diameter.
 */
public class Ball {

    public float radius;

    public float centerX;

    public float centerY;

    public Bitmap bitmap;

    private final int position;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private final RectF dst = new RectF();

    public Ball(float radius, float centerX, float centerY, Bitmap bitmap, int position) {
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        this.bitmap = bitmap;
        this.position = position;
        reDraw();
    }

    public int getPosition() {
        return position;
    }

    /**
     * Recomputes the target square after the bitmap or the radius changed.
     */
    public void reDraw() {
        dst.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}

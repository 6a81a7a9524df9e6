// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no Maven registry serves:
// a small own chart that draws bars, lines and pie slices from its data.
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/** How a bar is filled: one colour, or a gradient from the bar base to its top; corners may be rounded. */
public class Fill {

    public enum Direction {
        DOWN, UP
    }

    private final int[] mColors;
    /** Radii of the top-left, top-right, bottom-right and bottom-left corners, in pixels. */
    private final float[] mCorners = new float[4];
    private final RectF mRect = new RectF();

    public Fill(int color) {
        mColors = new int[]{color};
    }

    /** A gradient from colors[0] at the bar base to the last colour at its top. */
    public Fill(int[] colors) {
        mColors = colors;
    }

    public void setCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mCorners[0] = topLeft;
        mCorners[1] = topRight;
        mCorners[2] = bottomRight;
        mCorners[3] = bottomLeft;
    }

    /**
     * Fills the rectangle; with rounded corners the outline is built in chartPath. For UP the base
     * is at the bottom, for DOWN (inverted axis) at the top.
     */
    public void fillRect(Canvas c, Paint paint, Path chartPath, float left, float top, float right, float bottom,
                         Direction gradientDirection) {
        Shader previousShader = paint.getShader();
        int previousColor = paint.getColor();
        if (mColors.length > 1) {
            float startY = gradientDirection == Direction.DOWN ? top : bottom;
            float endY = gradientDirection == Direction.DOWN ? bottom : top;
            paint.setShader(new LinearGradient(left, startY, left, endY, mColors, null, Shader.TileMode.MIRROR));
        } else if (mColors.length == 1) {
            paint.setColor(mColors[0]);
        }
        boolean rounded = mCorners[0] > 0 || mCorners[1] > 0 || mCorners[2] > 0 || mCorners[3] > 0;
        if (rounded) {
            Path path = chartPath != null ? chartPath : new Path();
            path.reset();
            float[] radii = gradientDirection == Direction.DOWN
                    // The bar grows downwards, so its free end (the rounded one) is at the bottom.
                    ? new float[]{mCorners[3], mCorners[3], mCorners[2], mCorners[2], mCorners[1], mCorners[1], mCorners[0], mCorners[0]}
                    : new float[]{mCorners[0], mCorners[0], mCorners[1], mCorners[1], mCorners[2], mCorners[2], mCorners[3], mCorners[3]};
            mRect.set(left, Math.min(top, bottom), right, Math.max(top, bottom));
            path.addRoundRect(mRect, radii, Path.Direction.CW);
            c.drawPath(path, paint);
        } else {
            c.drawRect(left, top, right, bottom, paint);
        }
        paint.setShader(previousShader);
        paint.setColor(previousColor);
    }
}

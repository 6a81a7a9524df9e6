// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no Maven registry serves:
// a small own chart that draws bars, lines and pie slices from its data.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/** Maps values (x, y) to pixels of the content area for one axis. */
public class Transformer {
    protected final Matrix mMatrixValueToPx = new Matrix();
    private final Matrix mPixelToValue = new Matrix();
    protected ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Fits x in [xMin, xMin + deltaX] and y in [yMin, yMin + deltaY] into the content area. */
    public void prepareMatrix(float xMin, float deltaX, float yMin, float deltaY, boolean inverted) {
        float scaleX = mViewPortHandler.contentWidth() / (deltaX == 0 ? 1 : deltaX);
        float scaleY = mViewPortHandler.contentHeight() / (deltaY == 0 ? 1 : deltaY);
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xMin, -yMin);
        if (inverted) {
            mMatrixValueToPx.postScale(scaleX, scaleY);
            mMatrixValueToPx.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
        } else {
            mMatrixValueToPx.postScale(scaleX, -scaleY);
            mMatrixValueToPx.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
        }
        mMatrixValueToPx.postConcat(mViewPortHandler.getMatrixTouch());
        mMatrixValueToPx.invert(mPixelToValue);
    }

    /** Turns x, y pairs of values into pixels, in place. */
    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
    }

    public void rectValueToPixel(RectF r) {
        mMatrixValueToPx.mapRect(r);
    }

    /** Turns x, y pairs of pixels back into values, in place. */
    public void pixelsToValue(float[] pixels) {
        mPixelToValue.mapPoints(pixels);
    }
}

/*
 * Draws its image through a matrix so that the image scales to cover the padded view area. Two
 * fractions then pick which part of the overflow stays visible. By default the crop sits at the
 * left (0) horizontally and at the bottom (1) vertically. The matrix is recomputed whenever the
 * view size changes or setCropOffset is called.
 */
package com.melnetor.radioplayer.device.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 裁剪ImageView View
 */
public class CropImageView extends AppCompatImageView {

    private static final float DEFAULT_HORIZONTAL_OFFSET = 0.0F;
    private static final float DEFAULT_VERTICAL_OFFSET = 1.0F;

    private float mHorizontalOffsetPercent = DEFAULT_HORIZONTAL_OFFSET;
    private float mVerticalOffsetPercent = DEFAULT_VERTICAL_OFFSET;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The image view applies setImageMatrix only in matrix scale type, so this setting is
        // required.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The crop depends on the view size, so it is recomputed with the new dimensions.
        applyCropOffset();
    }

    /**
     * @param horizontalOffsetPercent between 0.0 and 1.0
     * @param verticalOffsetPercent   between 0.0 and 1.0
     */
    public void setCropOffset(float horizontalOffsetPercent, float verticalOffsetPercent) {
        if (mHorizontalOffsetPercent < 0F || mVerticalOffsetPercent < 0F || mHorizontalOffsetPercent > 1F || mVerticalOffsetPercent > 1F) {
            throw new IllegalArgumentException("Offset values must be a float between 0.0 and 1.0");
        }

        mHorizontalOffsetPercent = horizontalOffsetPercent;
        mVerticalOffsetPercent = verticalOffsetPercent;

        applyCropOffset();
    }

    private void applyCropOffset() {
        Matrix matrix = getImageMatrix();

        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int drawableWidth = 0;
        int drawableHeight = 0;
        if (getDrawable() != null) {
            drawableWidth = getDrawable().getIntrinsicWidth();
            drawableHeight = getDrawable().getIntrinsicHeight();
        }

        // Picks the scale that makes the image cover the view. A relatively wider drawable (dw/dh
        // > vw/vh) matches heights; otherwise widths are matched. Example: a 200x100 drawable in a
        // 100x100 view gives 200*100 > 100*100, so the ratio is 100/100 = 1.
        final float resizeRatio = drawableWidth * viewHeight > drawableHeight * viewWidth
                ? (float) viewHeight / (float) drawableHeight
                : (float) viewWidth / (float) drawableWidth;

        // The view size expressed in drawable pixels; in the example this is 100x100.
        float realViewWidth = viewWidth / resizeRatio;
        float realViewHeight = viewHeight / resizeRatio;

        // Shifts the window by a fraction of the leftover. In the example, (200-100)*0.0 = 0 shows
        // the left half, and the vertical leftover is 0.
        float horizontalOffset = (drawableWidth - realViewWidth) * mHorizontalOffsetPercent;
        float verticalOffset = (drawableHeight - realViewHeight) * mVerticalOffsetPercent;

        RectF src = new RectF(horizontalOffset, verticalOffset, horizontalOffset + realViewWidth, verticalOffset + realViewHeight);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);

        // FILL maps the source window exactly onto the view's content rectangle.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);
    }
}

/*
 * Places a pointer image along a horizontal quality bar split into four equal quarters. The isDark
 * flag is read from the XML attributes at construction and, when true, turns the four label texts
 * white. setPoint maps a score to an x translation in which each 25-point band covers one quarter
 * of the inner width. The pointer is shifted left by HALF_POINTER and the result is clamped to the
 * bar. A negative score hides the pointer.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.device.R;

public class SleepQualityBarLayout extends ConstraintLayout {

    ImageView pointerIv;

    boolean isDark = false;

    public SleepQualityBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SleepQualityBarLayout(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        // Reads the HeartRateBar styleable, so the isDark attribute is declared under that name in
        // XML. The TypedArray is recycled right after the single read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeartRateBar);
        isDark = typedArray.getBoolean(R.styleable.HeartRateBar_isDark, false);
        typedArray.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.device_sleep_quality_layout, this, true);
        pointerIv = (ImageView) findViewById(R.id.pointerIv);

        if (isDark) {
            Stream.of(R.id.labelTv1, R.id.labelTv2, R.id.labelTv3, R.id.labelTv4).forEach(i -> ((TextView) findViewById(i)).setTextColor(Color.WHITE));
        }
    }

    public static final int MIN_OFFEST = 0;

    /**
     * Subtracted from every offset so that the pointer's centre, rather than its left edge, lands
     * on the score position. It is resolved once, when the class is initialised.
     */
    public static final int HALF_POINTER = ApplicationUtils.getDimension(R.dimen.dp_5);

    /**
     * These are the upper bounds of the first three bands, and any score above 75 falls in the
     * fourth band.
     */
    public static final float[] levels = new float[]{25f, 50f, 75f};

    public void setPoint(int point) {
        // The work is posted to the view's message queue, so the measured width is read after this
        // call returns rather than during it.
        post(() -> {
            int padding = 0;
            padding = getPaddingStart() + getPaddingEnd();
            int totalWidth = getMeasuredWidth() - padding;
            // The right-most allowed offset is the inner width minus the dp_10 dimension.
            int maxValue = totalWidth - ApplicationUtils.getDimension(R.dimen.dp_10);
            // Pixel width of one quarter band.
            int value = (int) (totalWidth / 4f);
            if (point < 0) {
                pointerIv.setVisibility(GONE);
            } else {

                pointerIv.setVisibility(VISIBLE);
                float offset = 0;
                // Example with an inner width of 400: value is 100, and a score of 60 takes the
                // third branch, giving 200 + (10 / 25) * 100 = 240, minus HALF_POINTER. A score
                // past 100 keeps growing in the last branch until maxValue clamps it.
                if (point <= levels[0]) {
                    offset = point / levels[0] * value - HALF_POINTER;
                } else if (point <= levels[1]) {
                    offset = 1 * value + (point - levels[0]) / 25f * value - HALF_POINTER;
                } else if (point <= levels[2]) {
                    offset = 2 * value + (point - levels[1]) / 25f * value - HALF_POINTER;
                } else {
                    offset = 3 * value + (point - levels[2]) / 25f * value - HALF_POINTER;
                }

                if (offset < MIN_OFFEST) {
                    offset = MIN_OFFEST;
                }

                if (offset > maxValue) {
                    offset = maxValue;
                }

                pointerIv.setTranslationX(offset);
            }
        });
    }

}

/*
 * Places a pointer image over a five-band heart-rate bar. The content width is split into five
 * equal segments, and a rate is mapped linearly into the segment of its band. The result is then
 * shifted left by half the pointer so the pointer's centre marks the value. The optional isDark
 * attribute turns the five band labels white.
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

public class HeartRateBarLayout extends ConstraintLayout {
    
    public static final float levels[] = {118, 138, 158, 178, 220};
    public static final int MIN_OFFEST = 0;
    public static final int PADDING = ApplicationUtils.getDimension(R.dimen.dp_20);
    public static final int HALF_POINTER = ApplicationUtils.getDimension(R.dimen.dp_5);
    ImageView pointerIv;
    boolean isDark = false;
    
    public HeartRateBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    
    public HeartRateBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }
    
    public void initView(Context context, AttributeSet attrs) {
        // Reads isDark from the styled attributes and recycles the array before inflating, as
        // TypedArray requires.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HeartRateBar);
        isDark = array.getBoolean(R.styleable.HeartRateBar_isDark, false);
        array.recycle();
        LayoutInflater.from(getContext()).inflate(R.layout.device_test_heart_rate_layout, this, true);
        pointerIv = findViewById(R.id.pointerIv);
        if(isDark){
            Stream.of(new Integer[]{R.id.labelTv1, R.id.labelTv2, R.id.labelTv3, R.id.labelTv4, R.id.labelTv5}).forEach(value -> {
                TextView textView = findViewById(value);
                textView.setTextColor(Color.WHITE);
            });
        }
    }
    
    public void setRate(int rate) {
        // Posted so getMeasuredWidth reflects a finished layout; a rate set before the first
        // layout would otherwise be placed on a zero width.
        post(() -> {
            int width = getMeasuredWidth();
            int contentWidth = width - getPaddingStart() - getPaddingEnd();
            // Position used for rates above 220: 10 dp short of the right content edge.
            int offest = contentWidth - MIN_OFFEST;
            offest -= ApplicationUtils.getDimension(R.dimen.dp_10);
            // Example: a 500 px content width gives 100 px segments; a rate of 148 lies in the
            // third band, so x = 200 + (10 / 20) * 100 = 250 px, minus HALF_POINTER.
            int segement = (int) (contentWidth / 5f);
            // A negative rate hides the pointer; a rate of 0 still shows it at the left edge.
            if (rate < 0) {
                pointerIv.setVisibility(GONE);
            } else {
                pointerIv.setVisibility(VISIBLE);
                float x = 0;
                if (rate <= levels[0]) {
                    // The first band runs from 0 to 118, so a rate of 59 lands in the middle of
                    // the first segment.
                    x = (rate / levels[0]) * segement - HALF_POINTER;
                } else if (rate <= levels[1]) {
                    x = segement + ((rate - levels[0]) / (levels[1] - levels[0])) * segement - HALF_POINTER;
                } else if (rate <= levels[2]) {
                    x = segement * 2 + ((rate - levels[1]) / (levels[2] - levels[1])) * segement - HALF_POINTER;
                } else if (rate <= levels[3]) {
                    x = segement * 3 + ((rate - levels[2]) / (levels[3] - levels[2])) * segement - HALF_POINTER;
                } else if (rate <= levels[4]) {
                    // The last band spans levels[3] to levels[4], so it reaches its right edge
                    // at 220.
                    x = segement * 4 + ((rate - levels[3]) / (levels[4] - levels[3])) * segement - HALF_POINTER;
                } else {
                    x = offest;
                }
                // Low rates give a negative x after HALF_POINTER is subtracted; the pointer is
                // held at the left edge instead.
                if (x < 0) {
                    x = 0;
                }
                pointerIv.setTranslationX(x);
            }
        });
    }
}

/*
 * Draws a day's sleep as a stepped bar chart with four rows, one per sleep type. Each sleep record
 * becomes a rectangle in its type's row whose width is its share of the total sleep time.
 * Rectangles are laid end to end from the left padding, so horizontal position follows list order.
 * Sizes come from the measured view, which is only known after layout, so both the constructor and
 * setSleepList defer through post when needed. getDetailByPointX maps a touch x back to its
 * record.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepDetailBean;

public class DaySleepView extends View {
    public static final String TAG = "DaySleepView";
    int colors[];
    int color0, color1, color2, color3;
    int contentWidth;
    int contentHeight;
    int itemHeight;
    List<SleepDetailBean> sleepList;
    List<SleepRectangle> rectangleList;
    Paint paint;
    int totalSleepTime;
    /**
     * Maps a sleep type code to its row, which also indexes colors; types 1, 4, 2 and 3 take rows
     * 0 to 3 from the top.
     */
    public static final Map<Integer, Integer> MAP = new HashMap<>();
    // 睡眠类型 -> 所在行(颜色)下标
    
    static {
        MAP.put(1, 0);
        MAP.put(4, 1);
        MAP.put(2, 2);
        MAP.put(3, 3);
    }
    
    public DaySleepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DaySleepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color0 = Color.parseColor("#F1B539");
        color1 = Color.parseColor("#34B6F3");
        color2 = Color.parseColor("#B277F5");
        color3 = Color.parseColor("#7726D3");
        colors = new int[]{color0, color1, color2, color3};
        rectangleList = new Vector<>();
        paint = new Paint();
        // Posted so it runs after layout, when the measured size is no longer zero.
        post(() -> {
            initSize();
        });
    }
    
    void initSize() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentWidth = width - getPaddingStart() - getPaddingEnd();
        contentHeight = height - getPaddingTop() - getPaddingBottom();
        // Four equal rows; pixels left over from the integer division stay blank at the bottom.
        itemHeight = contentHeight / 4;
    }
    
    public void setSleepList(List<SleepDetailBean> sleepList) {
        this.sleepList = sleepList;
        if (sleepList == null || sleepList.isEmpty()) {
            rectangleList.clear();
            postInvalidate();
        } else {
            // contentWidth stays 0 until initSize has run after layout, so the rectangles are
            // built later rather than with zero widths.
            if (contentWidth == 0) {
                post(() -> {
                    initSize();
                    setupData();
                });
            } else {
                setupData();
            }
        }
    }
    
    void setupData() {
        // Sums every record's total time; setupData is only reached with a non-empty list, so the
        // Optional holds a value.
        Optional<Integer> optional = Stream.of(sleepList)
                .map(value -> value.getTotalTime())
                .reduce((left, right) -> left + right);
        totalSleepTime = optional.get();
        Log.i(TAG, "睡眠总时长：" + optional.get());
        rectangleList.clear();
        for (int i = 0; i < sleepList.size(); i++) {
            SleepDetailBean value = sleepList.get(i);
            int index = MAP.get(value.getType());
            int top = index * itemHeight + getPaddingTop();
            int left = getPaddingLeft();
            // Each rectangle starts where the previous one ended, whatever its row, so the chart
            // reads as one continuous timeline.
            if (!rectangleList.isEmpty()) {
                SleepRectangle last = rectangleList.get(rectangleList.size() - 1);
                left = last.getRect().right;
            }
            // Example: with a total of 480, a record of 120 and a 1000 px content width, percent
            // is 0.25 and the rectangle is 250 px wide.
            float percent = value.getTotalTime() / (float) totalSleepTime;
            // Each width is truncated separately, so the last rectangle can end a few pixels short
            // of the right padding.
            int right = (int) (percent * contentWidth) + left;
            int bottom = top + itemHeight;
            Rect rect = new Rect(left, top, right, bottom);
            int color = colors[index];
            SleepRectangle rectangle = new SleepRectangle(rect, color, color, paint, i);
            rectangle.setDetailBean(value);
            rectangleList.add(rectangle);
        }
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(rectangleList.isEmpty()){
            return;
        }
        for (int i = 0; i < rectangleList.size(); i++) {
            SleepRectangle rectangle = rectangleList.get(i);
            rectangle.draw(canvas);
        }
    }
    
    /**
     * Returns the record of the first rectangle whose containsX accepts x, or null when nothing is
     * drawn or no rectangle matches.
     */
    public SleepDetailBean getDetailByPointX(int x) {
        if(rectangleList.isEmpty()){
            return null;
        }
        for (int i = 0; i < rectangleList.size(); i++) {
            SleepRectangle rectangle = rectangleList.get(i);
            if(rectangle.containsX(x)){
                return rectangle.getDetailBean();
            }
        }
        return null;
    }
}

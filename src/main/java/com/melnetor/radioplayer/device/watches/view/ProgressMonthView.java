/*
 * Draws a calendar month grid. Each day of the shown month gets a ring drawn with
 * mNoneProgressPaint, and days with a scheme get a progress arc drawn with mProgressPaint. The
 * scheme string is read as a percentage and turned into a sweep angle that starts at the top. Day
 * numbers choose a paint by current day, then current month, then scheme. The radius is computed
 * in onPreviewHook from the cell size and shared by the ring and the arc.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.utils.Utils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarViewDelegate;
import com.haibin.calendarview.MonthView;

public class ProgressMonthView extends MonthView {

    private Paint mProgressPaint = new Paint();
    private Paint mNoneProgressPaint = new Paint();

    private int mRadius;

    public ProgressMonthView(Context context, AttributeSet attrs) {
        super(context,attrs);

        // A delegate is built here only when the view is inflated with attributes; the
        // single-argument constructor passes null, which leaves mDelegate untouched here.
        if (attrs != null) {
            mDelegate = new CalendarViewDelegate(context, attrs);
        }

        mProgressPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        mProgressPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mProgressPaint.setStrokeWidth(dipToPx(context, 4)); //画笔宽度
        mProgressPaint.setColor(Color.parseColor("#6547A3"));  //画笔颜色
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND); //形状

        // 画笔
        mNoneProgressPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        mNoneProgressPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mNoneProgressPaint.setStrokeWidth(dipToPx(context, 4)); //画笔宽度
        mNoneProgressPaint.setColor(Color.parseColor("#1a6547A3"));  //画笔颜色

        // setup runs only when a delegate exists, and the delegate's mSelectedCalendar is replaced
        // with an empty Calendar.
        if (mDelegate != null) {
            setup(mDelegate);
            mDelegate.mSelectedCalendar = new Calendar();
        }

    }

    public ProgressMonthView(Context context) {
        this(context, null);
    }

    @Override
    protected void onPreviewHook() {
        // Half the smaller cell side minus 10 dp; e.g. a 120 by 100 px cell with 10 dp equal to 20
        // px gives 50 - 20 = 30.
        mRadius = (int) (Math.min(mItemWidth, mItemHeight) / 2 - Utils.convertDpToPixel(10));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // A selected day draws only its scheme arc and no selection marker; the false result goes
        // back to MonthView.
        if(hasScheme){
            onDrawScheme(canvas,calendar,x,y);
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Integer.parseInt throws NumberFormatException when the scheme is not a plain integer.
        int angle = getAngle(Integer.parseInt(calendar.getScheme()));
        // A start angle of -90 puts the arc's start at twelve o'clock, and a positive sweep runs
        // clockwise.
        canvas.drawArc(new RectF(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius), - 90,
                angle, false, mProgressPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        float baselineY = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;

        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

        // The ring is drawn only for days of the shown month, at the same radius as the progress
        // arc.
        if (calendar.isCurrentMonth()) {
            int cy = y + mItemHeight / 2;
            canvas.drawCircle(cx, cy, mRadius, mNoneProgressPaint);
        }


    }

    // 根据手机的分辨率从 dip 的单位 转成为 px(像素)
    private static int dipToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    private static int getAngle(int type) {
        // Maps 0 to 100 onto 0 to 360 degrees and truncates: 25 gives 90 and 33 gives 118. Values
        // above 100 sweep more than a full turn.
        return (int) (type * 3.6);
    }
}

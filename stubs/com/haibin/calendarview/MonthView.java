// Stand-in for CalendarView 3.x (com.haibin.calendarview, not served by any registry): the grid of
// one month (weeks from Sunday, with the neighbouring months' days), drawn through the subclass's
// onDrawSelected / onDrawScheme / onDrawText; a tap selects a day of the month and reports it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View implements View.OnClickListener {
    public CalendarViewDelegate mDelegate;

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected int mYear;
    protected int mMonth;
    private final List<Calendar> mItems = new ArrayList<>();
    private int mLineCount;

    private float mX;
    private float mY;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        initTextPaint(mCurMonthTextPaint, 0xFF333333, 14 * sp);
        initTextPaint(mOtherMonthTextPaint, 0xFFE1E1E1, 14 * sp);
        initTextPaint(mSchemeTextPaint, 0xFF333333, 14 * sp);
        initTextPaint(mSelectTextPaint, Color.WHITE, 14 * sp);
        initTextPaint(mCurDayTextPaint, 0xFFFF4081, 14 * sp);
        initTextPaint(mCurMonthLunarTextPaint, 0xFF999999, 10 * sp);
        initTextPaint(mSelectedLunarTextPaint, Color.WHITE, 10 * sp);
        initTextPaint(mSchemeLunarTextPaint, 0xFF999999, 10 * sp);
        initTextPaint(mCurDayLunarTextPaint, 0xFFFF4081, 10 * sp);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0x50CFCFCF);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF6574A3);
        setOnClickListener(this);
        java.util.Calendar today = java.util.Calendar.getInstance();
        mYear = today.get(java.util.Calendar.YEAR);
        mMonth = today.get(java.util.Calendar.MONTH) + 1;
    }

    private static void initTextPaint(Paint paint, int color, float size) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    protected void setup(CalendarViewDelegate delegate) {
        mDelegate = delegate;
        mItemHeight = delegate.mCalendarItemHeight;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        initMonthWithDate(mYear, mMonth);
    }

    /** Shows the given month (1-based). */
    public void initMonthWithDate(int year, int month) {
        mYear = year;
        mMonth = month;
        mItems.clear();
        java.util.Calendar c = java.util.Calendar.getInstance();
        java.util.Calendar today = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int leading = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        mLineCount = (leading + days + 6) / 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -leading);
        for (int i = 0; i < mLineCount * 7; i++) {
            Calendar day = new Calendar();
            day.setYear(c.get(java.util.Calendar.YEAR));
            day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
            day.setCurrentDay(c.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)
                    && c.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR));
            mItems.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        requestLayout();
        invalidate();
    }

    /** Redraws with the delegate's current scheme marks and selection. */
    public void update() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mLineCount * (mItemHeight > 0 ? mItemHeight : 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null || mLineCount == 0) {
            return;
        }
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = getPaddingTop() + (i / 7) * mItemHeight;
            Calendar mark = mDelegate.mSchemeDatesMap == null ? null : mDelegate.mSchemeDatesMap.get(calendar.toString());
            if (mark != null) {
                calendar.setScheme(mark.getScheme());
                calendar.setSchemeColor(mark.getSchemeColor());
            } else {
                calendar.setScheme(null);
                calendar.setSchemeColor(0);
            }
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = calendar.equals(mDelegate.mSelectedCalendar);
            boolean drawnSelected = false;
            if (isSelected) {
                drawnSelected = onDrawSelected(canvas, calendar, x, y, hasScheme);
            }
            if (hasScheme && !(isSelected && drawnSelected)) {
                mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : 0x50CFCFCF);
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mX = event.getX();
            mY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (mDelegate == null || mItemWidth <= 0 || mItemHeight <= 0) {
            return;
        }
        int column = (int) ((mX - getPaddingLeft()) / mItemWidth);
        int row = (int) ((mY - getPaddingTop()) / mItemHeight);
        int index = row * 7 + column;
        if (column < 0 || column > 6 || index < 0 || index >= mItems.size()) {
            return;
        }
        Calendar calendar = mItems.get(index);
        if (!calendar.isCurrentMonth()) {
            return;
        }
        mDelegate.mSelectedCalendar = calendar;
        if (mDelegate.mCalendarSelectListener != null) {
            mDelegate.mCalendarSelectListener.onCalendarSelect(calendar, true);
        }
        invalidate();
    }

    protected abstract void onPreviewHook();

    /** @return true when the scheme mark should not be drawn over the selection as well */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}

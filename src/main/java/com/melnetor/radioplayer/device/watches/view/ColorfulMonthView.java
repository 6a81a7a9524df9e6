/*
 * Paints month cells for the calendar view library: a selected day gets a filled circle, a day
 * with a scheme gets a slightly smaller circle, and each cell shows the day number above its lunar
 * text. The base class supplies the cell size, text baseline and paints. The circle radius is
 * computed from the cell size in onPreviewHook and read by both circle callbacks, while onDrawText
 * picks paints by selection, scheme, today and month.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.graphics.Canvas;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class ColorfulMonthView extends MonthView {
    /**
     * 自定义标记的圆的半径.
     */
    private int mRadius;
    
    public ColorfulMonthView(Context context) {
        super(context);
    }
    
    @Override
    protected void onPreviewHook() {
        // Integer division happens first: a 100 by 80 cell gives 80 / 5 = 16, then 16 * 2 = 32 px,
        // so the circle spans about 80% of the shorter side.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }
    
    
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The selected circle is 2 dp larger than the scheme circle drawn in onDrawScheme.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius + dipToPx(2), mSelectedPaint);
        return true;
    }
    
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);
    }
    
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The day number sits an eighth of the cell height above the base position and the lunar
        // text a tenth below it; with an 80 px cell that is 10 px up and 8 px down.
        int cy = y - mItemHeight / 8;
        /* 当前选中日期的背景突出显示 */
        if (isSelected) {
            /* 当天的背景突出显示 */
            if (calendar.isCurrentDay()) {
                // A selected cell uses the current-day paints when the selection is today and the
                // selection paints otherwise.
                canvas.drawText(String.valueOf(calendar.getDay()), cx,
                        mTextBaseLine + cy,
                        mCurDayTextPaint);
                
                canvas.drawText(calendar.getLunar(), cx,
                        mTextBaseLine + y + mItemHeight / 10,
                        mCurDayLunarTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx,
                        mTextBaseLine + cy,
                        mSelectTextPaint);
                
                canvas.drawText(calendar.getLunar(), cx,
                        mTextBaseLine + y + mItemHeight / 10,
                        mSelectedLunarTextPaint);
            }
        } else if (hasScheme) {
            /* 当天的背景突出显示 */
            if(calendar.isCurrentDay()){
    
                canvas.drawText(String.valueOf(calendar.getDay()), cx,
                        mTextBaseLine + cy,
                        mCurDayTextPaint);
                
                canvas.drawText(calendar.getLunar(), cx,
                        mTextBaseLine + y + mItemHeight / 10,
                        mSchemeLunarTextPaint);
            }else {
                // For a marked day that is not today, the number uses the other-month paint when
                // the cell belongs to a neighbouring month, while the lunar text keeps the scheme
                // paint.
                canvas.drawText(String.valueOf(calendar.getDay()), cx,
                        mTextBaseLine + cy,
                        calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
                
                canvas.drawText(calendar.getLunar(), cx,
                        mTextBaseLine + y + mItemHeight / 10,
                        mSchemeLunarTextPaint);
            }
        } else {
            // Plain cells pick today's paint first, then this month's, then the other-month paint;
            // lunar text has only two choices, so other-month lunar text uses the current-month
            // paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    mTextBaseLine + cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            
            canvas.drawText(calendar.getLunar(), cx,
                    mTextBaseLine + y + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint);
        }
    }
    
    private int dipToPx(float dip) {
        // Converts dp to pixels rounded to the nearest whole pixel: 2 dp at density 2.75 gives 5.5
        // + 0.5 = 6.0, cast to 6.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}

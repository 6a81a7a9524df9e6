// Stand-in for CalendarView 3.x (com.haibin.calendarview, not served by any registry):
// the state shared by a CalendarView and its month views: the selected day, the scheme marks, the
// listeners and the month view class (attribute month_view).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

public final class CalendarViewDelegate {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public Calendar mSelectedCalendar;
    public Map<String, Calendar> mSchemeDatesMap = new HashMap<>();
    public CalendarView.OnCalendarSelectListener mCalendarSelectListener;
    CalendarView.OnMonthChangeListener mMonthChangeListener;
    final String mMonthViewClassPath;
    final int mCalendarItemHeight;

    public CalendarViewDelegate(Context context, AttributeSet attrs) {
        mMonthViewClassPath = attrs == null ? null : attrs.getAttributeValue(RES_AUTO, "month_view");
        mCalendarItemHeight = (int) (56 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

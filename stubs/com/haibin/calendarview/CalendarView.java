// Stand-in for CalendarView 3.x (com.haibin.calendarview, not served by any registry): a pager of
// month views (the class named by the month_view attribute, or a plain one) from 1970 to 2100,
// opened on today's month; it reports selected days and month changes, and shows scheme marks.
package com.haibin.calendarview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class CalendarView extends FrameLayout {
    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2100;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final CalendarViewDelegate mDelegate;
    private final MonthPager mPager;
    private final int mCurYear;
    private final int mCurMonth;
    private final int mCurDay;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new CalendarViewDelegate(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        mCurYear = today.get(java.util.Calendar.YEAR);
        mCurMonth = today.get(java.util.Calendar.MONTH) + 1;
        mCurDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        mDelegate.mSelectedCalendar = day(mCurYear, mCurMonth, mCurDay);
        mPager = new MonthPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, mDelegate.mCalendarItemHeight * 6));
        mPager.setAdapter(new MonthAdapter());
        mPager.setCurrentItem(pageOf(mCurYear, mCurMonth), false);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mDelegate.mMonthChangeListener != null) {
                    mDelegate.mMonthChangeListener.onMonthChange(MIN_YEAR + position / 12, position % 12 + 1);
                }
            }
        });
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private static int pageOf(int year, int month) {
        int page = (year - MIN_YEAR) * 12 + month - 1;
        return Math.max(0, Math.min(page, (MAX_YEAR - MIN_YEAR + 1) * 12 - 1));
    }

    public int getCurYear() {
        return mCurYear;
    }

    public int getCurMonth() {
        return mCurMonth;
    }

    public int getCurDay() {
        return mCurDay;
    }

    public void setMonthViewScrollable(boolean scrollable) {
        mPager.mScrollable = scrollable;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mDelegate.mCalendarSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mDelegate.mMonthChangeListener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mDelegate.mSchemeDatesMap = schemeDates;
        updateMonthViews();
    }

    /** As scrollToCalendar(year, month, day, false). */
    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    /** Shows the month of the given day (1-based month) and selects that day. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        Calendar calendar = day(year, month, day);
        mDelegate.mSelectedCalendar = calendar;
        mPager.setCurrentItem(pageOf(year, month), smoothScroll);
        updateMonthViews();
        if (mDelegate.mCalendarSelectListener != null) {
            mDelegate.mCalendarSelectListener.onCalendarSelect(calendar, false);
        }
    }

    public void scrollToCurrent() {
        scrollToCalendar(mCurYear, mCurMonth, mCurDay, false);
    }

    private void updateMonthViews() {
        for (int i = 0; i < mPager.getChildCount(); i++) {
            View child = mPager.getChildAt(i);
            if (child instanceof MonthView) {
                ((MonthView) child).update();
            }
        }
    }

    private MonthView createMonthView() {
        if (mDelegate.mMonthViewClassPath != null) {
            try {
                Class<?> cls = Class.forName(mDelegate.mMonthViewClassPath);
                return (MonthView) cls.getConstructor(Context.class).newInstance(getContext());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("month_view: " + mDelegate.mMonthViewClassPath, e);
            }
        }
        return new DefaultMonthView(getContext());
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (MAX_YEAR - MIN_YEAR + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView view = createMonthView();
            view.setup(mDelegate);
            view.initMonthWithDate(MIN_YEAR + position / 12, position % 12 + 1);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private static class MonthPager extends ViewPager {
        boolean mScrollable = true;

        MonthPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mScrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mScrollable && super.onTouchEvent(ev);
        }
    }
}

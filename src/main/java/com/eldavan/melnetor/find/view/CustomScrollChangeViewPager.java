package com.eldavan.melnetor.find.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

//滑动时把 onScrollChanged 的位置回调出去
public class CustomScrollChangeViewPager extends ViewPager {
    private OnScrollChanged mOnScrollChanged;

    public CustomScrollChangeViewPager(Context context) {
        super(context);
    }

    public CustomScrollChangeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        mOnScrollChanged = onScrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }
}

package com.eldavan.melnetor.find.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * The tab bar of the find pages: a CommonNavigator that also tells a listener which page became
 * selected.
 */
public class CustomNavigator extends CommonNavigator {
    private IPageSelectedListener mSelectedListener;

    public CustomNavigator(Context context) {
        super(context);
    }

    public void setSelectedListener(IPageSelectedListener listener) {
        mSelectedListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (mSelectedListener != null) {
            mSelectedListener.selected(position);
        }
    }

    public interface IPageSelectedListener {
        void selected(int position);
    }
}

package com.eldavan.melnetor.find.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the fragments in the order they were added, each with its page title.
 */
public class FavoritePagerAdapter extends FindPagerAdapter {
    private final List<String> mTitles = new ArrayList<>();

    public FavoritePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragmentData(Fragment fragment, String title) {
        addFragment(fragment);
        mTitles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}

package com.eldavan.melnetor.find.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Shows the given fragments as pages, in list order; a null list shows no pages.
 */
class NormalPagerAdapter(fm: FragmentManager, private val mFragments: List<Fragment>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mFragments!![position]
    }

    override fun getCount(): Int {
        return mFragments?.size ?: 0
    }
}

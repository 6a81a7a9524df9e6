/*
 * Serves a pager its pages from one list of fragments: position n returns the n-th fragment, and
 * the page count is the list's current size.
 */
package com.eldavan.melnetor.find.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

class CommonPagerAdapter(fm: FragmentManager, private var mFragments:ArrayList<Fragment>): FragmentPagerAdapter(fm) {

    fun addFragment(fragment: Fragment){
        mFragments.add(fragment)
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

}

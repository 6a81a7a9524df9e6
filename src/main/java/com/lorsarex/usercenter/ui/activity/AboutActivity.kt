/*
 * Hosts AboutFragment inside a titled screen: the base activity's hooks supply the layout, load
 * the fragment into the container, and set the title with the right-hand title action hidden.
 * Fragment changes use a horizontal slide animation, and activity results are handed to the top
 * fragment when it is an AboutFragment.
 */
package com.lorsarex.usercenter.ui.activity

import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.fragment.AboutFragment
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class AboutActivity : BaseTitleActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.uc_about_activity
    }

    override fun initView() {
        loadRootFragment(R.id.container, AboutFragment.newInstance())
    }

    override fun initTitle() {
        tvTitle.text = getText(R.string.uc_about)
        tvRight.visibility = View.GONE
    }

    override fun initData() {
    }


    //设置fragment切换动画
    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    //把回调转发给Fragment
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The class is compared exactly, so a subclass of AboutFragment on top would not match;
        // any other top fragment falls through to the default handling.
        if (topFragment.javaClass == AboutFragment::class.java) {
            (topFragment as Fragment).onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}

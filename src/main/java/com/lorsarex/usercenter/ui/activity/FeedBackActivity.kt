/*
 * Hosts FeedBackFragment in the container below a titled bar whose right-hand text names the
 * user's own feedback. Fragment transitions use horizontal animation.
 */
package com.lorsarex.usercenter.ui.activity

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.fragment.FeedBackFragment
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class FeedBackActivity : BaseTitleActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.uc_feedback_activity
    }

    override fun initView() {
        loadRootFragment(R.id.container, FeedBackFragment.newInstance())
    }

    /**
     * Has nothing to load here.
     */
    override fun initData() {
    }

    override fun initTitle() {
        tvTitle.text = getText(R.string.uc_feedback)
        setRightText(R.string.uc_my_feebback)
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }
}

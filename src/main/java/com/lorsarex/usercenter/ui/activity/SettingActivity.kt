/*
 * Hosts the settings screens as fragments in R.id.container, starting from SettingFragment and
 * sliding horizontally between them. Because getContentLayoutResId returns that container, the
 * UCBaseActivity setContentView override pads it below the status bar. Activity results go to the
 * top fragment when it is an AccountSettingFragment.
 */
package com.lorsarex.usercenter.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.fragment.AccountSettingFragment
import com.lorsarex.usercenter.ui.fragment.SettingFragment

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class SettingActivity : UCBaseActivity() {
    override fun getContentLayoutResId(): Int {
        return R.id.container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.uc_setting_activity)
        // After recreation the fragment manager restores the existing stack, so the root is loaded
        // only on a fresh start.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.container, SettingFragment.newInstance())
        }

    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Exact class match, so subclasses fall through to default handling.
        if (getTopFragment().javaClass == AccountSettingFragment::class.java) {
            (getTopFragment() as Fragment).onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

    }
}

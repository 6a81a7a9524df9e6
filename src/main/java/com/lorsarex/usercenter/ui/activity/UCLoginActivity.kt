/*
 * Login screen whose layout hosts MainTestFragment as the root fragment of ucLoginLayour, keeping
 * the default of no status-bar padding.
 */
package com.lorsarex.usercenter.ui.activity

import android.os.Bundle

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.fragment.MainTestFragment

class UCLoginActivity : UCBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uc_login)
        loadRootFragment(R.id.ucLoginLayour, MainTestFragment.newInstance())
    }
}

/*
 * Hosts the user center and picks its root fragment. A signed-in user with a token gets
 * MineFragment, at once when MagicNet is verified or after a 3 second delay otherwise; anyone else
 * gets MainTestFragment. pendingRootLoad marks a delayed load that has not run yet, and onDestroy
 * cancels that runnable so it cannot run on a destroyed activity.
 */
package com.lorsarex.usercenter

import android.os.Bundle
import android.os.Handler
import android.view.View

import com.lorsarex.usercenter.ui.activity.UCBaseActivity
import com.lorsarex.usercenter.ui.fragment.MainTestFragment
import com.lorsarex.usercenter.ui.fragment.MineFragment
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager

import me.yokeyword.fragmentation.ISupportFragment

class UserCenterActivity : UCBaseActivity() {
    /**
     * Bound to the looper of the thread that creates the activity, which is the main thread.
     */
    private val handler = Handler()
    private var pendingRootLoad = false
    /**
     * Clears the pending flag before loading, so a later save no longer asks for a load.
     */
    private val loadMineRunnable = Runnable {
        pendingRootLoad = false
        loadRootFragment(R.id.container, MineFragment())
    }

    /**
     * Draws content behind a transparent status bar and keeps the layout stable as system bars
     * change.
     */
    override fun setTranslucentStatus() {
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_center_activity_main)

        // Load the root fragment on first creation, or when a delayed load had not run yet; otherwise
        // after recreation the restored root fragment is reused, so loading again would stack a duplicate.
        if (savedInstanceState == null || savedInstanceState.getBoolean(KEY_PENDING_ROOT_LOAD)) {
            if (UserInfoManager.userId != 0 && MagicUtil.getToken(this).isNotEmpty()) {
                val magicNet = MagicNet.getInstance()
                if (magicNet.isVerify()) {
                    loadRootFragment(R.id.container, MineFragment())
                } else {
                    // not verified yet: give the verification a moment before showing the user page
                    pendingRootLoad = true
                    handler.postDelayed(loadMineRunnable, 3000)
                }
            } else {
                loadRootFragment(R.id.container, MainTestFragment())
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_PENDING_ROOT_LOAD, pendingRootLoad)
    }

    override fun onDestroy() {
        handler.removeCallbacks(loadMineRunnable)
        super.onDestroy()
    }

    private companion object {
        const val KEY_PENDING_ROOT_LOAD = "pending_root_load"
    }
}

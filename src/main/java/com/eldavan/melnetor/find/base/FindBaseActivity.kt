/*
 * Serves as the abstract base for the find screens. onCreate sets the subclass layout, then runs
 * the IBaseActivity hooks in a fixed order (initBase, initView, initData, initEvent), so views
 * exist before data and listeners use them. It also owns one rotation animator for a record-style
 * image. The animator is created once, paused and resumed as playback changes, and cancelled on
 * destroy.
 */
package com.eldavan.melnetor.find.base

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.melnetor.radioplayer.baselibrary.activity.BasePlayStateActivity
import com.melnetor.radioplayer.baselibrary.util.ViewUtils

/**
 * 发现界面的基类 Activity
 */
abstract class FindBaseActivity : BasePlayStateActivity(), IBaseActivity {

    protected var mBlackAnimatorMusic: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayoutId())
        initBase()
        initView()
        initData()
        initEvent()
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        ViewUtils.finishActivityTransition(this)
    }

    protected fun startBlackAnimate(view: ImageView) {
        // The animator binds to the first view passed in; later calls only resume it, whatever
        // view they pass.
        if (mBlackAnimatorMusic == null) {
            mBlackAnimatorMusic = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
            mBlackAnimatorMusic?.setDuration(2500)
            mBlackAnimatorMusic?.setRepeatCount(ValueAnimator.INFINITE)
            mBlackAnimatorMusic?.setInterpolator(LinearInterpolator())
            mBlackAnimatorMusic?.start()
        } else {
            mBlackAnimatorMusic?.resume()
        }
    }

    protected fun stopBlackAnimate() {
        mBlackAnimatorMusic?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mBlackAnimatorMusic != null) {
            mBlackAnimatorMusic?.cancel()
            // Clearing the field means a later start call would build a new animator instead of
            // resuming a cancelled one.
            mBlackAnimatorMusic = null
        }
    }
}

/*
 * Specializes the base dialog into a full-width sheet anchored to the bottom of the screen, by
 * replacing the window attribute hook and raising the width fraction.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import com.melnetor.radioplayer.baselibrary.R

/**
 * 底部 Dialog，宽度为屏宽，从底部弹出
 * 全局通用，适合做底部弹切换，比如图片或视频选择，地址选择，分享等
 */
abstract class BaseBottomDialog(context: Context) :
    BaseDialog(context, R.style.ActionSheetDialogStyle) {
    /**
     * 底部弹出的实现
     */
    protected override fun onCreateWindowAttributes(window: Window?): WindowManager.LayoutParams? {
        val params = window?.attributes
        // Width is the display width times widthPercent, so 1.0 gives a 1080-pixel sheet on a
        // 1080-pixel-wide display.
        params?.width = (display!!.width * widthPercent).toInt()
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM

        return params
    }

    protected override val widthPercent: Float
        get() = 1.0f
}

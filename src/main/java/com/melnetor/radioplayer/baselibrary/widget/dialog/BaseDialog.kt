/*
 * Wraps an android Dialog and gives it a chainable setup. The constructor creates the inner
 * Dialog, reads the default display and then calls create, which fills in content and window
 * attributes through the subclass hooks onCreateView and onCreateWindowAttributes. Show, dismiss
 * and cancel calls go to the inner Dialog. Its show and dismiss callbacks forward to the onShow
 * and onDissmiss hooks.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.melnetor.radioplayer.baselibrary.R

/**
 * Dialog 通用窗口宽高参数：<br></br>
 * 1. 宽度屏宽 0.7 <br></br>
 * 2. 高度 WRAP_CONTENT <br></br>
 */
abstract class BaseDialog(context: Context, defStyleAttr: Int) : DialogInterface {
    /**
     * Set through setOnDissmissListener and read only when the inner Dialog is dismissed, so it
     * can be set at any time before that.
     */
    protected var onDismissListener: DialogInterface.OnDismissListener? = null
    protected val display: Display
    protected val dialog: Dialog

    constructor(context: Context):this(context,R.style.detail_dialog)
    init {
        dialog = Dialog(context, defStyleAttr)
        val windowManager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = windowManager.defaultDisplay


        // This runs inside the constructor, so subclass overrides of the hooks execute before the
        // subclass's own property initializers.
        create(context)
    }

    private fun create(context: Context) {
        val view = onCreateView(context)
        dialog.setContentView(view)
        dialog.setOnShowListener { onShow() }
        dialog.setOnDismissListener {
            onDissmiss()
            // The external listener receives this wrapper rather than the inner Dialog, and it
            // runs after the onDissmiss hook.
            onDismissListener?.onDismiss(this@BaseDialog)
        }

        val window = dialog.window
        val layoutParams = onCreateWindowAttributes(window)
        // A null window gives null params, and in that case the window keeps its default
        // attributes.
        if (layoutParams != null) {
            dialog.onWindowAttributesChanged(layoutParams)
        }
    }

    /**
     * 做动画请在此方法内配置
     */
    protected open fun onCreateWindowAttributes(window: Window?): WindowManager.LayoutParams? {
        val params = window?.attributes
        // Example: a 1080-pixel display with the default 0.7 gives a width of 756 pixels.
        params?.width = (display.width * widthPercent).toInt()
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER

        return params
    }

    protected open val widthPercent: Float
        get() = 0.7f

    protected abstract fun onCreateView(context: Context): View?
    protected open fun onShow() {}
    protected open fun onDissmiss() {}

    fun setCancelable(cancel: Boolean): BaseDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setCancelableOnTouchOutside(cancel: Boolean): BaseDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    /**
     * This listener is registered directly on the inner Dialog, so it receives that Dialog and not
     * this wrapper.
     */
    fun setOnCancelListener(listener: DialogInterface.OnCancelListener): BaseDialog {
        dialog.setOnCancelListener(listener)
        return this
    }

    fun setOnDissmissListener(listener: DialogInterface.OnDismissListener): BaseDialog {
        onDismissListener = listener
        return this
    }

    fun show() {
        dialog.show()
    }

    val isShowing: Boolean
        get() = dialog.isShowing

    override fun dismiss() {
        dialog.dismiss()
    }

    override fun cancel() {
        dialog.cancel()
    }
}

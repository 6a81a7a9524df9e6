/*
 * Shows a bottom-anchored dialog holding up to three WheelPicker wheels (left, middle and right)
 * and reports the chosen values to a confirm callback. The setters only store settings in fields
 * and return this for chaining. create() inflates the layout and copies those fields onto the
 * views through initView, so changes made after create reach the views only if create runs again.
 * show() calls create() only when the pickers are not yet bound. setMiddlePickData and
 * setRightPickData touch the bound pickers directly, so they need create() (or show()) to have run
 * first.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnItemSelectedListener
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnPositiveClickListener

/** 单项、双项、三项滚轮可自定义dialog
 */
class WheelPickerDialog<L, M, R>(context: Context) : DialogInterface {
    /** 宽度  */
    private var width = -1

    /** 点击外部是否可以消除  */
    var canceledOnTouchOutside = true

    /** ActionSheet使用的Dialog  */
    private lateinit var mDialog: Dialog

    /** 取消按钮文案  */
    private var cancelText: String? = null

    /** 取消按钮点击回调  */
    private var onCancelClickListener: DialogInterface.OnClickListener? = null

    /** 确认按钮文案  */
    private var positiveText: String? = null

    /** 确认按钮点击回调  */
    private var mOnPositiveClickListener: OnPositiveClickListener<L, M, R>? = null

    /** 左边数据  */
    private var leftData: List<L>? = null

    /** 中间数据  */
    private var middleData: List<M>? = null

    /** 右边数据  */
    private var rightData: List<R>? = null

    /** 左边默认选中位置  */
    private var leftPos = 0

    /** 中间默认选中位置  */
    private var middlePos = 0

    /** 右边默认选中位置  */
    private var rightPos = 0

    /** 左边滚轮回调  */
    private var onLeftSelectedListener: OnItemSelectedListener<L>? = null

    /** 中间滚轮回调  */
    private var onMiddleSelectedListener: OnItemSelectedListener<M>? = null

    /** 右边滚轮回调  */
    private var onRightSelectedListener: OnItemSelectedListener<R>? = null

    /** 是否显示中间分割线View  */
    private var isShowMiddleView = false

    /** 是否为循环模式  */
    private var isCyclic = false

    /** 背景drawable资源id，-1表示不设置  */
    private var backgroundResId = com.melnetor.radioplayer.baselibrary.R.drawable.bottom_dialog_bg

    /** 是否显示分割线View  */
    private var isShowLineView = true

    /** 根视图的左边距  */
    private var layoutPaddingStart = 0

    /** 根视图的上边距  */
    private var layoutPaddingTop = 0

    /** 根视图的右边距  */
    private var layoutPaddingEnd = 0

    /** 根视图的底边距  */
    private var layoutPaddingBottom = 0

    /** dismiss监听  */
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null

    /** 选中的item 字体  */
    private var mSelectedItemTypeface = Typeface.DEFAULT_BOLD

    /**
     * Bound only in initView. isInit() tests this field, and reading it before create() throws
     * UninitializedPropertyAccessException, as do middlePicker and rightPicker.
     */
    lateinit var leftPicker: WheelPicker

    lateinit var middlePicker: WheelPicker

    lateinit var rightPicker: WheelPicker

    /**
     * Becomes true once create() has run initView, because all three pickers are bound in that
     * same step; show() relies on this to build the views only once.
     */
    fun isInit(): Boolean {
        return ::leftPicker.isInitialized
    }

    /**
     * 构建Builder
     *
     * @param context 上下文
     */
    init {
        // Runs build() so mDialog exists right after construction; every setter can then be called
        // before create() without touching views.
        build(context)
    }

    /**
     * 构建Builder
     *
     * @param context 上下文
     * @return WheelPickerDialog
     */
    private fun build(context: Context): WheelPickerDialog<L, M, R> {
        // The dialog window's width is taken once, here, from the default display. For example, a
        // 1080-pixel-wide display gives width 1080, which create() later sets as the window width.
        mDialog = Dialog(context, com.melnetor.radioplayer.baselibrary.R.style.ActionSheetDialogStyle)
        // 获取WindowManager
        val windowManager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay // 获取屏幕宽、高用
        width = 1 * display.width
        return this
    }

    /**
     * 设置Dialog背景
     *
     * @param backgroundResId 背景drawbale资源id
     * @return WheelPickerDialog
     */
    fun setBackgroundResId(backgroundResId: Int): WheelPickerDialog<L, M, R> {
        this.backgroundResId = backgroundResId
        return this
    }

    /**
     * 设置中间分割线view是否隐藏
     *
     * @param isShowMiddleView true展示,false 隐藏
     * @return WheelPickerDialog
     */
    fun setIsShowMiddleView(isShowMiddleView: Boolean): WheelPickerDialog<L, M, R> {
        this.isShowMiddleView = isShowMiddleView
        return this
    }

    /**
     * 设置分割线view是否隐藏
     *
     * @param isShowLineView true展示,false 隐藏
     * @return WheelPickerDialog
     */
    fun setIsShowLineView(isShowLineView: Boolean): WheelPickerDialog<L, M, R> {
        this.isShowLineView = isShowLineView
        return this
    }

    /**
     * 设置根视图的边距，null表示保持原值
     *
     * @param paddingTop    上边距
     * @param paddingStart  左边距
     * @param paddingEnd    右边距
     * @param paddingBottom 底边距
     * @return WheelPickerDialog
     */
    fun setLayoutPadding(
        paddingTop: Int?,
        paddingStart: Int?,
        paddingEnd: Int?,
        paddingBottom: Int?
    ): WheelPickerDialog<L, M, R> {
        // Each null argument keeps the earlier value. The order here is top, start, end, bottom,
        // while initView passes them to setPadding as start, top, end, bottom.
        if (paddingTop != null) {
            layoutPaddingTop = paddingTop
        }
        if (paddingStart != null) {
            layoutPaddingStart = paddingStart
        }
        if (paddingEnd != null) {
            layoutPaddingEnd = paddingEnd
        }
        if (paddingBottom != null) {
            layoutPaddingBottom = paddingBottom
        }
        return this
    }

    /**
     * 关闭监听
     *
     * @param listener 监听器
     * @return WheelPickerDialog
     */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): WheelPickerDialog<L, M, R> {
        // Called from the wrapper installed in create(), with this WheelPickerDialog rather than
        // the inner Dialog as its argument.
        mOnDismissListener = listener
        return this
    }

    /**
     * 设置取消按钮
     *
     * @param text     文字字符串
     * @param listener 取消按钮监听
     * @return WheelPickerDialog
     */
    fun setCancelButton(
        text: String?, listener: DialogInterface.OnClickListener
    ): WheelPickerDialog<L, M, R> {
        cancelText = text
        onCancelClickListener = listener
        return this
    }

    /**
     * 选中的item文字
     *
     * @param selectedItemTypeface 更改文字的样式
     * @return WheelPickerDialog
     */
    fun setSelectedItemTypeface(selectedItemTypeface: Typeface): WheelPickerDialog<L, M, R> {
        // Applied to all three wheels in initView, including hidden ones.
        mSelectedItemTypeface = selectedItemTypeface
        return this
    }

    /**
     * 设置确认按钮
     *
     * @param text     文字
     * @param listener 确认按钮监听
     * @return WheelPickerDialog
     */
    fun setPositiveButton(
        text: String?, listener: OnPositiveClickListener<L, M, R>
    ): WheelPickerDialog<L, M, R> {
        positiveText = text
        this.mOnPositiveClickListener = listener
        return this
    }

    /**
     * 设置左边滚轮视图数据
     *
     * @param datas     左边滚轮数据
     * @param defaultPs 左边滚轮默认位置
     * @param listener  左边滚轮回调
     * @return WheelPickerDialog
     */
    fun setLeftWheelPicker(
        datas: List<L>?, defaultPs: Int, listener: OnItemSelectedListener<L>?
    ): WheelPickerDialog<L, M, R> {
        // A default position is kept only if it falls inside the given list; otherwise leftPos
        // keeps its earlier value, 0 at first. For example, 3 items with defaultPs 5 leaves
        // leftPos at 0. The data and listener are stored either way, and null data later hides the
        // wheel.
        if (datas != null && defaultPs >= 0 && defaultPs < datas.size) {
            this.leftPos = defaultPs
        }
        leftData = datas
        onLeftSelectedListener = listener
        return this
    }

    /**
     * 设置中间滚轮视图数据
     *
     * @param datas     中间滚轮数据
     * @param defaultPs 中间滚轮默认位置
     * @param listener  中间滚轮回调
     * @return WheelPickerDialog
     */
    fun setMiddleWheelPicker(
        datas: List<M>?, defaultPs: Int, listener: OnItemSelectedListener<M>?
    ): WheelPickerDialog<L, M, R> {
        // Same range rule as the left wheel: an out-of-range defaultPs leaves middlePos unchanged.
        if (datas != null && defaultPs >= 0 && defaultPs < datas.size) {
            this.middlePos = defaultPs
        }
        middleData = datas
        onMiddleSelectedListener = listener
        return this
    }

    /**
     * 更新中间滚轮数据，并把越界的选中位置修正到有效范围
     *
     * @param datas 中间滚轮数据
     */
    fun setMiddlePickData(datas: List<M>?) {
        // Null becomes an empty list so the picker always receives a list. When the new list is
        // non-empty, an out-of-range current position is moved into range with animation. For
        // example, position 7 with 3 new items selects 2. The middle wheel must have been created
        // and must not be hidden, since initView hides it when middleData was null.
        this.middleData = datas
        if (this.middleData == null) {
            this.middleData = emptyList()
        }
        middlePicker!!.setData(this.middleData)
        if (this.middleData == null || this.middleData!!.isEmpty()) return

        if (middlePicker!!.currentItemPosition < 0) {
            middlePicker!!.setSelectedItemPosition(0, true)
        } else if (middlePicker!!.currentItemPosition >= middlePicker!!.data.size) {
            middlePicker!!.setSelectedItemPosition(middlePicker!!.data.size - 1, true)
        }
    }
    /**
     * 更新右边滚轮数据，并把越界的选中位置修正到有效范围
     *
     * @param datas 右边滚轮数据
     */
    fun setRightPickData(datas: List<R>?) {
        // Mirrors setMiddlePickData for the right wheel. For example, position 4 with a 2-item
        // list becomes 1, and position -1 becomes 0.
        this.rightData = datas
        if (this.rightData == null) {
            this.rightData = emptyList()
        }
        rightPicker!!.setData(this.rightData)
        if (this.rightData == null || this.rightData!!.isEmpty()) return

        if (rightPicker!!.currentItemPosition < 0) {
            rightPicker!!.setSelectedItemPosition(0, true)
        } else if (rightPicker!!.currentItemPosition >= rightPicker!!.data.size) {
            rightPicker!!.setSelectedItemPosition(rightPicker!!.data.size - 1, true)
        }
    }

    /**
     * 设置右边滚轮视图数据
     *
     * @param datas     右边滚轮数据
     * @param defaultPs 右边滚轮默认位置
     * @param listener  右边滚轮回调
     * @return WheelPickerDialog
     */
    fun setRightWheelPicker(
        datas: List<R>?, defaultPs: Int, listener: OnItemSelectedListener<R>?
    ): WheelPickerDialog<L, M, R> {
        // Same range rule as the left wheel: an out-of-range defaultPs leaves rightPos unchanged.
        if (datas != null && defaultPs >= 0 && defaultPs < datas.size) {
            this.rightPos = defaultPs
        }
        rightData = datas
        onRightSelectedListener = listener
        return this
    }

    /**
     * 设置是否为循环模式
     *
     * @param cyclic true循环, false不循环
     * @return WheelPickerDialog
     */
    fun setCyclic(cyclic: Boolean): WheelPickerDialog<L, M, R> {
        isCyclic = cyclic
        return this
    }

    /**
     * 创建
     *
     * @return WheelPickerDialog
     */
    fun create(): WheelPickerDialog<L, M, R> {
        // Each call inflates a fresh view and rebinds all three pickers, so a second create()
        // discards the earlier wheels and their selections.
        val view = View.inflate(
            mDialog.context, com.melnetor.radioplayer.baselibrary.R.layout.uc_dialog_choose_item, null
        )
        // A backgroundResId of -1 leaves the layout's own background untouched.
        if (backgroundResId != -1) view.setBackgroundResource(backgroundResId)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the content view.
        mDialog.setContentView(view, ViewGroup.LayoutParams(-1, -2))
        // Every setter field is read at this point, so the dialog reflects the settings as they
        // stand when create() runs.
        initView(view)
        val window = mDialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM) // 设置Dialog位置
            val layoutParams = window.attributes
            // Pins the window to the bottom, at the width captured in build() and with
            // wrap-content height, then pushes the changed attributes to the dialog.
            layoutParams.width = width
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            mDialog.onWindowAttributesChanged(layoutParams)
        }
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        mDialog.setCancelable(true)
        // The lambda reads mOnDismissListener only when the dialog is dismissed, so a listener set
        // after create() is still called.
        mDialog.setOnDismissListener { di -> if (mOnDismissListener != null) mOnDismissListener!!.onDismiss(this@WheelPickerDialog) }
        return this
    }

    /**
     * Clamps the picker's current position into its data range. For example, 4 items and position
     * 6 give 3, and position -1 gives 0. Callers reach it only when the matching data field is
     * non-empty; an empty picker list would yield -1.
     */
    private fun getCurrPosition(wheelPicker: WheelPicker): Int {
        var curr = wheelPicker.currentItemPosition
        if (curr < 0) {
            curr = 0
        } else if (curr >= wheelPicker.data.size) {
            curr = wheelPicker.data.size - 1
        }
        return curr
    }

    /**
     * 初始化视图（不可显式使用，否则效果错乱）
     */
    private fun initView(view: View) {
        view.setPadding(
            layoutPaddingStart, layoutPaddingTop, layoutPaddingEnd, layoutPaddingBottom
        )

        // 获取取消、确认按钮
        val tvCancel = view.findViewById<TextView>(com.melnetor.radioplayer.baselibrary.R.id.tv_cancel)
        val tvFinish = view.findViewById<TextView>(com.melnetor.radioplayer.baselibrary.R.id.tv_finish)
        // A null text leaves the label from the layout in place.
        if (cancelText != null) tvCancel.text = cancelText
        if (positiveText != null) tvFinish.text = positiveText

        // 获取滚轮
        leftPicker = view.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_left)
        middlePicker = view.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_middle)
        rightPicker = view.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_right)
        // Cyclic mode and the selected typeface are set on all three wheels, whether or not they
        // end up shown.
        leftPicker.setCyclic(isCyclic)
        middlePicker.setCyclic(isCyclic)
        rightPicker.setCyclic(isCyclic)
        leftPicker.setSelectedItemTypeface(mSelectedItemTypeface)
        middlePicker.setSelectedItemTypeface(mSelectedItemTypeface)
        rightPicker.setSelectedItemTypeface(mSelectedItemTypeface)
        val middleLineView = view.findViewById<View>(com.melnetor.radioplayer.baselibrary.R.id.middleView)
        val lineTv = view.findViewById<View>(com.melnetor.radioplayer.baselibrary.R.id.lineTv)

        if (isShowMiddleView) {
            middleLineView.visibility = View.VISIBLE
        } else {
            middleLineView.visibility = View.GONE
        }

        if (isShowLineView) {
            lineTv.visibility = View.VISIBLE
        } else {
            lineTv.visibility = View.GONE
        }

        // 设置按钮点击
        tvCancel.setOnClickListener {
            // The inner dialog is dismissed first, and then the cancel callback receives this
            // wrapper and BUTTON_NEGATIVE.
            mDialog.dismiss()
            if (onCancelClickListener != null) onCancelClickListener!!.onClick(
                this@WheelPickerDialog, DialogInterface.BUTTON_NEGATIVE
            )
        }
        tvFinish.setOnClickListener {
            // Confirm does not dismiss the dialog; the positive listener must do that if needed. A
            // wheel whose data field is null or empty contributes null. For example, with only a
            // left list of 3 items at position 1, the listener gets (item 1, null, null).
            var l: L? = null
            var m: M? = null
            var r: R? = null
            if (leftData != null && leftData!!.isNotEmpty()) {
                val leftCurr = getCurrPosition(leftPicker)
                // The value comes from the picker's own data, which setMiddlePickData and
                // setRightPickData replace together with the fields, and it is cast unchecked to
                // the type parameter.
                l = leftPicker.data[leftCurr] as L
            }
            if (middleData != null && middleData!!.isNotEmpty()) {
                val middleCurr = getCurrPosition(middlePicker)
                m = middlePicker.data[middleCurr] as M
            }
            if (rightData != null && rightData!!.isNotEmpty()) {
                val rightCurr = getCurrPosition(rightPicker)
                r = rightPicker.data[rightCurr] as R
            }
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener?.onPositiveClick(this@WheelPickerDialog, l, m, r)
            }
        }

        // 布局赋值
        if (leftData != null && leftData!!.isNotEmpty()) {
            // The left wheel is shown only for a non-empty list; null or empty data hides it. The
            // default position is applied without animation.
            leftPicker.setData(leftData)
            leftPicker.setSelectedItemPosition(leftPos, false)
            leftPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
                    onLeftSelectedListener?.onItemSelected(
                        this@WheelPickerDialog, data as L?, position
                    )
                }
            })
        } else leftPicker.visibility = View.GONE
        // Unlike the left wheel, the middle wheel stays visible for an empty list and is hidden
        // only when its data is null.
        if (middleData != null) {
            middlePicker.setData(middleData)
            // 空数据时不设置选中位置
            if (middleData!!.isNotEmpty()) {
                middlePicker.setSelectedItemPosition(middlePos, false)
            }
            // The selection listener is attached even when the list starts empty, so a later
            // setMiddlePickData fill still reports selections to onMiddleSelectedListener.
            middlePicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
                    onMiddleSelectedListener?.onItemSelected(
                        this@WheelPickerDialog, data as M, position
                    )
                }
            })
        } else middlePicker.visibility = View.GONE
        if (rightData != null) {
            rightPicker.setData(rightData)
            // No position is set when the right data list is empty. The right wheel still stays
            // visible, holding the empty list.
            if (rightData!!.isNotEmpty()) rightPicker.setSelectedItemPosition(rightPos, false)  // 空判断
            // As with the middle wheel, this listener is attached even for an empty list, so data
            // filled in later through setRightPickData still reports selections.
            rightPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
                    onRightSelectedListener?.onItemSelected(
                        this@WheelPickerDialog, data as R, position
                    )
                }
            })
        } else rightPicker.visibility = View.GONE
    }

    /**
     * 显示对话框
     *
     */
    fun show() {
        // The views are built only on the first show; later calls just show the same dialog again,
        // with its wheels and their current selections.
        if (!isInit()) create()
        mDialog.show()
    }

    /**
     * 消失对话框
     */
    override fun dismiss() {
        // Only hides the dialog; the view and pickers stay bound, so a later show() keeps the same
        // selections.
        mDialog.dismiss()
    }

    override fun cancel() {
        // Dialog.cancel ends in a dismiss, so the dismiss wrapper installed in create() runs here
        // too.
        mDialog.cancel()
    }

    /**
     * 是否在显示
     *
     * @return true显示,false未显示或未创建
     */
    val isShowing: Boolean
        get() = mDialog.isShowing
}

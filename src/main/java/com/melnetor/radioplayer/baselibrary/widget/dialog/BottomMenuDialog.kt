/*
 * Builds a bottom-anchored menu with one text row per item plus a cancel button, inside a Dialog
 * that spans the display width. The chained setters only store options in fields. create reads all
 * of them when it inflates the layout, wires the click, cancel and dismiss callbacks, and sets the
 * window attributes. show calls create only when no content view exists yet, so options set after
 * create or show take effect only if create is called again.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.v4.widget.TextViewCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.R
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnItemClickListener

class BottomMenuDialog<T>(context: Context) : DialogInterface {
    private lateinit var mDialog: Dialog
    /**
     * Holds -1 only until build runs in the constructor. After that it is the display width in
     * pixels.
     */
    private var width: Int = -1
    private var itemArray: Array<T>? = null
    /**
     * Changes only the text color of the first item. That item's click listener is attached either
     * way.
     */
    private var canClick: Boolean? = true
    private var canceledOnTouchOutside = true
    private var onItemClickListener: OnItemClickListener<T>? = null
    /**
     * Default label. A null or empty text passed to setCancelButton leaves the layout's own text
     * in place, because setTextViewText skips it.
     */
    private var cancelBtnText: CharSequence? = context.getString(R.string.close)
    /**
     * -1 means no text appearance is applied to the cancel button.
     */
    private var cancelBtnStyleId = -1
    private var onCancelClickListener: DialogInterface.OnClickListener? = null
    /**
     * -1 keeps the layout's padding. Any value of 0 or more is applied to the left and right of
     * the item list only.
     */
    private var padding = -1
    /**
     * -1 skips setBackgroundResource and keeps the layout's own background.
     */
    private var backgroundResId = R.drawable.bottom_dialog_bg

    /**
     * Non-null once create has run. show checks it to decide whether create still has to be
     * called.
     */
    private var contentView: View? = null

    private var mOnDismissListener: DialogInterface.OnDismissListener? = null
    private var mOnCancelClickListener: DialogInterface.OnCancelListener? = null

    init {
        build(context)
    }

    private fun build(context: Context) {
        mDialog = Dialog(context, R.style.ActionSheetDialogStyle)
        val windowManager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        width = (display.width * 1).toInt()
    }

    fun setCanClick(canClick: Boolean): BottomMenuDialog<T> {
        this.canClick = canClick
        return this
    }


    fun setItems(items: Array<T>): BottomMenuDialog<T> {
        this.itemArray = items
        return this
    }

    fun setItemClickListener(listener: OnItemClickListener<T>): BottomMenuDialog<T> {
        this.onItemClickListener = listener
        return this
    }

    fun setBackgroundResId(bgId: Int): BottomMenuDialog<T> {
        this.backgroundResId = bgId
        return this
    }

    fun setPadding(padding: Int): BottomMenuDialog<T> {
        this.padding = padding
        return this
    }

    fun setCancelButton(
        text: CharSequence?, listener: DialogInterface.OnClickListener?
    ): BottomMenuDialog<T> {
        // Uses R.style.dialog_cancel_btn as the text appearance of the cancel button.
        return setCancelButton(text, R.style.dialog_cancel_btn, listener)
    }

    fun setOnDissmissListener(listener: DialogInterface.OnDismissListener?
    ): BottomMenuDialog<T> {
        this.mOnDismissListener = listener
        return this
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener?
    ): BottomMenuDialog<T> {
        this.mOnCancelClickListener = listener
        return this
    }

    fun setCancelButton(
        text: CharSequence?,
        styleId: Int,
        listener: DialogInterface.OnClickListener?
    ): BottomMenuDialog<T> {
        this.cancelBtnText = text
        this.cancelBtnStyleId = styleId
        this.onCancelClickListener = listener
        return this
    }

    /**
     * Each call inflates a fresh layout and replaces the previous content, so it also picks up any
     * setter changes made since the last call.
     */
    fun create(): BottomMenuDialog<T> {
        // inflate the content view
        val contentView = View.inflate(mDialog.context, R.layout.layout_bottom_menu_dialog, null)
        this.contentView = contentView
        if (backgroundResId != -1) {
            contentView.setBackgroundResource(backgroundResId)
        }

        mDialog.setContentView(
            contentView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        // add scrollView's item
        val listLayout = contentView.findViewById<LinearLayout>(R.id.listLayout)
        if (padding >= 0) {
            listLayout.setPadding(padding, 0, padding, 0)
        }
        // With no items set, only the cancel button is shown.
        if (itemArray != null) {
            var i = 0
            for (item in itemArray!!) {
                val collectionView = LayoutInflater.from(mDialog.context)
                    .inflate(R.layout.layout_sleet_item, listLayout, false)
                listLayout.addView(collectionView)
                val tvCollectionTitle = collectionView
                    .findViewById<TextView>(R.id.textView)
                tvCollectionTitle.text = item.toString()
                if (i == 0) {
                    if (canClick!!) {
                        tvCollectionTitle
                            .setTextColor(mDialog.context.resources.getColor(R.color.color_353535))
                    } else {
                        tvCollectionTitle
                            .setTextColor(mDialog.context.resources.getColor(R.color.color_353535_70))
                    }
                } else {
                    tvCollectionTitle
                        .setTextColor(mDialog.context.resources.getColor(R.color.color_353535))
                }
                // Captures the index before incrementing, so each row's lambda keeps its own
                // position: the first row reports 0 and the second reports 1.
                val which = i++

                tvCollectionTitle.setOnClickListener {
                    // Passes this wrapper together with the index and the item. The dialog is not
                    // closed here and stays open unless the listener dismisses it.
                    onItemClickListener?.onItemClick(this, which, item)
                }

            }
        }

        // set the negative button
        val textView_cancel = contentView.findViewById<TextView>(R.id.textView_cancel)
        setTextViewText(textView_cancel, cancelBtnText)
        setTextViewStyle(textView_cancel, cancelBtnStyleId)
        textView_cancel.setOnClickListener {
            // Cancelling the inner Dialog also dismisses it and triggers the listeners registered
            // below. The button listener additionally receives BUTTON_NEGATIVE.
            mDialog.cancel()
            onCancelClickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }
        // These two listeners receive the inner Dialog, while the item and cancel-button callbacks
        // receive this wrapper.
        mDialog.setOnCancelListener { di ->
            mOnCancelClickListener?.onCancel(
                di
            )
        }
        mDialog.setOnDismissListener { di ->
            mOnDismissListener?.onDismiss(
                di
            )
        }
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        mDialog.window?.let { window ->
            val params = window.attributes
            // Uses the full display width taken in build, content height, and anchoring to the
            // bottom edge.
            params.width = width
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            mDialog.onWindowAttributesChanged(params)
        }
        return this
    }

    fun show() {
        // A null content view means create has not run yet. An earlier explicit create call is not
        // repeated.
        if (contentView == null) {
            create()
        }
        mDialog.show()
    }

    override fun cancel() {
        mDialog.cancel()
    }

    override fun dismiss() {
        mDialog.dismiss()
    }

    val isShowing: Boolean
        get() = mDialog.isShowing

    private fun setTextViewStyle(textView: TextView?, styleId: Int) {
        if (textView != null && styleId != -1) {
            TextViewCompat.setTextAppearance(textView, styleId)
        }
    }

    private fun setTextViewText(
        textView: TextView?,
        text: CharSequence?
    ) {
        if (textView != null) {
            // Null or empty text keeps whatever text the layout already has.
            if (!TextUtils.isEmpty(text)) {
                textView.text = text
            }
        }
    }

}

/*
 * Shows a bottom sheet with two linked wheels, one for years and one for the months of the chosen
 * year, and reports the choice when the user confirms. setDateInfo must be called after
 * construction to load the year beans and the listener. It starts the selection at the first year
 * and that year's first month. Both wheel listeners store the current text and position in fields,
 * and the confirm button builds its result strings from those fields. Changing the year refills
 * the month wheel and resets it to the first month.
 */
package com.eldavan.melnetor.find.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.aigestudio.wheelpicker.WheelPicker
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.MagazineYearBean

class TimeScreeningDialog {

    private lateinit var mDialog: Dialog
    private var mActivity: Activity? = null
    private var mYears: List<MagazineYearBean>? = null
    private var mMonths: List<String>? = null
    private var mWpYear: WheelPicker? = null
    private var mWpMonth: WheelPicker? = null
    /**
     * These positions index into mMonths and mYears. The confirm handler uses them to pick the
     * matching entry in the year bean's months list.
     */
    private var mMonthsPos: Int = 0
    private var mYearsPos: Int = 0
    private var mYear: String? = null
    private var mMonth: String? = null
    private var mListener: OnSureClickListener? = null

    constructor(mActivity: Activity?) {
        this.mActivity = mActivity
        initDialog()
    }

    private fun initDialog() {
        val contentView = View.inflate(mActivity, R.layout.find_dialog_magazine_time_screening, null)
        mDialog = Dialog(mActivity!!, R.style.ActionSheetDialogStyle)
        mDialog.setContentView(contentView, ViewGroup.LayoutParams(-1, -2))
        initView(contentView)
        val window = mDialog.window!!
        val lp = window.attributes
        lp.width = -1
        lp.height = -2
        lp.gravity = Gravity.BOTTOM
        mDialog.onWindowAttributesChanged(lp)
        mDialog.setCanceledOnTouchOutside(true)
        mDialog.setCancelable(true)
    }

    private fun initView(contentView: View) {
        val mTvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
        val mTvSure = contentView.findViewById<TextView>(R.id.tv_sure)
        mWpYear = contentView.findViewById(R.id.wp_year)
        mWpMonth = contentView.findViewById(R.id.wp_month)

        mWpYear?.onItemSelectedListener = object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(view: WheelPicker?, p1: Any?, p2: Int) {
                mYearsPos = p2
                // For the year wheel, p1 is the MagazineYearBean that was selected, so mYear holds
                // whatever that bean's toString returns.
                mYear = p1.toString()
                // p2 indexes mYears, which works because setDateInfo gives the year wheel that
                // same list in the same order.
                mMonths = mYears?.get(p2)?.chinaMonths
                mWpMonth?.data = mMonths
                // The month wheel starts again at the new year's first month.
                mWpMonth?.setSelectedItemPosition(0)
                mMonthsPos = 0
                mMonth = mMonths?.get(0)
            }
        }

        mWpMonth?.onItemSelectedListener = object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(view: WheelPicker?, p1: Any?, p2: Int) {
                mMonthsPos = p2
                // mMonth keeps the text shown on the wheel, while mMonthsPos is what selects the
                // value from months.
                mMonth = p1 as String?
            }
        }

        mTvCancel.setOnClickListener {
            dialogDismiss()
        }

        mTvSure.setOnClickListener {
            // The dialog is dismissed first and the result reported afterwards. Cancel only
            // dismisses and never calls the listener.
            dialogDismiss()

            // dstr pairs the year with months at the same index, while the wheel shows
            // chinaMonths.
            val dstr = mYear + "-" + mYears?.get(mYearsPos)?.months?.get(mMonthsPos)
            // For example, year "2018" with month text "3月" gives "2018年3月".
            val dts = mYear + "年" + mMonth
            // The listener is called only once a month is known.
            if (mMonth != null) {
                mListener?.onSureClick(dstr, dts, mMonth!!)
            }
        }
    }

    fun setDateInfo(yearBeans: List<MagazineYearBean>, listener: OnSureClickListener) {
        mYears = yearBeans
        // This reads index 0 of yearBeans and of its chinaMonths, so neither list may be empty.
        // The starting state matches what the year listener would set for the first year.
        mMonths = mYears!![0].chinaMonths
        mYear = mYears!![0].year
        mMonth = mYears!![0].chinaMonths[0]
        // The wheels already exist at this point because the constructor ran initView.
        mWpYear?.data = mYears
        mWpMonth?.data = mMonths
        this.mListener = listener
    }

    /**
     * 显示
     */
    fun showDialog() {
        if (!mDialog.isShowing && mActivity != null && !mActivity!!.isFinishing) {
            mDialog.show()
        }
    }

    /**
     * 是否显示
     */
    fun isDialogShow() = mDialog != null && mDialog.isShowing

    /**
     * 关闭
     */
    fun dialogDismiss() {
        if (mDialog != null && mDialog.isShowing) mDialog.dismiss()
    }

    /**
     * Receives the date joined with "-", the display text with 年, and the month text as it appears
     * on the wheel.
     */
    interface OnSureClickListener {
        fun onSureClick(time: String, timeStr: String, month: String)
    }
}

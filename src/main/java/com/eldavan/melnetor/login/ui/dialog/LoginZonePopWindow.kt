/*
 * Shows a full-width popup listing the zones held by ZoneInfoManager, with the last saved zone
 * highlighted and a corner-radius decoration on the list. The constructor inflates the layout,
 * wires the list through initView and then configures the window. Picking a row passes that zone
 * to the listener's clickItem, saves it as the last selected zone and dismisses the popup. Tapping
 * the root view also dismisses it, and every dismissal is forwarded to the listener's onDismiss.
 */
package com.eldavan.melnetor.login.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.entity.Zone
import com.melnetor.radioplayer.baselibrary.util.ZoneInfoManager
import com.eldavan.melnetor.login.R
import com.eldavan.melnetor.login.adapter.ZoneListAdapter
import com.eldavan.melnetor.login.utils.RecyclerViewCornerRadius

class LoginZonePopWindow(
        context: Context,
        listener: PopupWindowListener?
) : PopupWindow(context), PopupWindow.OnDismissListener {

        private var rootView: View? = null
        private lateinit var mContext: Context
        private var mListener: PopupWindowListener? = null
        private lateinit var mZones: ArrayList<Zone>

        interface PopupWindowListener {
                fun clickItem(zone: Zone)
                fun onDismiss()
        }

        /**
         * mContext must be set and rootView inflated before initView, because initView reads both
         * to build the adapter and find the list.
         */
        init {
                mContext = context
                mListener = listener

                rootView = LayoutInflater.from(context).inflate(
                        R.layout.login_popup_window_zone_list, null)

                initView()

                /* 设置弹出窗口特征 */
                // 设置视图
                this.contentView = rootView
                // 设置弹出窗体的宽和高
                this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // 设置弹出窗体可点击
                this.isFocusable = true
                // 实例化一个透明的ColorDrawable
                val dw = ColorDrawable(0)
                // 设置弹出窗体的背景
                this.setBackgroundDrawable(dw)
                this.setOnDismissListener(this)
        }

        private fun initView() {
                val zoneInfoManager = ZoneInfoManager.getInstance()
                // The adapter receives this same list, so the positions it reports index mZones
                // directly. The cast requires the manager's list to be an ArrayList.
                mZones = zoneInfoManager.zoneList as ArrayList<Zone>
                val rvZoneList = rootView?.findViewById<RecyclerView>(R.id.rv_zone_list)
                val adapter = ZoneListAdapter(mZones, mContext)
                // Called only after mZones is assigned, since getLastPos scans it.
                adapter.setLastSelectedPos(getLastPos())
                rvZoneList?.layoutManager = LinearLayoutManager(mContext)
                rvZoneList?.setAdapter(adapter)
                val decoration = RecyclerViewCornerRadius(rvZoneList)
                // Converts the dp_20 dimension to pixels, truncated to an Int.
                val px = mContext.resources.getDimension(R.dimen.dp_20).toInt()
                decoration.setCornerRadius(0, 0, px, px)
                rvZoneList?.addItemDecoration(decoration)
                adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener{
                        override fun onItemClick(position: Int) {
                                if (mListener != null) {
                                        mListener!!.clickItem(mZones[position])
                                }
                                // Saving the zone makes the next popup's getLastPos highlight it.
                                ZoneInfoManager.getInstance()!!.saveLastSelectedZone(mZones[position])
                                dismiss()
                        }
                })
                // Clicks on the root view itself, outside the list rows, close the popup.
                rootView?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                                dismiss()
                        }
                })
        }

        /**
         * Scans the list in order, comparing each entry's zone with the saved zone's zone, and
         * returns the first match. For example, a saved zone equal to mZones[2].zone gives 2, and
         * no match gives 0.
         */
        private fun getLastPos(): Int {
                val zoneInfoManager = ZoneInfoManager.getInstance()
                val oldZone = zoneInfoManager.getLastSelectedZone()
                for (i in 0 until mZones.size) {
                        val newZone = mZones?.get(i)!!.zone
                        if (newZone == oldZone!!.zone) {
                                return i
                        }
                }
                return 0
        }

        /**
         * Runs on every dismissal, including those triggered by item and root clicks.
         */
        override fun onDismiss() {
                if (mListener != null) {
                        mListener!!.onDismiss()
                }
        }
}

/*
 * Binds each Zone's zone and country into a row, hides the divider on the first row, and marks one
 * row as chosen through the content layout's selected state. Clicking a row reports its position
 * to the inherited item listener, records it as the selection and rebinds all rows so only that
 * row stays highlighted. setLastSelectedPos presets the selection before the list is shown.
 */
package com.eldavan.melnetor.login.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.baselibrary.entity.Zone
import com.eldavan.melnetor.login.R

// 地区列表适配器
class ZoneListAdapter(mBeans: List<Zone>, mContext: Context) : BaseRecyclerViewAdapter<Zone>(mBeans, mContext) {

    /**
     * Defaults to 4, so with fewer than five items and no call to setLastSelectedPos, no row is
     * selected.
     */
    private var mSelectedPos: Int = 4    // 记录最新选择的item

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.login_item_zone
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: Zone?, position: Int) {
        if (position == 0) {
            holder?.setViewVisibility(R.id.v_zone_line, View.INVISIBLE)
        } else {
            holder?.setViewVisibility(R.id.v_zone_line, View.VISIBLE)
        }

        holder?.setText(R.id.tv_zone, bean?.zone)
        holder?.setText(R.id.tv_country, bean?.country)
        val layout = holder?.getView(R.id.rl_zone_content) as RelativeLayout?
        layout?.isSelected = position == mSelectedPos

        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (mListener != null) {
                    mListener.onItemClick(position)
                }
                mSelectedPos = position
                notifyDataSetChanged()
            }
        })
    }

    fun setLastSelectedPos(pos: Int) {
        mSelectedPos = pos
    }
}

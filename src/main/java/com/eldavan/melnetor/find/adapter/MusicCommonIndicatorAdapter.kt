/*
 * Supplies the tabs for a MagicIndicator CommonNavigator from a list of LabelBean, one
 * CuPagerTitleView per label, plus a line indicator. getCount sets how many title views the
 * navigator asks for, with indexes from 0 up to size minus 1. A null list gives zero tabs. Tab
 * clicks report their index through OnItemIndicatorClickListener after a double-click check. The
 * list is fixed at construction, and no setter replaces it.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.LabelBean
import com.eldavan.melnetor.find.utils.TigerUtil
import com.eldavan.melnetor.find.view.CuPagerTitleView

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MusicCommonIndicatorAdapter(private var  mIndicatorList:List<LabelBean>?): CommonNavigatorAdapter(){

    /**
     * Gets the index of the tapped tab. The click handler does nothing beyond calling this
     * listener.
     */
    interface OnItemIndicatorClickListener{
        fun onItemIndicatorClick(index:Int)
    }

    private var mListener:OnItemIndicatorClickListener?=null

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        var simplePagerTitleView:CuPagerTitleView = CuPagerTitleView(context)
        simplePagerTitleView.setText(mIndicatorList?.get(index)?.labelName )
        simplePagerTitleView.setTextSize(20f)
        simplePagerTitleView.setMinScale(0.75f)
        // Both branches apply clr_353535 as both the normal and the selected colour, so text
        // colour never differs by index or by selection.
        if(index == 0){
            simplePagerTitleView.setNormalColor(context!!.resources.getColor(R.color.clr_353535)
                    ?: throw NullPointerException())

            simplePagerTitleView.setSelectedColor(context.resources.getColor(R.color.clr_353535))
        }else{
            simplePagerTitleView.setNormalColor(context!!.resources.getColor(R.color.clr_353535)
                    ?: throw NullPointerException())
            simplePagerTitleView.setSelectedColor(context.resources.getColor(R.color.clr_353535))
        }

        simplePagerTitleView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Clicks are ignored when no listener is set or when
                // TigerUtil.isFastDoubleClick(700) returns true.
                if (mListener != null && !TigerUtil.isFastDoubleClick(700)) {
                    mListener?.onItemIndicatorClick(index)
                }
            }
        })
        return  simplePagerTitleView
    }

    override fun getCount(): Int {
        // A null label list counts as zero tabs, so getTitleView is never reached with a null
        // list.
        return  mIndicatorList?.size?:0
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator =  LinePagerIndicator(context)
        // MODE_EXACTLY uses the fixed 24 dp line width set below instead of the tab width. The
        // line is 4 dp high with 3 dp corner rounding.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
        indicator.setLineHeight(UIUtil.dip2px(context, 4.0).toFloat())
        indicator.setLineWidth(UIUtil.dip2px(context, 24.0).toFloat())
        indicator.setRoundRadius(UIUtil.dip2px(context, 3.0).toFloat())
        // An accelerating start edge and a decelerating end edge make the line stretch and then
        // settle as it slides between tabs.
        indicator.setStartInterpolator(AccelerateInterpolator())
        indicator.setEndInterpolator(DecelerateInterpolator(2.0f))
        indicator.setColors(context?.resources?.getColor(R.color.clr_6574a3))
        indicator.setYOffset(15f)
        return indicator
    }

    fun setOnItemIndicatorClickListener(listener: OnItemIndicatorClickListener){
        this.mListener = listener
    }
}

/*
 * Fallback view for a sports record that needs only calories and average heart rate: the base
 * holder inflates its layout, and bingView writes the two values with unit suffixes.
 */
package com.melnetor.radioplayer.device.watches.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.entity.SportEntity
import com.melnetor.radioplayer.device.R

class OtherSportsHolder(parent: ViewGroup) : SportsHolder(parent){
    val calorieTv: TextView = view.findViewById<TextView>(R.id.calorieTv)
    val averageRateTv: TextView = view.findViewById<TextView>(R.id.averageRateTv)

    override fun getLayoutResId(): Int {
        return R.layout.device_other_sports_layout
    }

    override fun bingView(data: SportEntity) {
        calorieTv.text = "${data.calories}卡"
        averageRateTv.text = "${data.averageHeartRate}BPM"
    }
}

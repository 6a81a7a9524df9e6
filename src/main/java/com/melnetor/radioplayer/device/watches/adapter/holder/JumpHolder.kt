/*
 * Shows a jump-rope style sports record: the base holder inflates its layout, then each bingView
 * call fills calories, average heart rate and a rate field from one SportEntity.
 */
package com.melnetor.radioplayer.device.watches.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.entity.SportEntity
import com.melnetor.radioplayer.device.R

class JumpHolder(parent: ViewGroup) : SportsHolder(parent){
    val calorieTv: TextView = view.findViewById<TextView>(R.id.calorieTv)
    val averageRateTv: TextView = view.findViewById<TextView>(R.id.averageRateTv)
    val jumpRateTv: TextView = view.findViewById<TextView>(R.id.jumpRateTv)

    override fun getLayoutResId(): Int {
        return R.layout.device_jump_sports_layout
    }

    /**
     * Each value is shown as stored, followed only by its unit suffix.
     */
    override fun bingView(data: SportEntity) {
        calorieTv.text = "${data.calories}卡"
        averageRateTv.text = "${data.averageHeartRate}BPM"
        jumpRateTv.text = "${data.hz}次"
    }
}

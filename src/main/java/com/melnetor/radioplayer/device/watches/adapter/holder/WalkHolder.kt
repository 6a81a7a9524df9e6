/*
 * Shows a walking record (steps, distance, calories, heart rate, average speed and pace), with
 * speed and pace derived from distance and duration and rounded to two decimal places.
 */
package com.melnetor.radioplayer.device.watches.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.entity.SportEntity
import com.melnetor.radioplayer.device.R
import java.math.BigDecimal
import java.math.RoundingMode

class WalkHolder(parent: ViewGroup) : SportsHolder(parent){
    val allStepTv: TextView = view.findViewById<TextView>(R.id.allStepTv)
    val kmTv: TextView = view.findViewById<TextView>(R.id.kmTv)
    val calorieTv: TextView = view.findViewById<TextView>(R.id.calorieTv)
    val speedTv1: TextView = view.findViewById<TextView>(R.id.speedTv1)
    val speedTv2: TextView = view.findViewById<TextView>(R.id.speedTv2)
    val averageRateTv: TextView = view.findViewById<TextView>(R.id.averageRateTv)

    override fun getLayoutResId(): Int {
        return R.layout.device_walk_sports_layout
    }

    override fun bingView(data: SportEntity) {
        allStepTv.text = "${data.step}步"
        // A distance of 1000 or more switches to kilometres with one decimal, e.g. 2500 shows as
        // 2.5; a smaller one stays in metres.
        if (data.way >= 1000) {
            val dis = String.format("%.1f", data.way / 1000.toFloat())
            kmTv.text = "${dis}公里"
        } else {
            kmTv.text = "${data.way}米"
        }
        calorieTv.text = "${data.calories}卡"
        averageRateTv.text = "${data.averageHeartRate}BPM"
        // average speed in km/h
        val time = data.duration.toDouble() / 3600
        val speed = (data.way / 1000.0) / time
        // A zero duration or zero distance yields Infinity or NaN, which BigDecimal cannot hold,
        // so those values are printed raw.
        if (speed.isInfinite() || speed.isNaN()) {
            speedTv1.text = "${speed}公里/时"
        } else {
            val bigDecimal = BigDecimal(speed).setScale(2, RoundingMode.HALF_UP)
            speedTv1.text = "${bigDecimal}公里/时"
        }
        // pace in minutes per km
        val minutes = data.duration.toDouble() / 60
        // With the same example, 30 minutes over 3 km gives a pace of 10.00.
        var pace = minutes / (data.way / 1000.0)
        if (pace.isInfinite() || pace.isNaN()) {
            speedTv2.text = "${pace}分/公里"
        } else {
            val bigDecimal = BigDecimal(pace).setScale(2, RoundingMode.HALF_UP)
            speedTv2.text = "${bigDecimal}分/公里"
        }
    }
}

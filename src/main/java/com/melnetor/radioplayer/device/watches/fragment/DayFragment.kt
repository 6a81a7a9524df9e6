/*
 * Shows one day's step total, that day's date with its weekday, and the user's goal step count.
 * The day comes from the arguments set by newInstance, and onViewCreated draws it once the view
 * exists. setupDate and setupTargetStep can be called again later to redraw, but only while the
 * view exists, because both go through requireView.
 */
package com.melnetor.radioplayer.device.watches.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.database.device.StepEntity
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.getEmptyStepEntity
import com.melnetor.radioplayer.device.util.getStepByTime
import com.melnetor.radioplayer.device.watches.activity.SetTargetStepActivity
import java.util.Calendar
import kotlin.properties.Delegates

class DayFragment : BaseFragment() {

    /**
     * Reading this before it is assigned throws, so the fragment must be created through
     * newInstance so that onCreate can set it.
     */
    var date by Delegates.notNull<Long>()

    companion object {

        fun newInstance(date: Long) =
            DayFragment().apply {
                arguments = Bundle().apply {
                    putLong("date", date)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            date = arguments!!.getLong("date")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.device_step_day_fragment,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.targetStepLayout).setOnClickListener {
            activity?.let {
                // The activity, not this fragment, launches the goal screen, so the result for
                // request code 645 is delivered to the activity.
                it.startActivityForResult(Intent(it, SetTargetStepActivity::class.java), 645)
            }
        }
        setupTargetStep(UserInfoManager.getUserGoalStep())
        setupDate(date)
    }

    fun setupDate(time :Long) {
        date = time
        // 查询运动记录
        val entity = getStepByTime(date)
        if (null != entity) {
            updateStepViews(entity)
        } else {
            updateStepViews(getEmptyStepEntity(date))
        }
    }

    private fun updateStepViews(t: StepEntity) {
        // 日期
        val calendar = Calendar.getInstance()
        // Records hold seconds, which are converted to milliseconds here.
        calendar.timeInMillis = t.timeInSecond * 1000
        val dateFormatString = TimeUtil.getDate(t.timeInSecond * 1000, "yyyy年MM月dd日")
            .plus(", ").plus(getXLables()[calendar.get(Calendar.DAY_OF_WEEK) - 1])
        val stepTv = requireView().findViewById<TextView>(R.id.tvStep)
        stepTv?.text = "${t.step}"
        requireView().findViewById<TextView>(R.id.dataTv)?.text = dateFormatString
    }

    fun setupTargetStep(targetStep :Int) {
        requireView().findViewById<TextView>(R.id.targetStepTv)?.text = "${targetStep}"
    }

    override fun initLoadingStatusView() {

    }

}

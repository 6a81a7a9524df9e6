/*
 * Shows one day of sleep data: a date header, the total sleep time, and the start and end times,
 * all taken from the activity-scoped SleepViewModel. The date comes from the fragment arguments in
 * onCreate, and setupDate can replace it later. A draggable ball scrubs across daySleepView,
 * moving a highlight with it and showing the times and length of the segment under it. The touch
 * listener keeps the last raw X in mXPos so that each move event gives a delta to move().
 */
package com.melnetor.radioplayer.device.watches.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.viewModel.SleepViewModel

import java.util.Calendar

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.device_sleep_day_fragment.view.*

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo

class SleepDayFragment : BaseFragment() {

    var viewModel: SleepViewModel? = null

    val FORMAT = "HH:mm"

    val FORMAT1 = ("MM月dd日 $FORMAT")

    /**
     * Reading this before onCreate or setupDate assigns it throws IllegalStateException;
     * newInstance makes sure the "date" argument exists.
     */
    private var date: Long by Delegates.notNull()

    companion object {

        // The date is epoch milliseconds, since it is later passed to Calendar.setTimeInMillis.
        fun newInstance(date: Long): SleepDayFragment {
            val fragment = SleepDayFragment()
            val bundle = Bundle()
            bundle.putLong("date", date)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run { date = this.getLong("date") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.device_sleep_day_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val calender = Calendar.getInstance()
        calender.setTimeInMillis(date)
        val y_m_d = TimeUtil.getDate(date, "yyyy年MM月dd日")
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index from 0 to 6;
        // Wednesday (4) reads getXLables()[3].
        val content = y_m_d + ", " + getXLables()[calender.get(Calendar.DAY_OF_WEEK)-1]
        getView()!!.dateTimeTv.text = content
        getView()!!.touchBallIv.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Stops the parent from intercepting the horizontal drag until UP or
                        // CANCEL releases it.
                        getView()!!.touchBallIv.parent.requestDisallowInterceptTouchEvent(true)
                        mXPos = event.rawX
                        isMoving = true
                    }
                    MotionEvent.ACTION_CANCEL,
                    MotionEvent.ACTION_UP -> {
                        isMoving = false
                        getView()!!.touchBallIv.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Uses rawX (screen coordinates) because the ball itself moves, which
                        // would shift its local x under the finger.
                        val deltaX = event.rawX - mXPos
                        move(deltaX, event)
                        // This updates even when move() rejects the step, so a rejected step is
                        // not retried on the next event.
                        mXPos = event.rawX
                    }
                    else -> {
                    }
                }
                // Returning true consumes the gesture so that MOVE and UP events keep arriving.
                return true
            }
        })
    }

    private var mXPos = 0f

    private var isMoving: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so fragments of the same activity get the same SleepViewModel
        // instance.
        viewModel = activity?.run { ViewModelProviders.of(this).get(SleepViewModel::class.java) }
        viewModel?.daySleepLiveData?.observe(viewLifecycleOwner, object : Observer<SleepInfo> {
            override fun onChanged(t: SleepInfo?) {
                t?.run {
                    getView()!!.daySleepView.setSleepList(this.details)
                    //显示总睡眠时长
                    val totalSleep = this.totalTime - this.awakeTime
                    val hhmm = TimeUtil.getHHmmByTimeInSecond(totalSleep)
                    getView()!!.hourTv.text = hhmm.first.toString()
                    getView()!!.minTv.text = hhmm.second.toString()
                    //显示睡眠开始时间和结束时间
                    details?.run {
                        if (!this.isEmpty()) {
                            // Times are in seconds, so they are multiplied by 1000L; the start
                            // comes from the first detail and the end from the last.
                            getView()!!.sleepStartTime.text = TimeUtil.getTime(this@run.get(0).startTime * 1000L, FORMAT1)
                            getView()!!.sleepEndTime.text = TimeUtil.getTime(this@run.get(this@run.size - 1).endTime * 1000L, FORMAT1)
                        }
                    }
                }
            }
        })
    }

    fun setupDate(date: Long) {
        // Reuses this fragment for another day; it needs the view to exist because of getView()!!.
        this.date = date
        val calender = Calendar.getInstance()
        calender.setTimeInMillis(this.date)
        val y_m_d = TimeUtil.getDate(date, "yyyy年MM月dd日")
        val content = y_m_d + ", " + getXLables()[calender.get(Calendar.DAY_OF_WEEK) - 1]
        getView()!!.dateTimeTv?.run {
            this.text = content
        }
        // Both the ball and the highlight go back to the left edge so no selection from the
        // previous day is left showing.
        getView()!!.touchBallIv?.run {
            translationX = 0f
        }
        getView()!!.highligthIv?.run {
            translationX = 0f
        }
    }

    /**
     * Both values are read once, when the fragment is constructed.
     */
    val WIDTH = DisplayUtil.getDisplayMetrics().widthPixels

    val PADDING = ApplicationUtils.getDimension(R.dimen.dp_15)

    /**
     * 移动
     *
     * @param deltaX 移动量
     */
    fun move(deltaX: Float, event: MotionEvent) {
        val translationX = getView()!!.touchBallIv.translationX + deltaX
        // The allowed range is 0 to WIDTH − 2·PADDING, for example 0..990 for a width of 1080 and
        // a padding of 45. A step that crosses the range is dropped, not clamped.
        if (translationX < 0
                || translationX > (WIDTH - PADDING * 2))  //超出左右边界
            return
        getView()!!.touchBallIv.translationX = translationX
        getView()!!.highligthIv.translationX = translationX
        // The lookup adds PADDING to the translation; if it finds no detail, the labels keep their
        // previous text.
        getView()!!.daySleepView.getDetailByPointX((translationX+PADDING).toInt())?.run {
            //显示日期
            val startTime = TimeUtil.getTime(this.startTime * 1000L, FORMAT)
            val endTime = TimeUtil.getTime(this.endTime * 1000L, FORMAT)
            val content = "$startTime - $endTime"
            getView()!!.dateTimeTv.text = content
            //显示时长
            val periodsOfTime = TimeUtil.getHHmmByTimeInSecond(this.totalTime)
            getView()!!.hourTv.text = periodsOfTime.first.toString()
            getView()!!.minTv.text = periodsOfTime.second.toString()
        }
    }

    override fun initLoadingStatusView() {
    }
}

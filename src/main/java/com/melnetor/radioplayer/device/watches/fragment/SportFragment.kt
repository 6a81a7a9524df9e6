/*
 * Shows one sport record: a heart-rate line chart with a draggable marker, the date and duration,
 * a detail panel chosen by sport type, and a heart-rate analysis layout. onCreate starts it either
 * from a type number or from a parcelled SportEntity, which also sets the type. onViewCreated
 * registers with EventBus and builds the chart and detail holder. onActivityCreated creates a
 * SportViewModel for that type, asks it to load, and renders each successful result through
 * setupViews. While the fragment is visible, EventBus events of type 7915 that list this type
 * trigger a reload, and dragging the marker shows the heart rate and time of the point under the
 * finger.
 */
package com.melnetor.radioplayer.device.watches.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.annimon.stream.function.Function
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.melnetor.radioplayer.baselibrary.chart.MPChartUtils
import com.melnetor.radioplayer.baselibrary.chart.MyValueFormat
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.entity.HeartRateEntity
import com.melnetor.radioplayer.baselibrary.entity.SportEntity
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.TITLES
import com.melnetor.radioplayer.device.watches.activity.AllSportsActivity
import com.melnetor.radioplayer.device.watches.activity.SportsListActivity
import com.melnetor.radioplayer.device.watches.adapter.holder.JumpHolder
import com.melnetor.radioplayer.device.watches.adapter.holder.OtherSportsHolder
import com.melnetor.radioplayer.device.watches.adapter.holder.SportsHolder
import com.melnetor.radioplayer.device.watches.adapter.holder.WalkHolder
import com.melnetor.radioplayer.device.watches.viewModel.SportViewModel

import java.util.Random

import kotlinx.android.synthetic.main.device_fragment_sports.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Argument keys; newInstance and onCreate write and read the same string values literally, so a
 * change here must be matched there.
 */
const val ARG_TYPE = "ARG_TYPE"
const val ARG_SPORT = "ARG_SPORT"
const val ARG_SHOW_DETAIL = "ARG_SHOW_DETAIL"

class SportFragment : BaseLazyFragment() {

    /**
     * WIDTH and PADDING1 bound the marker's translation in move; PADDING shifts the raw touch x
     * into chart coordinates.
     */
    val WIDTH = DisplayUtil.getDisplayMetrics().widthPixels
    val PADDING = ApplicationUtils.getDimension(R.dimen.dp_22)
    val PADDING1 = ApplicationUtils.getDimension(R.dimen.dp_52)

    /**
     * Controls whether the button that opens SportsListActivity is shown: true for a start by
     * type, taken from ARG_SHOW_DETAIL (default false) for a start with a SportEntity.
     */
    var showTypeDetail = true
    /**
     * Sport type number; selects the detail holder, the TITLES label and the SportViewModel, and
     * stays 2 when no arguments are given.
     */
    var type = 2
    var sportEntity: SportEntity? = null
    /**
     * Assigned in initSportsDetailView during onViewCreated, which comes before setupViews calls
     * bingView on it.
     */
    lateinit var holder : SportsHolder
    var isMoving: Boolean = false
    private var mXPos: Float = 0f
    lateinit var sportViewModel: SportViewModel

    /**
     * ARG_TYPE is checked first and wins if both keys are present; with a SportEntity, the
     * entity's own type replaces the default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if(it.containsKey("ARG_TYPE")){
                type = it.getInt("ARG_TYPE")
                showTypeDetail = true
            }else if(it.containsKey("ARG_SPORT")){
                sportEntity = it.getParcelable("ARG_SPORT")
                sportEntity?.run {
                    this@SportFragment.type = this.type
                }
                showTypeDetail = it.getBoolean("ARG_SHOW_DETAIL",false)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.device_fragment_sports, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregister in onDestroyView, so events arrive only while the view exists.
        EventBus.getDefault().register(this)
        initLineChart()
        initSportsDetailView()
        if(showTypeDetail){
            sportsListIv.visibility = View.VISIBLE
        }else{
            sportsListIv.visibility = View.GONE
        }
        // Passes the current type so the list screen opens on records of the same sport.
        sportsListIv.setOnClickListener {
            val intent = Intent(_mActivity, SportsListActivity::class.java)
            intent.putExtra("ARG_TYPE",type)
            startActivity(intent)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be assigned before any reload from an event; onEventMainThread checks isInitialized
        // because events may arrive before this runs.
        sportViewModel = getSprotViewModel()
        sportViewModel.loadSportData(1,1,sportEntity)
        // Clears observers held under this fragment as owner before adding one, so a repeated call
        // leaves a single observer.
        sportViewModel.sportLiveData.removeObservers(this)
        sportViewModel.sportLiveData.observe(this, Observer {
            it?.run {
                // Only error 0 with non-null data is shown; any other result leaves the views as
                // they were.
                if(error == 0 && data != null){
                    setupViews(it.data!!)
                }
            }
        })
    }


    private fun initLineChart() {
        MPChartUtils.configLineChart(lineChart)
        MPChartUtils.configLineChartXAxis(lineChart)
        MPChartUtils.configLineChartYAxis(lineChart)

        // Every event is consumed; down locks the enclosing scrollers through setNoScroll so they
        // don't take the horizontal drag, and up or cancel unlocks them.
        touchBallIv.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    setNoScroll(true)
                    mXPos = event.rawX
                    isMoving = true
                }

                MotionEvent.ACTION_MOVE -> {
                    val delta = event.rawX - mXPos
                    move(delta, event)
                    mXPos = event.rawX
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isMoving = false
                    setNoScroll(false)
                }
                else -> {
                }
            }
            true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BaseEvent) {
        // Events are ignored while the fragment is not visible, so hidden pages do not reload.
        if (isVisible) {
            if (event.eventType == 7915) {
                // The extras are read as a list of sport type numbers; a reload happens only when
                // the list holds this fragment's type.
                val intList = event.eventExtras as List<Int>?
                intList?.apply {
                    if (contains(type) && ::sportViewModel.isInitialized) {
                        sportViewModel.loadSportData(1, 1, sportEntity)
                    }
                }
            }
        }
    }

    /**
     * 设置不同的运动详细数据View
     */
    private fun initSportsDetailView() {
        // Removes an earlier holder's view so only one detail panel is ever shown.
        if(sportsDetailLayout.childCount > 0){
            sportsDetailLayout.removeAllViews()
        }
        // Types 1 and 2 share WalkHolder, 6 uses JumpHolder, and every other number uses
        // OtherSportsHolder.
        when(type){
            1, 2 ->{
                holder = WalkHolder(sportsDetailLayout)
            }
            6 ->{
                holder = JumpHolder(sportsDetailLayout)
            }
            else ->{
                holder = OtherSportsHolder(sportsDetailLayout)
            }
        }
        sportsDetailLayout.addView(holder.view)
    }

    fun move(delta: Float,event : MotionEvent) {

        // The entry is looked up from the raw screen x minus PADDING, before the bounds check, so
        // the texts follow the finger even when the marker is held at an edge.
        val entry = lineChart.getEntryByTouchPoint(event.rawX - PADDING, 0f)
        entry?.run {
            heartRateTv.text = this.y.toString()
            // The entry's data is the HeartRateEntity attached in setLineChartData; its seconds
            // are multiplied by 1000 for TimeUtil.
            val entity = this.data as HeartRateEntity
            var dateStr = TimeUtil.getTime(entity.timeInSeconds * 1000, "yyyy-MM-dd ahh:mm")
            var value = dateStr +"," + TITLES[type] + "心率"
            heartRateDetailTv.text = value
        }
        var curXPos = touchBallIv.translationX + delta
        // The marker may move from 0 to WIDTH - PADDING1; a move past either end is dropped, not
        // clamped.
        if (curXPos < 0 || curXPos > WIDTH - PADDING1) {
            return
        }
        touchBallIv.translationX = curXPos
        highligthIv.translationX = curXPos

    }

    /**
     * When a data set already exists, its entries are replaced in place and both data and chart
     * are notified; otherwise new line data is built with the gradient drawable as fill.
     */
    fun setData(values: List<Entry>) {
        lateinit var dataSet: LineDataSet
        if (lineChart.data != null && (lineChart.data as LineData).dataSetCount > 0) {
            dataSet = (lineChart.data as LineData).getDataSetByIndex(0) as LineDataSet
            dataSet.setEntries(values)

            (lineChart.data as LineData).notifyDataChanged()
            lineChart.notifyDataSetChanged()
        } else {
            val lineData = MPChartUtils.getLineData(values,
                    ContextCompat.getDrawable(lineChart.context, R.drawable.linear_90_0fffffff_0feeeeee_shape))
            lineChart.data = lineData
        }

        lineChart.invalidate()
    }

    /**
     * Locks or unlocks scrolling in AllSportsActivity when that is the host, and in this layout's
     * noScrollView when present.
     */
    fun setNoScroll(noScroll: Boolean) {
        val activity = activity
        if (activity is AllSportsActivity) {
            activity.setNoScroll(noScroll)
        }
        val noScrollView = noScrollView
        noScrollView?.setNoScroll(noScroll)
    }

    /**
     * The same date string is used for the heart-rate detail and dateTimeTv; holder must already
     * exist, which onViewCreated ensures.
     */
    fun setupViews(sportEntity: SportEntity) {
        var dateStr = TimeUtil.getTime(sportEntity.timeInSecond * 1000, "yyyy年MM月dd日 ahh:mm")
        heartRateTv.text = sportEntity.averageHeartRate.toString()
        var value = dateStr +"," + TITLES[type] + "平均心率"
        heartRateDetailTv.text = value
        //设置心率折线图数据
        setLineChartData(sportEntity)
        dateTimeTv.text = dateStr
        val hmm = TimeUtil.getHHmmByTimeInSecond(sportEntity.duration)
        hourTv.text = hmm.first.toString()
        minTv.text = hmm.second.toString()

        holder.bingView(sportEntity)
        heartRateAnalyzeLayout.setupViews(sportEntity)
    }

    fun setLineChartData(sportEntity: SportEntity) {
        val heartRateList = sportEntity.heartRateList
        if (!heartRateList.isNullOrEmpty()) {
            // Samples are spread evenly over the duration: 600 s with 4 samples gives intervalTime
            // 150, so sample 2 is stamped start + 300 s.
            val intervalTime = sportEntity.duration / heartRateList.size

            val values = heartRateList.mapIndexed { index, user_heart_rate_info ->
                val heartRateEntity = HeartRateEntity(user_heart_rate_info?.heartRate
                        ?: 0, sportEntity.timeInSecond + intervalTime * index)
                Entry(index.toFloat(), heartRateEntity.heartRate.toFloat(), heartRateEntity)
            }.toMutableList()

            // A lone point is copied to x 1 so the chart has two points to draw a line between.
            if(values.size == 1){
                values.add(Entry(1f,values[0].y, values[0].data))
            }
            val xAxis = lineChart.xAxis
            // At most five x labels are forced; fewer points give one label per point.
            if (values.size >= 5) {
                xAxis.setLabelCount(5, true)
            } else {
                xAxis.setLabelCount(values.size, true)
            }
            // Labels use the entry's HeartRateEntity time; entries without one, or with time 0,
            // fall back to start + intervalTime × x.
            xAxis.valueFormatter = MyValueFormat(lineChart, Function {
                val value: String
                val heartrateEntity = it.data
                if (heartrateEntity is HeartRateEntity && heartrateEntity.timeInSeconds != 0L) {
                    value = TimeUtil.getTime(heartrateEntity.timeInSeconds * 1000,"HH:mm")
                } else {
                    val index = it.x.toInt()
                    value = TimeUtil.getTime((sportEntity.timeInSecond + intervalTime * index) * 1000,"HH:mm")
                }
                value
            })
            setData(values)
        }
    }

    /**
     * Demo data: ten points at x 0..9, with x 0 and 5 at 255, x 4 at 0, the rest random from 0 to
     * 254, each carrying a text as data and labelled by a formatter given no function.
     */
    fun testData() {
        val random = Random()
        val list = arrayListOf<Int>()
        for (i in 0..9) {
            list.add(i)
        }
        val data = list.map {
            if (it % 5 == 0) {
                Entry(it.toFloat(), 255f, "06:0$it")
            } else if (it == 4) {
                Entry(it.toFloat(), 0f, "06:0$it")
            } else {
                Entry(it.toFloat(), random.nextInt(255).toFloat(), "06:0$it")
            }
        }

        val values = data.toMutableList()
        val xAxis = lineChart.xAxis
        if (values.size >= 5) {
            xAxis.setLabelCount(5, true)
        } else {
            xAxis.setLabelCount(values.size, true)
        }
        xAxis.valueFormatter = MyValueFormat(lineChart)
        setData(values)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A custom factory is needed because SportViewModel takes type in its constructor; it is
     * scoped to this fragment, so each SportFragment gets its own.
     */
    private fun getSprotViewModel() : SportViewModel{
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SportViewModel(type) as T
            }
        }).get(SportViewModel::class.java)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment SportFragment.
         */
        fun newInstance(param: Int): SportFragment {
            val fragment = SportFragment()
            val args = Bundle()
            args.putInt("ARG_TYPE", param)
            fragment.arguments = args
            return fragment
        }

        /**
         * Starts from a stored record; ARG_SHOW_DETAIL is absent, so the list button stays hidden.
         */
        fun newInstance(param : SportEntity ) : SportFragment{
            val fragment = SportFragment()
            val args = Bundle()
            args.putParcelable("ARG_SPORT",param)
            fragment.arguments = args
            return fragment
        }

        /**
         * Starts from a stored record, with the list button's visibility chosen by showDetail.
         */
        fun newInstance(param : SportEntity,showDetail : Boolean ) : SportFragment{
            val fragment = SportFragment()
            val args = Bundle()
            args.putParcelable("ARG_SPORT",param)
            args.putBoolean("ARG_SHOW_DETAIL",showDetail)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Shows a horizontally paged, snapping list of step records for the week around a given date, with
 * labels for the selected day's step count, date and target. onCreate reads the date from the
 * arguments and onViewCreated sets up the list and the target click. onActivityCreated then gets
 * the StepViewModel, builds the adapter, applies the date and feeds each PagedList from stepList
 * into the adapter. Taps and scroll stops both go through the adapter's onSellectCallback to
 * refresh the labels. setupDate and notifyStepList do nothing to the list until the adapter
 * exists, while setupTargetStep needs the view to exist.
 */
package com.melnetor.radioplayer.device.watches.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.paging.PagedList
import android.content.Intent
import android.os.Bundle
import android.support.v4.util.Consumer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.NetworkState
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.entity.StepData
import com.melnetor.radioplayer.device.util.getEmptyStepEntity
import com.melnetor.radioplayer.device.util.getStepByTime
import com.melnetor.radioplayer.device.watches.activity.SetTargetStepActivity
import com.melnetor.radioplayer.device.watches.adapter.WeekAdapter
import com.melnetor.radioplayer.device.watches.repository.step.StepByItemKeyRepository
import com.melnetor.radioplayer.device.watches.viewModel.StepViewModel

import java.util.Calendar

import kotlin.properties.Delegates

class WeekFragment : BaseFragment(){
    val TAG = "MonthFragment"

    /**
     * Delegates.notNull makes reading date throw IllegalStateException until onCreate or setupDate
     * assigns it; if the arguments lack "date", getLong yields 0L.
     */
    var date: Long by Delegates.notNull()

    override fun initLoadingStatusView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run{
            date = this.getLong("date")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  = inflater.inflate(R.layout.device_step_week_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // Snapping makes each fling settle on a single item, which the scroll listener in
        // initAdapter relies on to pick the selected entry.
        PagerSnapHelper().attachToRecyclerView(view.findViewById(R.id.recyclerView))

        view.findViewById<LinearLayout>(R.id.targetStepLayout).setOnClickListener {
            activity?.let {
                it.startActivityForResult(Intent(it, SetTargetStepActivity::class.java), 645)
            }
        }

        setupTargetStep(UserInfoManager.getUserGoalStep())
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before initAdapter and setupDate, since setupDate reads viewModel.initDate once
        // the adapter is initialized.
        viewModel = getViewModel()

        initAdapter()

        // Because the adapter now exists, this also fills the labels for the date and sets
        // viewModel.initDate if it differs.
        setupDate(date)

        viewModel.stepList.observe(this, Observer<PagedList<StepData>> {
            LogUtil.i(TAG, "stepList.observe $it")
            adapter.submitList(it)
        })
        viewModel.networkState.observe(this, Observer<NetworkState> {
            LogUtil.i(TAG, "networkState.observe  $it")
        })
        viewModel.refreshState.observe(this, Observer<NetworkState> {
            LogUtil.i(TAG, "refreshState.observe  $it")
        })

        // initDate is seeded only when refreshState holds no value yet, so an instance whose
        // refreshState already carries a value keeps its current initDate.
        if (viewModel.refreshState.value == null) {
            viewModel.initDate.value = date
        }
    }

    fun initAdapter() {
        adapter = WeekAdapter(date, context!!, getXLables())
        // Receives a StepData and writes its step count and formatted date into the labels;
        // setupDate and the scroll listener reuse it.
        adapter.onSellectCallback = Consumer {
            val instance = Calendar.getInstance()
            instance.timeInMillis = it.timeInSecond*1000

            // timeInSecond is in seconds, so it is scaled to milliseconds; DAY_OF_WEEK runs from 1
            // (Sunday) to 7, so a Wednesday gives 4 and picks label index 3.
            val ffs = TimeUtil.getDate(it.timeInSecond * 1000, "yyyy年MM月dd日") + ", " + getXLables().get(instance.get(Calendar.DAY_OF_WEEK)-1)

            view!!.findViewById<TextView>(R.id.tvStep)?.setText(it.step.toString())
            view!!.findViewById<TextView>(R.id.dataTv)?.setText(ffs)
        }

        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // After a scroll settles, the first visible item's holder is re-checked and
                    // its selected step is pushed through the same callback as a tap; the holder
                    // is null if that position is not laid out.
                    val pos = layoutManager.findFirstVisibleItemPosition()
                    val holder = recyclerView.findViewHolderForAdapterPosition(pos) as WeekAdapter.WeekHolder?
                    LogUtil.i(TAG, "recyclerView.addOnScrollListener pos = $pos    holder = $holder ")
                    if (holder != null) {
                        holder.rechecked()
                        holder?.getSelectStep()?.run {
                            adapter.onSellectCallback?.accept(this)
                        }
                    }
                }
            }
        })
    }

    /**
     * Can be called by the host at any time; before onActivityCreated it only stores the date,
     * which onActivityCreated later applies.
     */
    fun setupDate(timeInMillis: Long) {
        this.date = timeInMillis
        if (this::adapter.isInitialized) {
            // The labels always update: a stored step for the date is used if getStepByTime finds
            // one, otherwise an empty entity for that date.
            getStepByTime(this.date)?.run {
                adapter.onSellectCallback?.accept(this)
            }?: adapter.onSellectCallback?.accept(getEmptyStepEntity(this.date))
            adapter.setupDate(date)
            // Clearing the list before setting initDate drops pages from the old date so they are
            // not shown while the new date loads.
            // A retained ViewModel already holding this date keeps its pages.
            if (viewModel.initDate.value != date) {
                adapter.submitList(null)
                viewModel.initDate.value = date
            }
        }
    }

    /**
     * Redraws the current items without changing the PagedList, for example after the target step
     * changes.
     */
    fun notifyStepList() {
        if (this::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    private lateinit var adapter: WeekAdapter
    private lateinit var viewModel: StepViewModel

    /**
     * ViewModelProviders keeps one StepViewModel per fragment, so the factory, and with it the
     * repository on NETWORK_IO, runs only when none exists yet.
     */
    private fun getViewModel(): StepViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val repository = StepByItemKeyRepository(ApplicationUtils.NETWORK_IO)
                return StepViewModel(repository, false, ApplicationUtils.getContext()) as T
            }
        }).get(StepViewModel::class.java)
    }


    /**
     * view!! throws if this is called before onCreateView or after the view is destroyed.
     */
    fun setupTargetStep(targetStep: Int) {
        view!!.findViewById<TextView>(R.id.targetStepTv)?.setText(targetStep.toString())
    }

    companion object {
        /**
         * The date goes into the arguments so onCreate can read it back when the fragment is
         * recreated.
         */
        fun newInstance(date: Long): WeekFragment {
            return WeekFragment().apply {
                arguments = Bundle().also {
                    it.putLong("date", date)
                }
            }
        }
    }
}

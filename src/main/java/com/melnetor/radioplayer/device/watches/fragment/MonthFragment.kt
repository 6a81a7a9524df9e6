/*
 * Shows one month of step data as horizontally snapping pages, with a header for the selected
 * day's steps and date and the user's goal steps. The date comes from the arguments in onCreate.
 * onActivityCreated then builds the StepViewModel and MonthAdapter, applies the date and feeds
 * each PagedList from the view model into the adapter. setupDate can switch months later, but it
 * only acts once the adapter exists. Both the scroll listener and setupDate refresh the header
 * through the adapter's onSellectCallback.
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
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.database.device.StepEntity
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.entity.StepData
import com.melnetor.radioplayer.device.util.getEmptyStepEntity
import com.melnetor.radioplayer.device.util.getStepByTime
import com.melnetor.radioplayer.device.watches.activity.SetTargetStepActivity
import com.melnetor.radioplayer.device.watches.adapter.MonthAdapter
import com.melnetor.radioplayer.device.watches.repository.step.StepByItemKeyRepository
import com.melnetor.radioplayer.device.watches.viewModel.StepViewModel

import java.util.Calendar
import kotlin.properties.Delegates

class MonthFragment : BaseFragment() {
    val TAG = "MonthFragment"

    /**
     * Reading this before onCreate assigns it, or when no arguments were set, throws
     * IllegalStateException.
     */
    var date by Delegates.notNull<Long>()
    private lateinit var viewModel: StepViewModel
    private lateinit var adapter: MonthAdapter


    companion object {
        /**
         * The date is kept in the arguments under "date", so onCreate can read it again after the
         * fragment is recreated.
         */
        fun newInstance(date: Long) = MonthFragment().apply {
            arguments = Bundle().apply {
                putLong("date", date)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            date = it.getLong("date")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.device_step_month_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager

        // Snapping settles the list on a single page, which lets the idle handler in initAdapter
        // take the first visible position as the current page.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(this.view!!.findViewById<RecyclerView>(R.id.recyclerView))

        this.view!!.findViewById<LinearLayout>(R.id.targetStepLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    activity?.let {
                        // The request is started on the host activity, so the result for code 645
                        // goes to the activity's onActivityResult, not to this fragment.
                        it.startActivityForResult(Intent(it,SetTargetStepActivity::class.java),645)
                    }
                }
            })

        setupTargetStep(UserInfoManager.userGoalStep)

    }

    /**
     * Before onActivityCreated this only stores the date. onActivityCreated calls it again once
     * the adapter exists. When getStepByTime returns null, an empty entity for the same date is
     * sent instead, so the header still changes to the new day.
     */
    fun setupDate(timeInMillis: Long) {
        date = timeInMillis

        if (::adapter.isInitialized) {
            getStepByTime(date)?.apply {
                adapter.onSellectCallback?.accept(this)
            } ?: adapter.onSellectCallback?.accept(getEmptyStepEntity(date))

            adapter.setupDate(date)

            // Clears the old month's pages before the view model gets the new date, so pages from
            // the previous month are not shown while the new list loads.
            // A retained ViewModel already holding this date keeps its pages.
            if (viewModel.initDate.value != date) {
                adapter.submitList(null)
                viewModel.initDate.value = date
            }
        }
    }

    /**
     * Rebinds the current pages without loading a new list. It does nothing before the adapter is
     * created.
     */
    fun notifyStepList() {
        if (::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 设置目标步数
     */
    fun setupTargetStep(targetStep: Int) {
        // This may only be called while the fragment's view exists, because view!! throws
        // otherwise.
        view!!.findViewById<TextView>(R.id.targetStepTv)?.apply {
            text = targetStep.toString()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model must be assigned before setupDate runs, because setupDate reads
        // viewModel.initDate once the adapter is initialized.
        viewModel = getViewModel()

        initAdapter()

        setupDate(date)

        // The observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        viewModel.stepList.observe(viewLifecycleOwner, Observer<PagedList<StepData>> {
            LogUtil.i(TAG, "stepList.observe " + it)
            adapter.submitList(it)
        })
        viewModel.networkState.observe(viewLifecycleOwner, Observer {
            LogUtil.i(TAG, "networkState.observe  " + it)
        })
        viewModel.refreshState.observe(viewLifecycleOwner, Observer {
            LogUtil.i(TAG, "refreshState.observe  " + it)
        })
        // This assigns initDate even when setupDate left it unchanged, which notifies initDate
        // observers again, but only while refreshState has no value.
        if (viewModel.refreshState.value == null)
            viewModel.initDate.value = date
    }

    fun initAdapter() {
        // context!! throws if the fragment is not attached.
        adapter = MonthAdapter(date, this@MonthFragment.context!!)
        adapter.onSellectCallback = Consumer<StepEntity> {
            val instance = Calendar.getInstance()
            // Seconds are turned into milliseconds, for example 1,600,000,000 s becomes
            // 1,600,000,000,000 ms.
            instance.timeInMillis = it.timeInSecond * 1000
            val tvDataStr =
                TimeUtil.getDate(it.timeInSecond * 1000, "yyyy年MM月dd日") + ", " +
                getXLables()[instance.get(Calendar.DAY_OF_WEEK) - 1]
            view!!.findViewById<TextView>(R.id.tvStep)?.apply {
                text = it.step.toString()
            }
            view!!.findViewById<TextView>(R.id.dataTv)?.apply {
                    text = tvDataStr
            }
        }

        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        view!!.findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only the idle state is handled, so the header changes once per settled page
                    // and not during the drag.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val pos =
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        val holder = recyclerView.findViewHolderForAdapterPosition(pos)
                        // The holder is null when no view is bound at that position, and the safe
                        // call then skips the update.
                        val targetHolder = holder as MonthAdapter.MonthHolder?
                        LogUtil.i(TAG, "recyclerView.addOnScrollListener pos = " + pos + "    holder = " +
                                targetHolder + " " )
                        targetHolder?.apply {
                            rechecked()
                            // The header is updated through the same callback as setupDate, and
                            // only when the holder returns a selected step.
                            getSelectStep()?.apply {
                                adapter.onSellectCallback?.accept(this)
                            }
                        }
                    }
                }
            })
    }

    private fun getViewModel(): StepViewModel {
        // A custom factory is needed because StepViewModel takes constructor arguments. The
        // provider is scoped to this fragment, so create runs only when no StepViewModel is stored
        // for it yet.
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                val repository =
                    StepByItemKeyRepository(ApplicationUtils.NETWORK_IO)
                return StepViewModel(repository, true, ApplicationUtils.getContext()) as T
            }
        }).get(StepViewModel::class.java)
    }

    override fun initLoadingStatusView() {

    }

}

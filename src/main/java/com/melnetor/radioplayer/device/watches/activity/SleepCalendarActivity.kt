/*
 * Shows a scrollable list of calendar months for sleep data and lets the user pick a date to
 * return to the caller. The ViewModel's sleepList feeds the adapter. A tap on a day sets RESULT_OK
 * with a "date" extra and finishes, while back sets RESULT_CANCELED. Loading begins when initData
 * writes the current time to initDate. After scrolling stops, the title follows the year of the
 * first visible month.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.util.Consumer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.adapter.SleepCalendarListAdapter
import com.melnetor.radioplayer.device.watches.repository.sleep.SleepByItemKeyRepository
import com.melnetor.radioplayer.device.watches.viewModel.SleepDataViewModel

import java.util.Calendar

import kotlinx.android.synthetic.main.device_activity_step_calendar.*

class SleepCalendarActivity : BaseTitleActivity() {
    private lateinit var viewModel: SleepDataViewModel
    lateinit var adapter: SleepCalendarListAdapter
    override fun getContentLayoutId(): Int {
        return R.layout.device_activity_step_calendar
    }

    val TAG = "SleepCalendarActivity"


    override fun initView() {
        // Pull-to-refresh is enabled with the custom header, and load-more is disabled.
        refreshLayout.setRefreshHeader(CustomMainHeader(this, true))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(false)
        adapter =
            SleepCalendarListAdapter(this)
        // The selected value is passed through unchanged as the "date" extra. finish() closes the
        // picker right after the result is set, so the caller receives it as an activity result.
        adapter.onCalendarSelectListener = Consumer {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("date", it)
            })
            finish()
        }
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The title is updated only once scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast assumes the list uses a LinearLayoutManager, and any other layout
                    // manager makes it throw. With an empty list, pos is NO_POSITION (-1), no
                    // holder is found, and the title keeps its last year.
                    val pos =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val holder =
                        recyclerView.findViewHolderForAdapterPosition(pos) as SleepCalendarListAdapter.CalendarHolder?
                    Log.i("devtester", "pos = $pos    holder = $holder ")
                    // Show the year of the first visible month in the title
                    holder?.let {
                        tvTitle.text = "${it.getYear()}年"
                    }

                }
            }
        })

    }

    // The title starts at the current year until a scroll sets it from a visible month. INVISIBLE
    // hides the right icon but keeps its layout space.
    override fun initTitle() {
        val mCalendar = Calendar.getInstance()
        val curYear = mCalendar[Calendar.YEAR]

        tvTitle.text = "${curYear}年"
        ivRight.visibility = View.INVISIBLE
    }

    // The factory ignores modelClass and always builds a SleepDataViewModel backed by a
    // SleepByItemKeyRepository given ApplicationUtils.NETWORK_IO. It therefore fits only the
    // SleepDataViewModel request made here.
    private fun getViewModel(): SleepDataViewModel {
        return ViewModelProviders.of(
            this,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return SleepDataViewModel(
                        SleepByItemKeyRepository(
                            ApplicationUtils.NETWORK_IO
                        )
                    ) as T
                }
            }
        )[SleepDataViewModel::class.java]
    }

    override fun initData() {
        val mCalendar = Calendar.getInstance()
        viewModel = getViewModel()

        // Each new sleepList value replaces the adapter's contents through submitList.
        // networkState and refreshState are only logged.
        viewModel.sleepList.observe(this, Observer {
            LogUtil.i(TAG, "stepList.observe $it")
            adapter.submitList(it)
        })
        viewModel.networkState.observe(this, Observer {
            LogUtil.i(TAG, "networkState.observe  $it")
        })
        viewModel.refreshState.observe(this, Observer {
            LogUtil.i(TAG, "refreshState.observe  $it")
        })
        // initDate is written only while refreshState holds no value. A ViewModel kept by
        // ViewModelProviders that already has a refresh state is therefore not given a fresh date
        // when the activity is recreated.
        if (viewModel.refreshState.value == null) {
            viewModel.initDate.value = mCalendar.timeInMillis
        }


    }

    override fun onBackPressedSupport() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressedSupport()
    }
}

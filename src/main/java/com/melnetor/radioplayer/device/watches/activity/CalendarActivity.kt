/*
 * Lets the user pick a date from a scrolling month list filled by CalendarViewModel and returns it
 * to the calling activity. initView sets up the pull-to-refresh layout and the list. The adapter's
 * select callback puts the chosen value in the result under "date" and finishes. initData connects
 * the view model's LiveData to the adapter and starts loading by setting initDate. The title
 * starts at the current year and then follows the first visible month whenever scrolling stops. A
 * back press returns RESULT_CANCELED, so the caller can tell a cancel from a pick.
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
import com.melnetor.radioplayer.device.watches.adapter.CalendarListAdapter
import com.melnetor.radioplayer.device.watches.repository.step.StepByItemKeyRepository
import com.melnetor.radioplayer.device.watches.viewModel.CalendarViewModel
import kotlinx.android.synthetic.main.device_activity_step_calendar.*

class CalendarActivity : BaseTitleActivity() {
    val TAG = "CalendarActivity"
    // Assigned in initView; the stepList observer submits to it, so it must be set before that
    // observer delivers a list.
    lateinit var adapter: CalendarListAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.device_activity_step_calendar
    }

    override fun initView() {

        refreshLayout.setRefreshHeader(CustomMainHeader(this, true))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(false)


        adapter = CalendarListAdapter(this)
        // The selected value goes back to the caller through the activity result, and the activity
        // closes right after the pick.
        adapter.onCalendarSelectListener = Consumer {
            val intent = Intent()
            intent.putExtra("date", it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // show the year of the first visible month once scrolling stops
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast throws ClassCastException unless the list's layout manager is a
                    // LinearLayoutManager.
                    val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
                    // This is RecyclerView.NO_POSITION (-1) when nothing is laid out, and the
                    // holder lookup below then returns null.
                    val findFirstVisibleItemPosition =
                            layoutManager.findFirstVisibleItemPosition()
                    val holder =
                            recyclerView.findViewHolderForAdapterPosition(findFirstVisibleItemPosition)
                    // The nullable cast lets a missing holder through as null, but a holder of
                    // another type would throw.
                    val calendarHolder = holder as CalendarListAdapter.CalendarHolder?
                    Log.i(
                            "tracer",
                            "pos = $findFirstVisibleItemPosition    holder = $calendarHolder "
                    )

                    if (calendarHolder != null) {
                        tvTitle.text = calendarHolder.getYear().toString() + "年"
                    }
                }
            }
        })
    }

    override fun initTitle() {
        val instance = java.util.Calendar.getInstance()
        // The title shows the current year until the first scroll stops and the scroll listener
        // replaces it.
        tvTitle.text = instance.get(java.util.Calendar.YEAR).toString() + "年"
        // INVISIBLE hides the right icon but keeps its space in the title bar.
        ivRight.visibility = View.INVISIBLE
    }

    private lateinit var viewModel: CalendarViewModel

    override fun initData() {
        val instance = java.util.Calendar.getInstance()
        viewModel = getViewModel()
        viewModel.stepList.observe(this, Observer {
            LogUtil.i(TAG, "stepList.observe $it")
            adapter.submitList(it)
        })
        // Network and refresh states are only logged here and do not change the UI.
        viewModel.networkState.observe(this, Observer {
            LogUtil.i(TAG, "networkState.observe  $it")
        })
        viewModel.refreshState.observe(this, Observer {
            LogUtil.i(TAG, "refreshState.observe  $it")
        })

        // A null refreshState means loading has not started yet. A view model kept from an earlier
        // instance of this activity may already have one, and then initDate is not set again.
        if (viewModel.refreshState.value == null) {
            viewModel.initDate.value = instance.timeInMillis
        }
    }



    private fun getViewModel(): CalendarViewModel {
        // The provider calls create only when no CalendarViewModel is stored for this activity, so
        // the repository on ApplicationUtils.NETWORK_IO is built once per view model. The
        // unchecked cast holds because CalendarViewModel is the only class requested.
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                val stepByItemKeyRepository = StepByItemKeyRepository(ApplicationUtils.NETWORK_IO)
                return CalendarViewModel(stepByItemKeyRepository) as T
            }
        })[CalendarViewModel::class.java]
    }



    override fun onBackPressedSupport() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressedSupport()
    }
}

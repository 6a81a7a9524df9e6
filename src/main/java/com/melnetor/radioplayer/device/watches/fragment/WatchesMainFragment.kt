/*
 * Shows the watch dashboard, where four cards each open a detail screen. The step card is
 * refreshed by this fragment's Bluetooth step listener, and the heart-rate and sleep cards by
 * view-model LiveData. onViewCreated wires the clicks and registers the listener with BleServer,
 * and onDestroyView removes it. onActivityCreated creates the view model and its observers before
 * onResume asks that model to load heart and sleep data on every resume. The scroll view asks the
 * parent DeviceFragment whether its header is open.
 */
package com.melnetor.radioplayer.device.watches.fragment

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.annimon.stream.function.BooleanSupplier
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.fragment.DeviceFragment
import com.melnetor.radioplayer.device.util.converDeviceStep
import com.melnetor.radioplayer.device.watches.activity.AllSportsActivity
import com.melnetor.radioplayer.device.watches.activity.HeartRateActivity
import com.melnetor.radioplayer.device.watches.activity.SleepActivity
import com.melnetor.radioplayer.device.watches.activity.StepActivity
import com.melnetor.radioplayer.device.watches.viewModel.WatchesViewModel

import kotlinx.android.synthetic.main.device_watches_main_fragment.*

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnStepChangeListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.StepInfo

/**
 * 手表界面1
 */
class WatchesMainFragment : BaseFragment(), OnStepChangeListener {

    /**
     * Left empty, so this screen sets up no loading-status view.
     */
    override fun initLoadingStatusView() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.device_watches_main_fragment, container, false)
    }

    /**
     * Assigned in onActivityCreated, which runs before onResume, so the loader calls in onResume
     * find it set.
     */
    private lateinit var viewModel: WatchesViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The supplier is asked again on each query, so the scroll view sees the header's current
        // state rather than a snapshot.
        myScrollView.setIsHeadOpenSupplier(BooleanSupplier {
            return@BooleanSupplier isHeadIsOpen()
        })

        stepCardLayout.setOnClickListener {
            //跳转页面
            startActivity(Intent(context, StepActivity::class.java))
        }
        heartRateCardLayout.setOnClickListener {
            startActivity(Intent(context, HeartRateActivity::class.java))
        }
        sleepCardLayout.setOnClickListener {
            startActivity(Intent(context, SleepActivity::class.java))
        }
        sportsLayout.setOnClickListener {
            startActivity(Intent(context, AllSportsActivity::class.java))
        }

        // Paired with the removal in onDestroyView, so each new view registers once and a
        // destroyed view leaves no listener behind.
        BleServer.getInstance().addOnStepChangeListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so it survives configuration changes and the
        // observers below are tied to the lifecycle of this fragment's view.
        viewModel = ViewModelProviders.of(this).get(WatchesViewModel::class.java)
        // The card changes only for a non-null bean with error 0 and a non-empty data list, and
        // only the first element is shown. Any other response leaves the card as it was.
        viewModel.heartRateLiveData.observe(viewLifecycleOwner) { bean ->
            if (bean != null) {
                if (bean.error == 0) {
                    if (!bean.data.isNullOrEmpty()) {
                        heartRateCardLayout.setupHeartRate(bean.data!![0])
                    }
                }
            }
        }
        viewModel.daySleepLiveData.observe(viewLifecycleOwner) { sleepInfo ->
            if (sleepInfo != null) {
                sleepCardLayout.setupSleepInfo(sleepInfo)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reads the current count straight from BleServer, so the card is correct even if no
        // change event arrived while the fragment was paused.
        stepCardLayout.setupStep(converDeviceStep(BleServer.getInstance().nowStepInfo))
        stepCardLayout.setupGoalStep(UserInfoManager.getUserGoalStep())

        viewModel.obtHeartData()
        viewModel.getDaySleepData()
    }

    /**
     * Returns false whenever the parent fragment is not a DeviceFragment, including when there is
     * no parent.
     */
    fun isHeadIsOpen(): Boolean {
        val fragment = this.parentFragment
        if (fragment is DeviceFragment) {
            return fragment.isHeadIsOpen()
        }
        return false
    }

    override fun onStepChange(stepInfo: StepInfo?) {
        // Posts the update with runOnUiThread because view changes must run on the main thread.
        runOnUiThread {
            stepCardLayout.setupStep(converDeviceStep(stepInfo))
        }
    }

    /**
     * Past-period step changes are ignored on this screen.
     */
    override fun onPastStepChange(
        timeType: Int,
        stepInfo: StepInfo?
    ) {
    }


    override fun onDestroyView() {
        // Unregisters before super.onDestroyView, so no step callback touches the card views after
        // they are torn down.
        BleServer.getInstance().removeOnStepChangeListener(this)
        super.onDestroyView()
    }
}

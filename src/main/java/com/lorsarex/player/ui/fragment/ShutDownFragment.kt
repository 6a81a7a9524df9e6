/*
 * Shows a dialog whose seven checkboxes act as a single-choice list of shutdown-timer options,
 * plus a close button. Each checkbox click dismisses the dialog, leaves only itself checked, and
 * passes its zero-based position to showBottomMenuDialog. That method stores the position in
 * PlayerControlManager.shutDownIndex and calls timeShutDown on the shared manager with a value
 * mapped from it. onStart reads that stored index back so a reopened dialog shows the last choice.
 * setPauseInit moves the choice back to the first box and index 0.
 */
package com.lorsarex.player.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import com.lorsarex.player.R
import com.melnetor.radioplayer.baselibrary.fragment.BaseDialogFragment
import com.melnetor.radioplayer.playercontrol.PlayerControlManager

/**
 * 定时关闭弹框
 */
class ShutDownFragment : BaseDialogFragment() {
    /**
     * Resolved on first access through getManagerInstance. In this class only showBottomMenuDialog
     * reads it, so the manager is first fetched when an option is chosen.
     */
    val playControlManager: PlayerControlManager by lazy { PlayerControlManager.getManagerInstance() }

    companion object {
        /**
         * Takes no arguments and puts nothing in a bundle, so every instance starts the same and
         * learns its selection only from shutDownIndex.
         */
        fun newInstance(): ShutDownFragment {
            return ShutDownFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container. The listeners are wired in onViewCreated,
        // because requireView only returns this view after onCreateView has returned it.
        val view = inflater.inflate(R.layout.shut_down_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every checkbox listener below follows one order: dismiss, check its own box, uncheck the
        // other six so one box stays checked, then forward its position. For example, tapping box
        // 4 ends with showBottomMenuDialog(3).
        requireView().findViewById<CheckBox>(R.id.shut_down_check_1).setOnClickListener {
            dismiss()
            requireView().findViewById<CheckBox>(R.id.shut_down_check_1).isChecked = true
            requireView().findViewById<CheckBox>(R.id.shut_down_check_2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_3).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_4).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_5).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_6).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_7).isChecked = false
            // The first box forwards 0, which showBottomMenuDialog turns into timeShutDown(-1).
            showBottomMenuDialog(0)
        }
        // The second box forwards 1, so the timer call receives 10.
        requireView().findViewById<CheckBox>(R.id.shut_down_check_2).setOnClickListener {
            dismiss()
            requireView().findViewById<CheckBox>(R.id.shut_down_check_2).isChecked = true
            requireView().findViewById<CheckBox>(R.id.shut_down_check_1).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_3).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_4).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_5).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_6).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_7).isChecked = false
            showBottomMenuDialog(1)
        }
        // The third box forwards 2, so the timer call receives 20.
        requireView().findViewById<CheckBox>(R.id.shut_down_check_3).setOnClickListener {
            dismiss()
            requireView().findViewById<CheckBox>(R.id.shut_down_check_3).isChecked = true
            requireView().findViewById<CheckBox>(R.id.shut_down_check_1).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_4).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_5).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_6).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_7).isChecked = false
            showBottomMenuDialog(2)
        }
        // The fourth box forwards 3, so the timer call receives 30.
        requireView().findViewById<CheckBox>(R.id.shut_down_check_4).setOnClickListener {
            dismiss()
            requireView().findViewById<CheckBox>(R.id.shut_down_check_4).isChecked = true
            requireView().findViewById<CheckBox>(R.id.shut_down_check_1).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_3).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_5).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_6).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_7).isChecked = false
            showBottomMenuDialog(3)
        }
        // The fifth box forwards 4, so the timer call receives 60.
        requireView().findViewById<CheckBox>(R.id.shut_down_check_5).setOnClickListener {
            dismiss()
            requireView().findViewById<CheckBox>(R.id.shut_down_check_5).isChecked = true
            requireView().findViewById<CheckBox>(R.id.shut_down_check_1).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_3).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_4).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_6).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_7).isChecked = false
            showBottomMenuDialog(4)
        }
        // The sixth box forwards 5, so the timer call receives 90.
        requireView().findViewById<CheckBox>(R.id.shut_down_check_6).setOnClickListener {
            dismiss()
            requireView().findViewById<CheckBox>(R.id.shut_down_check_6).isChecked = true
            requireView().findViewById<CheckBox>(R.id.shut_down_check_1).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_3).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_4).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_5).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_7).isChecked = false
            showBottomMenuDialog(5)
        }
        // The seventh box forwards 6, so the timer call receives 120.
        requireView().findViewById<CheckBox>(R.id.shut_down_check_7).setOnClickListener {
            dismiss()
            requireView().findViewById<CheckBox>(R.id.shut_down_check_7).isChecked = true
            requireView().findViewById<CheckBox>(R.id.shut_down_check_1).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_3).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_4).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_5).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_6).isChecked = false
            showBottomMenuDialog(6)
        }
        // Closing leaves both shutDownIndex and any running timer unchanged.
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        // All seven boxes are cleared first, so at most one ends up checked. This runs on every
        // start, so the boxes follow shutDownIndex even if setPauseInit or other code changed it
        // while the dialog was hidden.
        requireView().findViewById<CheckBox>(R.id.shut_down_check_1).isChecked = false
        requireView().findViewById<CheckBox>(R.id.shut_down_check_2).isChecked = false
        requireView().findViewById<CheckBox>(R.id.shut_down_check_3).isChecked = false
        requireView().findViewById<CheckBox>(R.id.shut_down_check_4).isChecked = false
        requireView().findViewById<CheckBox>(R.id.shut_down_check_5).isChecked = false
        requireView().findViewById<CheckBox>(R.id.shut_down_check_6).isChecked = false
        requireView().findViewById<CheckBox>(R.id.shut_down_check_7).isChecked = false
        // Each index from 0 to 6 checks the box with the next number. Any other value leaves every
        // box unchecked.
        when (PlayerControlManager.shutDownIndex) {
            0 -> requireView().findViewById<CheckBox>(R.id.shut_down_check_1).isChecked = true
            1 -> requireView().findViewById<CheckBox>(R.id.shut_down_check_2).isChecked = true
            2 -> requireView().findViewById<CheckBox>(R.id.shut_down_check_3).isChecked = true
            3 -> requireView().findViewById<CheckBox>(R.id.shut_down_check_4).isChecked = true
            4 -> requireView().findViewById<CheckBox>(R.id.shut_down_check_5).isChecked = true
            5 -> requireView().findViewById<CheckBox>(R.id.shut_down_check_6).isChecked = true
            6 -> requireView().findViewById<CheckBox>(R.id.shut_down_check_7).isChecked = true
            else -> {

            }
        }
    }

    /**
     * 按选项设置定时关闭
     */
    private fun showBottomMenuDialog(index: Int) {
        // The index is stored before the timer call, so the next onStart restores this box. It is
        // a property reached through the class name, so every instance of this dialog shares it.
        PlayerControlManager.shutDownIndex = index
        // The mapping is 0→-1, 1→10, 2→20, 3→30, 4→60, 5→90, 6→120. For an index outside 0–6, the
        // stored index is still updated but timeShutDown is not called.
        when (index) {
            0 -> {
                playControlManager.timeShutDown(-1)
            }

            1 -> {
                playControlManager.timeShutDown(10)
            }

            2 -> {
                playControlManager.timeShutDown(20)
            }

            3 -> {
                playControlManager.timeShutDown(30)
            }

            4 -> {
                playControlManager.timeShutDown(60)
            }

            5 -> {
                playControlManager.timeShutDown(90)
            }

            6 -> {
                playControlManager.timeShutDown(120)
            }

            else -> {

            }
        }
    }

    /**
     * 暂停的时候重置
     */
    fun setPauseInit() {
        // The view is null before onCreateView and after the view is destroyed. In those cases
        // nothing happens, and shutDownIndex also keeps its old value.
        if (view?.findViewById<CheckBox>(R.id.shut_down_check_1) != null) {
            // Only the first box stays checked, the same state a click on box 1 would leave.
            requireView().findViewById<CheckBox>(R.id.shut_down_check_1).isChecked = true
            requireView().findViewById<CheckBox>(R.id.shut_down_check_2).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_3).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_4).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_5).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_6).isChecked = false
            requireView().findViewById<CheckBox>(R.id.shut_down_check_7).isChecked = false
            // Setting 0 keeps the stored index in step with the checked box for the next onStart.
            // Unlike a click on box 1, timeShutDown is not called here.
            PlayerControlManager.shutDownIndex = 0
        }
    }

    /**
     * An empty override of the base-class hook, so this dialog sets up no loading-status view.
     */
    override fun initLoadingStatusView() {
    }
}

/*
 * Shows the gesture instructions for a B5 device and lets the user turn single-click, double-click
 * and long-press volume control on or off. initData asks the Bluetooth manager for the current
 * control status and registers a callback that sets the three switches and their flags from the
 * first three bytes of the reply. Each switch listener updates its own flag, recolours its row and
 * sends all four flags back through setCtrlStatus. The flag fields are the state shared between
 * the listeners and the callback, so each write carries the latest known value of every gesture.
 */
package com.melnetor.radioplayer.device.activity

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.util.Consumer
import android.view.View
import android.widget.ImageView
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.widget.SwitchView
import com.melnetor.radioplayer.device.R
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager

/**
 * MW-B5
 * 操作说明
 */
class DeviceB5InstructionAty : BaseTitleActivity() {

    /**
     * Created on first access, so getInstance is first called from initData or a listener, not at
     * construction.
     */
    val blueToothDeviceManager: BlueToothDeviceManager by lazy {
        BlueToothDeviceManager.getInstance()
    }
    /**
     * Each flag holds 1 for on and 0 for off. Until a status reply is applied, all flags read 0,
     * so a toggle before then sends 0 for every other gesture.
     */
    var SINGLE_CLICK = 0//单击 1:支持 0：不支持
    var DOUBLE_CLICK = 0//双击 1:支持 0：不支持
    var LONG_PRESS_TWO = 0//长按音量加减控制 1:支持 0：不支持
    var LONG_PRESS_THREE = 0//长按音量加减三曲跳 1:支持 0：不支持

    override fun getContentLayoutId(): Int {
        return R.layout.device_activity_b5_instruction
    }

    override fun getTitleLayoutId(): Int {
        return R.layout.svg_common_title_layout
    }

    override fun setTranslucentStatus() {
        // Stable fullscreen layout lets the content draw behind the status bar, which the next
        // line makes transparent.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = ApplicationUtils.getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent)
    }

    override fun initView() {
        // Only the exact model string "MW-B5-MZ" selects the alternate title background and logo.
        // Any other value, or a missing extra that reads as null, uses the default images.
        if (intent.getStringExtra("deviceModel") == "MW-B5-MZ") {
            findViewById<ImageView>(R.id.instruction_title_bg).setImageResource(R.mipmap.device_b5_instruction_title_mz_bg)
            findViewById<ImageView>(R.id.device_b5_instruction_logo_image).setImageResource(R.mipmap.device_b5_instruction_mz_logo)
        } else {
            findViewById<ImageView>(R.id.instruction_title_bg).setImageResource(R.mipmap.device_b5_instruction_title_bg)
            findViewById<ImageView>(R.id.device_b5_instruction_logo_image).setImageResource(R.mipmap.device_b5_instruction_logo)
        }

        // Each listener sets the switch state itself, tints its row, then sends the full flag set.
        // The colours are ARGB: an alpha of 0x1A (26 of 255) gives a light tint when on, and 0x66
        // (102 of 255) gives a darker one when off.
        findViewById<SwitchView>(R.id.instruction_click_sw).setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                view.isOpened = true
                findViewById<ConstraintLayout>(R.id.layout_instruction_click).setBackgroundColor(Color.parseColor("#1A999999"))
                SINGLE_CLICK = 1
                // The four flags are always passed in the same fixed order: single, double,
                // long-press two, long-press three.
                blueToothDeviceManager.setCtrlStatus(SINGLE_CLICK, DOUBLE_CLICK, LONG_PRESS_TWO, LONG_PRESS_THREE)
            }

            override fun toggleToOff(view: SwitchView) {
                SINGLE_CLICK = 0
                view.isOpened = false
                findViewById<ConstraintLayout>(R.id.layout_instruction_click).setBackgroundColor(Color.parseColor("#66999999"))
                blueToothDeviceManager.setCtrlStatus(SINGLE_CLICK, DOUBLE_CLICK, LONG_PRESS_TWO, LONG_PRESS_THREE)
            }

        })
        findViewById<SwitchView>(R.id.double_click_ck).setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                DOUBLE_CLICK = 1
                view.isOpened = true
                // The double-click row uses alpha 0x0D (13 of 255) when on, fainter than the other
                // rows.
                findViewById<ConstraintLayout>(R.id.layout_instruction_double_click).setBackgroundColor(Color.parseColor("#0D999999"))
                blueToothDeviceManager.setCtrlStatus(SINGLE_CLICK, DOUBLE_CLICK, LONG_PRESS_TWO, LONG_PRESS_THREE)
            }

            override fun toggleToOff(view: SwitchView) {
                DOUBLE_CLICK = 0
                view.isOpened = false
                findViewById<ConstraintLayout>(R.id.layout_instruction_double_click).setBackgroundColor(Color.parseColor("#66999999"))
                blueToothDeviceManager.setCtrlStatus(SINGLE_CLICK, DOUBLE_CLICK, LONG_PRESS_TWO, LONG_PRESS_THREE)
            }
        })
        findViewById<SwitchView>(R.id.long_press_two_ck).setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                LONG_PRESS_TWO = 1
                view.isOpened = true
                findViewById<ConstraintLayout>(R.id.layout_instruction_long_press_two).setBackgroundColor(Color.parseColor("#1A999999"))
                blueToothDeviceManager.setCtrlStatus(SINGLE_CLICK, DOUBLE_CLICK, LONG_PRESS_TWO, LONG_PRESS_THREE)
            }

            override fun toggleToOff(view: SwitchView) {
                LONG_PRESS_TWO = 0
                view.isOpened = false
                findViewById<ConstraintLayout>(R.id.layout_instruction_long_press_two).setBackgroundColor(Color.parseColor("#66999999"))
                blueToothDeviceManager.setCtrlStatus(SINGLE_CLICK, DOUBLE_CLICK, LONG_PRESS_TWO, LONG_PRESS_THREE)
            }

        })

    }

    override fun onDestroy() {
        // Registers a no-op callback in place of the one set in initData before the activity is
        // torn down.
        blueToothDeviceManager.setCtrlStatusCallback(Consumer { })
        super.onDestroy()
    }

    override fun initTitle() {
        // The back icon is tinted white and triggers the support back handling, while the left
        // text and right view are hidden.
        val ivLeft = findViewById<ImageView>(R.id.ivLeft)
        setTitleTextColor(Color.WHITE)
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg))

        tvLeft.visibility = View.GONE
        ivLeft.imageTintList = ApplicationUtils.getColorStateList(R.color.white)
        ivLeft.setOnClickListener {
            onBackPressedSupport()
        }
        tvRight.visibility = View.GONE
        setTitleText("操作手势")
    }

    override fun initData() {
        blueToothDeviceManager.queryCtrlStatus()
        blueToothDeviceManager.setCtrlStatusCallback(Consumer {
            // The switches are changed on the main thread, whichever thread delivers the reply.
            runOnUiThread {
                // Position selects the gesture: index 0 is single click, 1 is double click and 2
                // is long-press two. Any further bytes match no branch and are ignored, so
                // LONG_PRESS_THREE is not set here.
                it.forEachIndexed { index, byte ->
                    when (index) {
                        0 -> {
                            // The byte is compared through its decimal text. A byte of 0 gives
                            // "0", so the switch turns off and the flag is 0. Any other value, for
                            // example 1, 2 or -1, turns the switch on and stores 1.
                            SINGLE_CLICK = if (byte.toString() == "0") {
                                findViewById<SwitchView>(R.id.instruction_click_sw).toggleSwitch(false)
                                0
                            } else {
                                findViewById<SwitchView>(R.id.instruction_click_sw).toggleSwitch(true)
                                1
                            }
                        }
                        1 -> {
                            DOUBLE_CLICK = if (byte.toString() == "0") {
                                findViewById<SwitchView>(R.id.double_click_ck).toggleSwitch(false)
                                0
                            } else {
                                findViewById<SwitchView>(R.id.double_click_ck).toggleSwitch(true)
                                1
                            }
                        }
                        2 -> {
                            LONG_PRESS_TWO = if (byte.toString() == "0") {
                                findViewById<SwitchView>(R.id.long_press_two_ck).toggleSwitch(false)
                                0
                            } else {
                                findViewById<SwitchView>(R.id.long_press_two_ck).toggleSwitch(true)
                                1
                            }
                        }
                    }
                }
            }
        })
    }
}

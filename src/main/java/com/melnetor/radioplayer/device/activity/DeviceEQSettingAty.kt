/*
 * Lets the user adjust a ten-band equalizer through BlueToothDeviceManager, using vertical seek
 * bars or eight scene buttons. initData asks the manager for the current EQ and registers a
 * callback that moves the bars to the reported values and highlights the matching scene. Dragging
 * a bar shows a floating value label. On release, the bars are matched against the presets and
 * sent with setEq. Tapping a scene loads its preset into the bars and sends it. Bars, labels,
 * preset bytes and scenes are tied together only by list position.
 */
package com.melnetor.radioplayer.device.activity

import android.graphics.Color
import android.support.v4.util.Consumer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.lorsarex.logger.LogManager
import com.github.mikephil.charting.utils.Utils
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.widget.VerticalSeekBar
import com.melnetor.radioplayer.device.R
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import java.util.Arrays

class DeviceEQSettingAty : BaseTitleActivity() {

    val TAG = "DeviceEQSettingAty"

    val blueToothDeviceManager by lazy { BlueToothDeviceManager.getInstance() }

    override fun getContentLayoutId(): Int {
        return R.layout.device_eqsetting_activity
    }

    override fun getTitleLayoutId(): Int {
        return R.layout.svg_common_title_layout
    }

    override fun setTranslucentStatus() {
        val window = window
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = ApplicationUtils.getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent)
    }

    /**
     * Bars run from 0 to 40, with 20 as the zero point; the literal 20 used elsewhere is half of
     * this value.
     */
    val SEEKBAR_MAX = 40

    /**
     * Filled in initView in the order of seekBarIds, so bar i is band i in every byte array sent
     * or received.
     */
    lateinit var seekBars: List<VerticalSeekBar>

    lateinit var tvDbs: List<TextView>

    lateinit var sceneCheckedTvs: List<CheckedTextView>

    override fun initView() {
        seekBars = seekBarIds.map {
            findViewById(it)
        }

        tvDbs = tvDbIds.map {
            findViewById(it)
        }

        sceneCheckedTvs = sceneIds.map {
            findViewById(it)
        }

        val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags show the label. Progress set from a scene tap or from the device
                // callback arrives with fromUser false and leaves the labels hidden.
                if (fromUser) {
                    // The tag holds the bar's position, set in initView, which links it to the
                    // tvDbs entry at the same position.
                    val index = seekBar.tag as Int
                    tvDbs[index].visibility = View.VISIBLE
                    // The label shows half the distance from centre: progress 30 gives (30 - 20) /
                    // 2 = 5.0, and progress 0 gives -10.0.
                    tvDbs[index].text = ((progress - SEEKBAR_MAX / 2) / 2f).toString()

                    // move the dB label along with the thumb inside the parent
                    val offset =
                        (seekBar.max - progress) / seekBar.max.toFloat() * ((seekBar.parent as ViewGroup).height - Utils
                                .convertDpToPixel(32f))
                    Log.i(TAG, "offest = $offset")
                    // The offset is 0 at progress 40 and the parent height minus 32dp at progress
                    // 0. For example, with a 400px parent and 32dp = 96px, progress 10 gives 30 /
                    // 40 * 304 = 228px.
                    tvDbs[index].translationY = offset
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Release is when a change is committed: the label hides, the scene row is matched
            // against the new values, and all ten bands are sent, not just the moved one.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val index = seekBar.tag as Int
                tvDbs[index].visibility = View.GONE

                findSceneBySeekBars()
                eqSetting()
            }

        }

        seekBars.forEachIndexed { index, seekBar ->
            seekBar.max = SEEKBAR_MAX
            // Storing the position in the tag lets one shared listener serve every bar.
            seekBar.tag = index

            seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener)
        }

        sceneCheckedTvs.forEachIndexed { index, checkedTextView ->
            checkedTextView.setOnClickListener {
                sceneCheckedTvs.forEachIndexed { _index, checkedTextView ->
                    checkedTextView.isChecked = index == _index
                }
                // The scene position picks the preset, so the order of allSenceBytesList must
                // match sceneIds.
                val bytes = allSenceBytesList[index]
                bytes.forEachIndexed { index, byte ->
                    seekBars[index].progress = byte + 20
                }
                eqSetting()
            }
        }
    }

    val flatBytes =
        byteArrayOf(0x0.toByte(), 0x0.toByte(), 0x0.toByte(), 0x0.toByte(), 0x0.toByte(), 0x0.toByte(), 0x0.toByte(), 0x0.toByte(), 0x0.toByte(), 0x0.toByte())

    val bassBytes =
        byteArrayOf(0x8.toByte(), 0x8.toByte(), 0x8.toByte(), 0x4.toByte(), 0x2.toByte(), 0xfc.toByte(), 0xfa.toByte(), 0xf7.toByte(), 0xf7.toByte(), 0xf7.toByte())

    val trebleBytes =
        byteArrayOf(0xf9.toByte(), 0xf9.toByte(), 0xf9.toByte(), 0xfc.toByte(), 0x1.toByte(), 0x4.toByte(), 0xa.toByte(), 0xa.toByte(), 0xa.toByte(), 0xa.toByte())

    val theraterBytes =
        byteArrayOf(0x0.toByte(), 0x0.toByte(), 0x3.toByte(), 0x6.toByte(), 0x6.toByte(), 0x6.toByte(), 0x3.toByte(), 0x0.toByte(), 0x0.toByte(), 0x0.toByte())

    val rockBytes =
        byteArrayOf(0x6.toByte(), 0x4.toByte(), 0xfa.toByte(), 0xf9.toByte(), 0xfc.toByte(), 0x4.toByte(), 0x8.toByte(), 0xa.toByte(), 0xa.toByte(), 0xa.toByte())

    val popBytes =
        byteArrayOf(0xfe.toByte(), 0x4.toByte(), 0x6.toByte(), 0x7.toByte(), 0x4.toByte(), 0xfe.toByte(), 0xfe.toByte(), 0xfe.toByte(), 0xfe.toByte(), 0xfe.toByte())

    val danceBytes =
        byteArrayOf(0x8.toByte(), 0x6.toByte(), 0x3.toByte(), 0x0.toByte(), 0x0.toByte(), 0xfa.toByte(), 0xfa.toByte(), 0xfa.toByte(), 0x0.toByte(), 0x0.toByte())

    val electricBytes =
        byteArrayOf(0x6.toByte(), 0x5.toByte(), 0x0.toByte(), 0xfa.toByte(), 0xfa.toByte(), 0x0.toByte(), 0x6.toByte(), 0x8.toByte(), 0x8.toByte(), 0x8.toByte())

    val jazzBytes =
        byteArrayOf(0xf8.toByte(), 0x4.toByte(), 0x0.toByte(), 0xfd.toByte(), 0xfe.toByte(), 0x1.toByte(), 0x3.toByte(), 0x5.toByte(), 0x5.toByte(), 0x6.toByte())

    val R_AND_B_Bytes =
        byteArrayOf(0xa.toByte(), 0x5.toByte(), 0xff.toByte(), 0xfb.toByte(), 0xfe.toByte(), 0x3.toByte(), 0x3.toByte(), 0x4.toByte(), 0x5.toByte(), 0x5.toByte())

    val gamingBytes =
        byteArrayOf(0x4.toByte(), 0xf0.toByte(), 0x2.toByte(), 0x12.toByte(), 0x8.toByte(), 0xf4.toByte(), 0xfe.toByte(), 0xe.toByte(), 0x10.toByte(), 0x10.toByte())

    /**
     * These eight arrays are the ones the scene buttons reach, each with one signed value per bar;
     * position i pairs with the scene view at position i.
     */
    val allSenceBytesList = arrayListOf(
        flatBytes,
        theraterBytes,
        rockBytes,
        popBytes,
        danceBytes,
        electricBytes,
        jazzBytes,
        R_AND_B_Bytes
    )

    val sceneIds = intArrayOf(
        R.id.sceneTv,
        R.id.sceneTv1,
        R.id.sceneTv2,
        R.id.sceneTv3,
        R.id.sceneTv4,
        R.id.sceneTv5,
        R.id.sceneTv6,
        R.id.sceneTv7
    )

    val seekBarIds = intArrayOf(
        R.id.mySeekBar1,
        R.id.mySeekBar2,
        R.id.mySeekBar3,
        R.id.mySeekBar4,
        R.id.mySeekBar5,
        R.id.mySeekBar6,
        R.id.mySeekBar7,
        R.id.mySeekBar8,
        R.id.mySeekBar9,
        R.id.mySeekBar10
    )

    val tvDbIds = intArrayOf(
        R.id.tvDb1,
        R.id.tvDb2,
        R.id.tvDb3,
        R.id.tvDb4,
        R.id.tvDb5,
        R.id.tvDb6,
        R.id.tvDb7,
        R.id.tvDb8,
        R.id.tvDb9,
        R.id.tvDb10
    )

    override fun initTitle() {

        val ivLeft = findViewById<ImageView>(R.id.ivLeft)

        setTitleTextColor(Color.WHITE)
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg))
        tvLeft.visibility = View.GONE
        ivLeft.setImageTintList(ApplicationUtils.getColorStateList(R.color.white))
        // Closes without sending again; values are already sent on every release and every scene
        // tap.
        ivLeft.setOnClickListener {
            onBackPressedSupport()
        }
        setRightText(R.string.finish)
        // Sends the current bars before closing, although the button is made invisible below.
        tvRight.setOnClickListener {
            eqSetting()
            onBackPressed()
        }

        tvRight.visibility = View.INVISIBLE
        setTitleText(R.string.eq_setting)
    }

    override fun initData() {
        blueToothDeviceManager.queryEq()

        // Device reports are posted to the UI thread before touching views. Each byte becomes
        // progress byte + 20, so a report of 0 centres the bar. The scene row is matched here
        // because programmatic changes never reach onStopTrackingTouch.
        blueToothDeviceManager.setEqValueCallback(Consumer<ByteArray> { bytes ->
            runOnUiThread {
                bytes.forEachIndexed { index, byte ->
                    seekBars[index].progress = byte + 20
                }
                findSceneBySeekBars()
            }
        })
    }

    override fun onDestroy() {
        // A no-op consumer replaces this screen's callback, so later EQ reports no longer touch
        // the views of a destroyed activity.
        blueToothDeviceManager.setEqValueCallback(Consumer<ByteArray> { })
        super.onDestroy()
    }

    fun eqSetting() {
        // seek bar progress 0..40 maps to gain -20..20
        val bytes = seekBars.map {
            (it.progress - 20).toByte()
        }.toByteArray()
        // Values from -20 to 20 fit in a signed byte, so toByte does not wrap for bars within
        // their range.
        blueToothDeviceManager.setEq(bytes)
    }

    fun findSceneBySeekBars() {
        // Uses the same conversion as eqSetting but only to compare against the presets; nothing
        // is sent.
        val bytes = seekBars.map {
            (it.progress - 20).toByte()
        }.toByteArray()

        findSceneByBytes(bytes)
    }

    /**
     * Compares by content with Arrays.equals; for example, all bars at 20 give ten zeros, which
     * match flatBytes at position 0. indexOf then finds that same array instance. When nothing
     * matches, every scene is unchecked.
     */
    fun findSceneByBytes(bytes: ByteArray) {
        var index = -1
        for (value in allSenceBytesList) {
            if (Arrays.equals(bytes, value)) {
                index = allSenceBytesList.indexOf(value)
                break
            }
        }

        LogManager.i(TAG, "findSceneByBytes index= $index")

        // The range check keeps a preset position with no scene view from indexing past
        // sceneCheckedTvs.
        if (index >= 0 && index < sceneCheckedTvs.size) {
            sceneCheckedTvs.forEachIndexed { _index, checkedTextView ->
                checkedTextView.isChecked = index == _index
            }
        } else {
            sceneCheckedTvs.forEach {
                it.isChecked = false
            }
        }
    }
}

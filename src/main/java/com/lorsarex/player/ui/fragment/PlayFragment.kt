/*
 * Main player screen. It mirrors the shared PlayerInfoManager and PlayerControlManager in its
 * controls and sends taps to the controller. The host calls the callBack* methods as playback
 * changes. These feed updateType, which decides which buttons show for type 0, 1 (isLiveRadio) or
 * 2, and they also feed updatePlayinfo and the progress methods, and forward to the track-list
 * dialog while it is showing. The view model is made in onActivityCreated, so calls that may come
 * earlier check isViewModelInit. One Handler carries the lyric loop and the delayed hiding of the
 * seek overlay, and onDestroyView clears it.
 */
package com.lorsarex.player.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.support.constraint.Group
import android.support.v4.util.Consumer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.ui.activity.PlayerActivity
import com.lorsarex.player.ui.dialog.CollectDeviceDialog
import com.lorsarex.player.ui.view.RulerLayout
import com.lorsarex.player.ui.view.SpeedLayout
import com.lorsarex.player.utils.*
import com.lorsarex.player.viewmodel.PlayViewModel
import com.lorsarex.player.widget.lrc.LrcView
import com.bumptech.glide.Glide
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.entity.LiveProgram
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.AppManager
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.NetworkUtils
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.ViewLocationUtils
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.widget.FloatViewTouchListener
import com.melnetor.radioplayer.baselibrary.widget.MarqueeTextView
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.database.music.MusicDaoManager
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.melnetor.radioplayer.playercontrol.listeners.OnPauseListener
import com.melnetor.radioplayer.playercontrol.util.PlayUtil
import com.eldavan.melnetor.device.DeviceManager
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus

/**
 * Log tag constant; the log calls in this class pass the same text as a literal.
 */
const val TAG = "PlayFragment"

/**
 * Constant tags; the dialogs below are shown with literal tag strings.
 */
const val INFO_TAG = "PlayInfoFragment"

const val TRACK_TAG = "TrackListFragment"

class PlayFragment : BaseLazyFragment() {


    /**
     * Shared player state: current program, type, play status and channel number, fetched on first
     * use.
     */
    val playInfoManager: PlayerInfoManager by lazy {
        PlayerInfoManager.getManagerInstance()
    }
    /**
     * Shared controller that every control here sends its commands to.
     */
    val playControlManager: PlayerControlManager by lazy {
        PlayerControlManager.getManagerInstance()
    }
    /**
     * Handler() binds to the looper of the thread that first touches it; lrcRunnable and
     * seekViewRunnable both run on it.
     */
    val handler by lazy { Handler() }
    /**
     * Milliseconds the seek overlay stays up before dissmissSeekView hides it.
     */
    private val delay = 3000

    /**
     * True only while type is 1; the seek bar, previous button and position labels treat this as
     * live radio.
     */
    val isLiveRadio get() = type == 1
    /**
     * Program type last passed to updateType; 2 until the first update.
     */
    var type = 2
    /**
     * Assigned in onActivityCreated; reading it earlier throws, which is why isViewModelInit
     * exists.
     */
    lateinit var viewModel: PlayViewModel

    /**
     * Item length as toIntTime parses sumTime in callBackPlayProgress; the seek and ±15 arithmetic
     * divides by it.
     */
    var duration = 0

    /**
     * Latest position string from callBackPlayProgress; the ±15 buttons start from it and
     * getCurrentPostion uses it on devices 2 and 3.
     */
    var playTime: String? = null
    /**
     * Latest length string; passed to setPlaySeekTo, with "00:00" used while it is still null.
     */
    var endTime: String? = null
    /**
     * Dialog fragments are built on first use and then reused; null until then.
     */
    var shutDownFragment: ShutDownFragment? = null
    var trackListDialog: TrackListFragment? = null
    var playInfoDialog: PlayInfoFragment? = null
    /**
     * Built once by createMobileNetDialog; runTaskWithContinueDialog swaps its positive button
     * before each show.
     */
    var mobileNetDialog: UCDialog? = null

    /**
     * Lets callers skip view-model work that comes before onActivityCreated.
     */
    val isViewModelInit: Boolean
        get() = this::viewModel.isInitialized

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.play_fragment, container, false)
    }

    /**
     * Order matters: listeners are wired first, then updateType sets which controls show, and then
     * the speed label, program texts and play icon are filled from the managers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListenter()
        updateType(playInfoManager.currentProgramType)
        // One decimal place, so a speed of 1.5f shows as "1.5X".
        val format = String.format("%.1f", playControlManager.getSpeed())
        requireView().findViewById<SpeedLayout>(R.id.speedLayout).speedTv.text = "${format}X"

        val musicBean = PlayerInfoManager.getManagerInstance().currentProgram
        LogUtil.w("PlayFragment", "onViewCreated musicBean = $musicBean")
        updatePlayinfo(musicBean)
        updatePlayStatus(playInfoManager.playStatus)
        //设备图标
        if (DeviceManager.getInstance().checkedNewDeviceBean != null && DeviceManager.getInstance().checkedNewDeviceBean?.deviceOnLine != 0) {
            // Reached when a device is checked and its deviceOnLine is not 0.
            val checkedNewDeviceBean = DeviceManager.getInstance().checkedNewDeviceBean
            val deviceAppearance = checkedNewDeviceBean.deviceAppearance
            // deviceAppearance indexes deviceIcon; a value at or past its end hides the icon
            // instead.
            if (deviceAppearance >= deviceIcon.size) {
                requireView().findViewById<ImageView>(R.id.ivDevice).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.ivDevice).setImageResource(deviceIcon[deviceAppearance])
                requireView().findViewById<ImageView>(R.id.ivDevice).visibility = View.VISIBLE
            }
            // Places the floating icon at its saved location, offset by the title-bar height; this
            // needs the host to be a PlayerActivity.
            ViewLocationUtils.initViewLocation(requireView().findViewById(R.id.ivDevice), _mActivity as Activity, (_mActivity as PlayerActivity).getTitleViewHeight(),2)
        } else {
            requireView().findViewById<ImageView>(R.id.ivDevice).visibility = View.GONE
        }
        // Runs after updateType and overrides the shutdown button: it is shown with no device and
        // hidden for device types 2 and 3. Other types keep what updateType chose.
        if (DeviceManager.getInstance().checkedNewDeviceBean == null) {
            requireView().findViewById<ImageButton>(R.id.shut_down_Btn).visibility = View.VISIBLE
        } else if (DeviceManager.getInstance().checkedNewDeviceBean.getDeviceType() == 2 || DeviceManager.getInstance().checkedNewDeviceBean.getDeviceType() == 3) {
            requireView().findViewById<ImageButton>(R.id.shut_down_Btn).visibility = View.GONE
        }
    }

    /**
     * 在流量播放中提示用户
     */
    private fun createMobileNetDialog() {
        // Built only once. The negative button pauses playback. The default positive button only
        // dismisses, but runTaskWithContinueDialog replaces it before each show.
        if (mobileNetDialog == null) {
            mobileNetDialog = UCDialog(context!!).setTitle(getString(R.string.play_traffic_hint))
                    .setContentText(getString(R.string.play_mobile_traffic_hint))
                    .setNegativeButton(getString(R.string.play_pause), object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            playControlManager.setPause()
                        }

                    })
                    .setPositiveButton(getString(R.string.play_continue), DialogInterface.OnClickListener { di, _ ->
                        di.dismiss()
                    })
                    .create()
        }

    }

    /**
     * Must run before type is overwritten, because type here still holds the previous value.
     * Lyrics are hidden when leaving type 0 for another type or for a live program, and always for
     * QQ music. Only a VISIBLE lyric view counts as shown.
     */
    fun checkLastType(nowType: Int) {
        if (type == 0) {
            if (requireView().findViewById<LrcView>(R.id.lrcView).visibility == View.VISIBLE && (nowType != 0 || isProgLive())) {
                hideLicView()
            }
        }
        if (playControlManager.isQQMusic) {
            hideLicView()
        }
    }

    /**
     * Resets the action buttons to enabled, then picks a layout. A live program, songFrom "19"
     * (which hides everything but playback and returns early), or type 0, 2 or 1 each get their
     * own. Afterwards share may be swapped for a not-supported stub, and an empty channel or
     * isWeilanMaoKing disables the rest.
     */
    fun updateType(songType: Int) {
        LogUtil.d("PlayFragment", "updateType songType = $songType ")
        checkLastType(songType)
        // Stored before the branches, so isLiveRadio and the when below see the new type.
        this.type = songType
        val isQQMusic = playControlManager.isQQMusic
        requireView().findViewById<ImageButton>(R.id.moreBtn).isEnabled = true
        requireView().findViewById<ImageButton>(R.id.more1Btn).isEnabled = true
        requireView().findViewById<ImageButton>(R.id.listBtn).isEnabled = true
        requireView().findViewById<ImageButton>(R.id.collectBtn).isEnabled = true
        requireView().findViewById<ImageButton>(R.id.shareBtn).isEnabled = true
        // A live program hides lyrics, blocks previous but keeps next, and shows the speed layout
        // disabled, with setSpeed true only on channel 0.
        if (isProgLive()) {
            requireView().findViewById<LrcView>(R.id.lrcView).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.previousBtn).isEnabled = false
            requireView().findViewById<ImageButton>(R.id.nextBtn).isEnabled = true
            requireView().findViewById<ImageButton>(R.id.moreBtn).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.more1Btn).visibility = View.GONE
            requireView().findViewById<SpeedLayout>(R.id.speedLayout).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.collectBtn).visibility = View.GONE
            requireView().findViewById<View>(R.id.musicBg).visibility = View.GONE
            requireView().findViewById<View>(R.id.radioBgView).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.radioBgView1).visibility = View.VISIBLE
            requireView().findViewById<SpeedLayout>(R.id.speedLayout).setSpeed(playInfoManager.channelNumber == 0)
            requireView().findViewById<SpeedLayout>(R.id.speedLayout).setBtnEnable(false)
        } else if ("19" == playInfoManager.currentProgram?.songFrom) {
            requireView().findViewById<ImageButton>(R.id.shut_down_Btn).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.moreBtn).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.more1Btn).visibility = View.GONE
            requireView().findViewById<SpeedLayout>(R.id.speedLayout).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.collectBtn).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.shareBtn).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.listBtn).visibility = View.GONE
            return
        } else {
            // Other types start from a visible share, list and speed layout and enabled previous
            // and next; the when then trims them per type.
            requireView().findViewById<ImageButton>(R.id.shut_down_Btn).visibility = View.VISIBLE
            requireView().findViewById<SpeedLayout>(R.id.speedLayout).visibility = View.VISIBLE

            requireView().findViewById<ImageButton>(R.id.shareBtn).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.listBtn).visibility = View.VISIBLE
            requireView().findViewById<SpeedLayout>(R.id.speedLayout).setBtnEnable(true)

            requireView().findViewById<ImageButton>(R.id.previousBtn).isEnabled = true
            requireView().findViewById<ImageButton>(R.id.nextBtn).isEnabled = true
            //设置界面的显示
            when (type) {
                // Type 0 allows lyrics: the cover background shows only while lyrics are not
                // visible, and QQ music disables collect, more and share.
                0 -> {
                    requireView().findViewById<ImageButton>(R.id.moreBtn).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.more1Btn).visibility = View.GONE
                    requireView().findViewById<SpeedLayout>(R.id.speedLayout).visibility = View.GONE
                    requireView().findViewById<SpeedLayout>(R.id.speedLayout).setSpeed(false)

                    requireView().findViewById<ImageButton>(R.id.collectBtn).visibility = View.GONE
                    requireView().findViewById<View>(R.id.musicBg).visibility =
                            if (requireView().findViewById<LrcView>(R.id.lrcView).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    requireView().findViewById<View>(R.id.radioBgView).visibility = View.GONE
                    requireView().findViewById<View>(R.id.radioBgView1).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.collectBtn).isEnabled = !isQQMusic
                    requireView().findViewById<ImageButton>(R.id.moreBtn).isEnabled = !isQQMusic
                    requireView().findViewById<ImageButton>(R.id.shareBtn).isEnabled = !isQQMusic//QQ音乐不支持加入视听坊

                    requireView().findViewById<ImageButton>(R.id.listBtn).isEnabled
                }
                // Type 2 turns on speed mode, with its button disabled on a net device. DingDang
                // news disables collect, more and share, and baby content also disables share.
                2 -> {

                    requireView().findViewById<LrcView>(R.id.lrcView).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.moreBtn).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.more1Btn).visibility = View.GONE
                    requireView().findViewById<SpeedLayout>(R.id.speedLayout).visibility = View.VISIBLE
                    requireView().findViewById<SpeedLayout>(R.id.speedLayout).setSpeed(true)
                    requireView().findViewById<SpeedLayout>(R.id.speedLayout).setBtnEnable(!PlayUtils.isNetDevice())
                    requireView().findViewById<ImageButton>(R.id.collectBtn).visibility = View.GONE
                    requireView().findViewById<View>(R.id.musicBg).visibility = View.GONE
                    requireView().findViewById<View>(R.id.radioBgView).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.radioBgView1).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.collectBtn).isEnabled = !isDingDangNews()
                    requireView().findViewById<ImageButton>(R.id.moreBtn).isEnabled = !isDingDangNews()
                    requireView().findViewById<ImageButton>(R.id.shareBtn).isEnabled = (!isDingDangNews() && !isBaby())
                }
                // Type 1 shows more1Btn where moreBtn was; INVISIBLE keeps moreBtn's space.
                // Channel 12 blocks previous and next, and DingDang FM disables list, more1 and
                // share.
                1 -> {
                    requireView().findViewById<LrcView>(R.id.lrcView).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.moreBtn).visibility = View.INVISIBLE
                    requireView().findViewById<ImageButton>(R.id.more1Btn).visibility = View.VISIBLE
                    requireView().findViewById<SpeedLayout>(R.id.speedLayout).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.collectBtn).visibility = View.GONE
                    requireView().findViewById<View>(R.id.musicBg).visibility = View.GONE
                    requireView().findViewById<View>(R.id.radioBgView).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.radioBgView1).visibility = View.VISIBLE

                    if (playInfoManager.channelNumber == 12) {
                        requireView().findViewById<ImageButton>(R.id.previousBtn).isEnabled = false
                        requireView().findViewById<ImageButton>(R.id.nextBtn).isEnabled = false
                    } else {
                        requireView().findViewById<ImageButton>(R.id.previousBtn).isEnabled = true
                        requireView().findViewById<ImageButton>(R.id.nextBtn).isEnabled = true
                    }
                    requireView().findViewById<ImageButton>(R.id.listBtn).isEnabled = !isDingDangFm()
                    requireView().findViewById<ImageButton>(R.id.more1Btn).isEnabled = !isDingDangFm()
                    requireView().findViewById<ImageButton>(R.id.shareBtn).isEnabled = !isDingDangFm()
                }
            }
        }
        // setWeilanStyle enables the view, so the disable has to come after it; share ends greyed
        // and disabled when enableAddChannel is false.
        if (requireView().findViewById<ImageButton>(R.id.shareBtn).isEnabled) {
            if (!PlayInfoUtil.enableAddChannel()) {
                setWeilanStyle(requireView().findViewById(R.id.shareBtn), getString(R.string.add_channel))
                requireView().findViewById<ImageButton>(R.id.shareBtn).isEnabled = false
            }
        }
        val isWeilanMaoKing = PlayUtil.isWeilanMaoKing()//是否是未来猫王
        // Both cases disable every action. Previous and next stay enabled only for
        // isWeilanMaoKing, and stay off for an empty channel alone.
        if (PlayUtil.isEmptyChannel() || isWeilanMaoKing) {
            requireView().findViewById<ImageButton>(R.id.moreBtn).isEnabled = false
            requireView().findViewById<ImageButton>(R.id.more1Btn).isEnabled = false
            requireView().findViewById<ImageButton>(R.id.listBtn).isEnabled = false
            requireView().findViewById<ImageButton>(R.id.collectBtn).isEnabled = false
            requireView().findViewById<ImageButton>(R.id.shareBtn).isEnabled = false
            requireView().findViewById<SpeedLayout>(R.id.speedLayout).setBtnEnable(false)
            requireView().findViewById<ImageButton>(R.id.previousBtn).isEnabled = isWeilanMaoKing
            requireView().findViewById<ImageButton>(R.id.nextBtn).isEnabled = isWeilanMaoKing
        }
        // The five buttons are re-enabled by setWeilanStyle, greyed, and given a listener that
        // only toasts not_supported plus the action name. Their normal listeners stay replaced
        // until initListenter runs again.
        if (isWeilanMaoKing) {
            setWeilanStyle(requireView().findViewById(R.id.moreBtn), getString(R.string.more))
            setWeilanStyle(requireView().findViewById(R.id.more1Btn), getString(R.string.more))
            setWeilanStyle(requireView().findViewById(R.id.listBtn), getString(R.string.play_list))
            setWeilanStyle(requireView().findViewById(R.id.collectBtn), getString(R.string.collect))
            setWeilanStyle(requireView().findViewById(R.id.shareBtn), getString(R.string.add_channel))
        }
    }

    /**
     * Greys the view with color_999999 through whichever tint call fits its class, then replaces
     * its click listener with a not-supported toast.
     */
    fun setWeilanStyle(view: View, action: String) {
        view.isEnabled = true
        val colorStateList = ApplicationUtils.getColorStateList(R.color.color_999999)
        if (view is SpeedLayout) {
            view.setTintList(colorStateList)
        } else if (view is ImageButton) {
            view.imageTintList = colorStateList
        } else if (view is ImageView) {
            view.imageTintList = colorStateList
        }
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ToastUtil.showToast(getString(R.string.not_supported) + action)
            }
        })
    }

    /**
     * Toggles only when the view model's last collect state belongs to this program. For example,
     * collect.value first 42 with program 42 calls collectAudio(42). Otherwise it only asks for
     * that state and shows a hint, so a second tap does the toggle.
     */
    fun collectClick() {
        val collectID = getProgramId()
        if (viewModel.collect.value != null && viewModel.collect.value!!.first.toLong() == collectID) {
            viewModel.collectAudio(collectID)
        } else {
            viewModel.hasCollectedAudio(collectID)
            ToastUtil.showToast(R.string.play_collect_hint)
        }
    }

    /**
     * Called once from onViewCreated to wire every control. Most handlers drop the tap when
     * noNetwork is true, many ignore taps within 600 ms, and starts that may use mobile data go
     * through runTaskWithContinueDialog.
     */
    fun initListenter() {
        requireView().findViewById<ImageButton>(R.id.playBtn).setOnClickListener {
            PlayUtils.isRadioNews("进直播 or 点播 界面初始化音乐播放按钮点击事件获取最新新闻记录")
            // Only music starts behind the mobile-data check; other types start at once.
            if (isMusic()) {
                runTaskWithContinueDialog(Runnable { playControlManager.setStart() })
            } else {
                playControlManager.setStart()
            }
        }
        requireView().findViewById<ImageButton>(R.id.previousBtn).setOnClickListener(
                View.OnClickListener {
                    // The click is dropped when noNetwork returns true; the same check guards most
                    // controls below.
                    if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                        return@OnClickListener
                    }
                    // PlayUtils.isLiveRadio is checked before the fragment's own type tests, and
                    // this case skips the repeat-tap guard.
                    if (PlayUtils.isLiveRadio()) {
                        runTaskWithContinueDialog(Runnable {
                            LogUtil.e("PlayFragment", "setOnClickListener previous")
                            playControlManager.setPrevious()
                        })
                        return@OnClickListener
                    }
                    // QQ music forces previous. A live type, a live program or device type 3 go
                    // through the repeat-tap guard and the dialog. Anything else calls
                    // seekPrevious.
                    if (playControlManager.isQQMusic) {
                        LogUtil.i("PlayFragment", "播放上一首QQ音乐")
                        playControlManager.setPreviousForce()
                    } else if (isLiveRadio || isProgLive() || playControlManager.deviceType == 3) {
                        if (isFastDoubleClick(600)) {
                            return@OnClickListener
                        }
                        runTaskWithContinueDialog(Runnable {
                            LogUtil.e("PlayFragment", "setOnClickListener previous")
                            playControlManager.setPrevious()
                        })
                    } else {
                        playControlManager.seekPrevious()
                    }
                }
        )
        requireView().findViewById<ImageButton>(R.id.nextBtn).setOnClickListener(
                View.OnClickListener {
                    // The live-radio case comes before the network check, so it still runs when
                    // noNetwork is true.
                    if (PlayUtils.isLiveRadio()) {
                        runTaskWithContinueDialog(Runnable {
                            LogUtil.e("PlayFragment", "setOnClickListener next:")
                            playControlManager.setNext()
                        })
                        return@OnClickListener
                    }
                    // QQ music forces next without the network or repeat-tap checks.
                    if (playControlManager.isQQMusic) {
                        playControlManager.setNextForce()
                    } else {
                        if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                            return@OnClickListener
                        }
                        if (isFastDoubleClick(600)) {
                            return@OnClickListener
                        }
                        runTaskWithContinueDialog(Runnable {
                            LogUtil.e("PlayFragment", "setOnClickListener next:")
                            playControlManager.setNext()
                        })
                    }
                }
        )
        requireView().findViewById<ImageButton>(R.id.shareBtn).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (isFastDoubleClick(600)) {
                            return
                        }
                        val musicBean = playInfoManager.currentProgram
                        if (musicBean != null) {
                            // A program that can't be played opens the sold-out dialog instead of
                            // being added.
                            if (!musicBean.isCanPlay) {
                                showSoldOutDialog()
                            } else {
                                // In music live the add needs an ID from getCurrIdInMusicLive;
                                // without one a hint toast is shown.
                                if (isMusicLive()) {
                                    if (!TextUtils.isEmpty(getCurrIdInMusicLive())) {
                                        viewModel.addAudio()
                                    } else {
                                        ToastUtil.showToast(R.string.play_collect_hint1)
                                    }
                                } else {
                                    viewModel.addAudio()
                                }
                            }
                        }
                    }
                }
        )

        requireView().findViewById<ImageButton>(R.id.shut_down_Btn).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (isFastDoubleClick(600)) {
                            return
                        }

                        // One ShutDownFragment is reused, and taps toggle it by isAdded.
                        // Exceptions from show or dismiss are only printed.
                        if (shutDownFragment == null) {
                            shutDownFragment = ShutDownFragment.newInstance()
                        }
                        if (!shutDownFragment!!.isAdded) {
                            try {
                                shutDownFragment?.show(childFragmentManager, "TrackListFragment")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else {
                            try {
                                shutDownFragment?.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }
                }
        )

        requireView().findViewById<ImageButton>(R.id.collectBtn).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                            return
                        }
                        // Collecting needs a checked device; without one, CollectDeviceDialog
                        // offers the way to the device page.
                        if (DeviceManager.getInstance().checkedNewDeviceBean != null) {
                            if (isMusicLive()) {
                                if (!TextUtils.isEmpty(getCurrIdInMusicLive())) {
                                    collectClick()
                                } else {
                                    ToastUtil.showToast(R.string.play_collect_hint1)
                                }
                            } else {
                                collectClick()
                            }
                        } else {
                            // activity!! throws if the fragment has been detached.
                            CollectDeviceDialog(activity!!).show()
                        }
                    }
                }
        )

        requireView().findViewById<ImageButton>(R.id.listBtn).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                            return
                        }
                        if (isFastDoubleClick(600)) {
                            return
                        }

                        // The track-list dialog is reused and toggled the same way as the shutdown
                        // dialog.
                        if (trackListDialog == null) {
                            trackListDialog = TrackListFragment.newInstance()
                        }
                        if (!trackListDialog!!.isAdded) {
                            try {
                                trackListDialog?.show(childFragmentManager, "TrackListFragment")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            try {
                                trackListDialog?.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }
                }
        )

        requireView().findViewById<SpeedLayout>(R.id.speedLayout).setOnClickListener(
                View.OnClickListener {
                    if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                        return@OnClickListener
                    }
                    val channelNumber = playInfoManager.channelNumber
                    LogUtil.d("PlayFragment", "直播界面点击 channelNumber $channelNumber")
                    // Refused in order: QQ music, a live program that is neither music nor live
                    // radio, and channel 12; each case shows its own toast.
                    if (playControlManager.isQQMusic) {
                        ToastUtil.showToast(getString(R.string.unsupport_qq_play_type))
                        return@OnClickListener
                    }
                    if (isProgLive() && !isMusic() && !isLiveRadio) {
                        ToastUtil.showToast(getString(R.string.liver_not_support_ffwd))
                        return@OnClickListener
                    }
                    if (channelNumber == 12) {
                        ToastUtil.showToast(getString(R.string.empty_channel_error))
                        return@OnClickListener
                    }
                    // For example, speed 1.0 counts as normal and gives setSpeed(false), while 2.0
                    // gives setSpeed(true). toInt() truncates, so any speed from 1.0 up to below
                    // 2.0 counts as normal.
                    val speed = playControlManager.getSpeed()
                    val isSpeedNormal =
                            (speed == 0.5f || speed.toInt() == 1 || speed == 1.2f || speed == 1.4f || speed == 1.6f)
                    //倍速切换
                    requireView().findViewById<SpeedLayout>(R.id.speedLayout).setSpeed(!isSpeedNormal)
                })
        // Tapping the speed label itself steps the speed through SpeedClickListener.
        requireView().findViewById<SpeedLayout>(R.id.speedLayout).speedTv.setOnClickListener(SpeedClickListener(this))

        requireView().findViewById<YLCircleImageView>(R.id.musicThumbIv).setOnClickListener(
                View.OnClickListener {
                    if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                        return@OnClickListener
                    }
                    // Type 2, when not live and not offline, fades in the seek overlay and
                    // schedules its hide after delay. Type 0 opens lyrics unless the program is
                    // live, QQ music or on a net device.
                    if (type == 2) {
                        if (!isProgLive() && !PlayUtils.isOffline()) {
                            aminSeekView(true)
                            dissmissSeekView(delay)
                        }

                    } else if (type == 0 && !isProgLive() && !playControlManager.isQQMusic && !PlayUtils.isNetDevice()) {
                        showLrcView()
                    }
                }
        )
        // The bar runs 0..200; every progress value in this class is the played fraction times
        // 200.
        requireView().findViewById<SeekBar>(R.id.playSeekBar).max = (200.0f).toInt()
        // Returning true consumes the touch, so the bar can't be dragged offline, for live radio,
        // a live program or QQ music. The toast code runs on each touch event it gets, not only
        // the first.
        requireView().findViewById<SeekBar>(R.id.playSeekBar).setOnTouchListener(
                View.OnTouchListener { v, event ->
                    if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                        return@OnTouchListener true
                    }

                    if (playControlManager.isQQMusic) ToastUtil.showToast(R.string.play_qq_seek_error) else if (isLiveRadio || isProgLive()) ToastUtil.showToast(
                            R.string.play_live_seek_error
                    )
                    isLiveRadio || isProgLive() || playControlManager.isQQMusic

                }
        )
        requireView().findViewById<SeekBar>(R.id.playSeekBar).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
            // -1 means the user hasn't moved the thumb in this drag; onStopTrackingTouch seeks
            // only when prog was set.
            var prog = -1
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set by code is ignored; only user drags rewrite the labels here.
                if (fromUser) {
                    prog = progress
                    val stringTime = PlayUtils.getStringTime(progress, duration)
                    requireView().findViewById<TextView>(R.id.positionTv)?.text = stringTime
                    requireView().findViewById<TextView>(R.id.playTimeTv)?.text =
                            stringTime + "/" + endTime
                    // While dragging in type 2 the overlay's pending hide is cancelled, so it
                    // stays up.
                    if (type == 2) {
                        removeDissmissSeekView()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                LogUtil.d("PlayFragment", "setOnSeekBarChangeListener onStartTrackingTouch")
                // While true, callBackPlayProgress leaves the bar alone, so incoming progress
                // doesn't pull the thumb back mid-drag.
                isSeekBarTracking = true
                if (type == 2) {
                    removeDissmissSeekView()
                    requireView().findViewById<Group>(R.id.seekGroup).visibility = View.VISIBLE
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                LogUtil.d("PlayFragment", "setOnSeekBarChangeListener onStopTrackingTouch")

                if (prog >= 0) {
                    // Seeks from the bar's own progress and endTime.
                    playControlManager.setPlaySeekTo(seekBar, endTime ?: "00:00")
                }
                // The hide timer restarts when the drag ends.
                if (type == 2) {
                    dissmissSeekView(delay)
                }
                prog = -1
                isSeekBarTracking = false
            }

        })

        requireView().findViewById<TextView>(R.id.minusCircleView).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                            return
                        }
                        if (isFastDoubleClick(600)) {
                            return
                        }
                        // Moves back 15 in toIntTime units, clamped at 0. Devices other than 2 and
                        // 3 take a 0..1000 fraction: with toIntTime 60 and duration 300 that is 45
                        // / 300 * 1000 = 150. Devices 2 and 3 set the 0..200 bar to 30 instead and
                        // seek from the bar.
                        if (playControlManager.deviceType != 3 && playControlManager.deviceType != 2) {
                            val targetTime = PlayInfoUtil.toIntTime(playTime) - 15
                            playControlManager.setPlaySeekTo((if (targetTime >= 0) targetTime else 0).toFloat() / duration * 1000)
                        } else {
                            val targetTime = PlayInfoUtil.toIntTime(playTime) - 15
                            val progress = ((if (targetTime >= 0) targetTime else 0).toFloat() / duration * 200.0f).toInt()
                            requireView().findViewById<SeekBar>(R.id.playSeekBar).progress = progress
                            playControlManager.setPlaySeekTo(
                                    requireView().findViewById(R.id.playSeekBar),
                                    endTime ?: "00:00"
                            )
                        }
                        // Each step restarts the overlay's hide timer.
                        dissmissSeekView(delay)
                    }
                }
        )

        requireView().findViewById<TextView>(R.id.plusCircleView).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                            return
                        }
                        if (isFastDoubleClick(600)) {
                            return
                        }
                        // Same as the minus button, but forward and clamped at duration. For
                        // example, 290 + 15 clamps to 300, which gives 1000, or a full bar of 200
                        // on devices 2 and 3.
                        if (playControlManager.deviceType != 3 && playControlManager.deviceType != 2) {
                            val targetTime = PlayInfoUtil.toIntTime(playTime) + 15
                            playControlManager.setPlaySeekTo((if (targetTime > duration) duration else targetTime).toFloat() / duration * 1000)
                        } else {
                            val targetTime = PlayInfoUtil.toIntTime(playTime) + 15
                            val progress = ((if (targetTime > duration) duration else targetTime).toFloat() / duration * 200.0f).toInt()
                            requireView().findViewById<SeekBar>(R.id.playSeekBar).progress =
                                    (progress)
                            playControlManager.setPlaySeekTo(
                                    requireView().findViewById(R.id.playSeekBar),
                                    endTime ?: "00:00"
                            )
                        }
                        dissmissSeekView(delay)
                    }
                }
        )

        requireView().findViewById<View>(R.id.seekView).setOnTouchListener(
                object : View.OnTouchListener {
                    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                        // A press on the overlay in type 2 cancels the timer and fades the overlay
                        // out at once; returning true consumes every event on it.
                        if (event!!.getAction() == MotionEvent.ACTION_DOWN) {
                            if (type == 2) {
                                removeDissmissSeekView()
                                aminSeekView(false)
                            }
                        }
                        return true
                    }
                }
        )
        requireView().findViewById<RulerLayout>(R.id.volumeView).setOnVolumeProgressChangedListener(
                object : RulerLayout.OnVolumeProgressChangedListener {
                    override fun onVolumeProgressChanged(volume: Int, isUp: Boolean) {
                        LogUtil.d("PlayFragment", "setOnVolumeProgressChangedLinister volume = $volume ,isUP = $isUp")
                        // Each ruler change goes to the view model with its direction.
                        viewModel.setVolume(volume, isUp)
                    }
                }
        )

        // Shared by moreBtn and more1Btn. It shows PlayInfoFragment only when it isn't already
        // added, so a second tap does not close it.
        val platOnClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                    return
                }
                if (isFastDoubleClick(600)) {
                    return
                }
                if (playInfoDialog == null) {
                    playInfoDialog = PlayInfoFragment.newInstance()
                }
                if (!playInfoDialog!!.isAdded) {
                    playInfoDialog?.show(childFragmentManager, "PlayInfoFragment")
                }
            }
        }
        requireView().findViewById<ImageButton>(R.id.more1Btn).setOnClickListener(platOnClickListener)
        requireView().findViewById<ImageButton>(R.id.moreBtn).setOnClickListener(platOnClickListener)
        // Lyric drag. Offline it returns false. With a real lyric URL (neither empty nor
        // DEFAULT_LYRIC) it seeks to the dragged time and returns true. Otherwise it toasts and
        // returns false.
        requireView().findViewById<LrcView>(R.id.lrcView).setDraggable(true, LrcView.OnPlayClickListener label@{ view: View?, time: Long ->
            if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                return@label false
            }
            val musicBean = playInfoManager.currentProgram
            if (musicBean != null && !TextUtils.equals(musicBean.lrcUrl, LrcView.DEFAULT_LYRIC) && !TextUtils.isEmpty(
                            musicBean.lrcUrl
                    )
            ) {
                playControlManager.setPlaySeekTo(
                        time.toFloat(),
                        PlayUtils.getStringTime(time.toInt(), getCurrentPostion().toInt())
                )
                return@label true
            }
            ToastUtil.showToast(R.string.play_seek_lrc_err)
            false
        })
        requireView().findViewById<LrcView>(R.id.lrcView)
                .setOnLoadLrcStateCallback(object : LrcView.OnLoadLrcStateCallback {
                    override fun onLoacLrcState(state: Int) {
                        val lvLrc = requireView().findViewById<LrcView>(R.id.lrcView)
                        // State 0 while lyrics are visible restarts lrcRunnable; removing it
                        // before posting keeps a single 300 ms loop.
                        if (lvLrc != null && state == 0 && lvLrc.visibility == View.VISIBLE) {
                            handler.removeCallbacks(lrcRunnable)
                            handler.post(lrcRunnable)
                        }
                    }
                })
        val hideOnClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A tap on the lyrics returns to the cover view.
                hideLicView()
            }
        }
        requireView().findViewById<LrcView>(R.id.lrcView).setmOnClickListener(hideOnClickListener)


        // The device icon can be dragged; its place is saved when a move ends and restored in
        // onViewCreated.
        val touchListener = FloatViewTouchListener()
        touchListener.setOnMoveOver(object : FloatViewTouchListener.OnMoveOver {
            override fun onMoveOver() {
                ViewLocationUtils.saveViewLocation(requireView().findViewById<ImageView>(R.id.ivDevice))
            }
        })
        requireView().findViewById<ImageView>(R.id.ivDevice).setOnTouchListener(touchListener)
        requireView().findViewById<ImageView>(R.id.ivDevice).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isFastDoubleClick(600)) {
                    return
                }
                // Closes the other activities and posts a sticky GO_DEVICE event, which EventBus
                // keeps for subscribers that register later.
                AppManager.getAppManager().finishOtherActivity()
                _mActivity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)
                EventBus.getDefault().postSticky(BaseEvent(EventTypeUtils.GO_DEVICE))
            }
        })

        // The shutdown icon starts out matching whether a timer is already set.
        if (PlayerControlManager.getManagerInstance().isSetShutDown) {
            requireView().findViewById<ImageButton>(R.id.shut_down_Btn).setImageResource(R.mipmap.timer_shut_down_off_icon)
        } else {
            requireView().findViewById<ImageButton>(R.id.shut_down_Btn).setImageResource(R.mipmap.timer_shut_down_icon)
        }
        PlayerControlManager.getManagerInstance().setOnPauseListener(object : OnPauseListener {
            override fun onPause(pause: Int) {
                // The callback may arrive after the view is gone, so the button is looked up on
                // view first. pause 0 resets the shutdown dialog and icon, 1 shows the timer-off
                // icon, and other values change nothing.
                if (this@PlayFragment.view?.findViewById<ImageButton>(R.id.shut_down_Btn) != null) {
                    if (pause == 0) {
                        shutDownFragment?.setPauseInit()
                        requireView().findViewById<ImageButton>(R.id.shut_down_Btn).setImageResource(R.mipmap.timer_shut_down_icon)
                    } else {
                        if (pause == 1) {
                            requireView().findViewById<ImageButton>(R.id.shut_down_Btn).setImageResource(R.mipmap.timer_shut_down_off_icon)
                        }
                    }
                }
            }
        })
    }


    private fun showLrc() {
        // With no current program ID the lyric view only shows lrc_label; otherwise it loads
        // lyrics for that ID.
        if (TextUtils.isEmpty(playInfoManager.currentProgramId)) {
            requireView().findViewById<LrcView>(R.id.lrcView).setLabel(getString(R.string.lrc_label))
        } else {
            requireView().findViewById<LrcView>(R.id.lrcView).loadLrcById(playInfoManager.currentProgramId)
        }
    }

    private fun showLrcView() {
        // Swaps the cover, info group and background for the lyric view.
        requireView().findViewById<LrcView>(R.id.lrcView).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.playInfoGroup).visibility = View.GONE
        requireView().findViewById<View>(R.id.musicBg).visibility = View.GONE
        showLrc()
    }

    fun hideLicView() {
        // INVISIBLE rather than GONE keeps the lyric view's space; checks elsewhere test VISIBLE,
        // so it counts as hidden.
        requireView().findViewById<LrcView>(R.id.lrcView).visibility = View.INVISIBLE
        requireView().findViewById<Group>(R.id.playInfoGroup).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.musicBg).visibility = View.VISIBLE
        requireView().findViewById<LrcView>(R.id.lrcView).setLabel(getString(R.string.lrc_label))
    }

    /**
     * Pending hide of the seek overlay, or null; at most one is kept.
     */
    var seekViewRunnable: Runnable? = null
    /**
     * Set by the seek bar listener for the length of a drag.
     */
    var isSeekBarTracking = false
    fun dissmissSeekView(delay: Int) {
        // Any pending hide is cancelled first, so the overlay hides delay ms after the latest
        // call. Two taps 1 s apart with delay 3000 hide it 3 s after the second.
        removeDissmissSeekView()
        seekViewRunnable = object : Runnable {
            override fun run() {
                if (requireView().findViewById<Group>(R.id.seekGroup) != null) {
                    requireView().findViewById<Group>(R.id.seekGroup).visibility = View.GONE
                }
            }
        }
        handler.postDelayed(seekViewRunnable, delay.toLong())
    }

    fun aminSeekView(isShow: Boolean) {
        // Showing makes the group visible before fading the four overlay views from 0 to 1 over
        // 200 ms. Hiding fades them out and sets the group GONE only when the fade ends.
        if (isShow) {
            requireView().findViewById<Group>(R.id.seekGroup).visibility = View.VISIBLE
            ObjectAnimator.ofFloat(
                    this, "seekViewAlpha",
                    0f, 1f
            )
                    .setDuration(200)
                    .start()
        } else {
            ObjectAnimator.ofFloat(
                    this, "seekViewAlpha",
                    1f, 0f
            )
                    .setDuration(200)
                    .apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                requireView().findViewById<Group>(R.id.seekGroup)?.visibility = View.GONE
                            }

                            override fun onAnimationStart(animation: Animator?) {
                            }

                            override fun onAnimationCancel(animation: Animator?) {

                            }

                            override fun onAnimationRepeat(animation: Animator?) {
                            }
                        })
                    }
                    .start()
        }
    }

    // Called by ObjectAnimator through the "seekViewAlpha" property name
    fun setSeekViewAlpha(alpha: Float) {
        requireView().findViewById<TextView>(R.id.minusCircleView)?.alpha = alpha
        requireView().findViewById<TextView>(R.id.plusCircleView)?.alpha = alpha
        requireView().findViewById<TextView>(R.id.playTimeTv)?.alpha = alpha
        requireView().findViewById<View>(R.id.seekView)?.alpha = alpha
    }

    fun removeDissmissSeekView() {
        // Does nothing when no hide is pending.
        if (seekViewRunnable != null) {
            handler.removeCallbacks(seekViewRunnable)
            seekViewRunnable = null
        }
    }

    internal fun runTaskWithContinueDialog(run: Runnable) {
        // On mobile data with WiFi off and no saved consent, the task waits for the dialog. Its
        // continue button stores mobilePlayFlag and runs the task, so later calls skip the dialog.
        // Pause calls setPause and never runs the task. Otherwise the task runs at once on the
        // caller's thread. context!! throws once detached.
        if (NetworkUtils.isWiFiCloseMobileOpen(context!!) && !showContinuePlayDialog()) {
            createMobileNetDialog()
            // The positive listener is replaced on every call, so only the task from the latest
            // call runs.
            mobileNetDialog?.setPositiveButton(object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    PreferenceUtils.getInstance(context!!).putBoolean("mobilePlayFlag", true)
                    run.run()
                }
            })?.show()
        } else {
            run.run()
        }
    }

    /**
     * 判断用户的播放设置，是否不需要每次切换歌曲的时候都要弹出
     */
    fun showContinuePlayDialog(): Boolean {
        // True means the user already chose to continue on mobile data; unset reads as false.
        val isSetting = PreferenceUtils.getInstance(ApplicationUtils.getContext()).getBoolean("mobilePlayFlag", false)
        return isSetting
    }

    fun updatePlayinfo(musicBean: MusicBean?) {
        // Fills cover, name, artist and source from the bean, then sets the bar by case.
        // vip_canPlay "2" resets it to zero. A radio program with a positive songLength uses the
        // stored percent for songType "2" and 0 for other types. The play icon is refreshed even
        // for a null bean.
        if (musicBean != null) {
            updatePlayCover(musicBean.songAlbumCover)
            // An empty name shows the unknown string.
            requireView().findViewById<MarqueeTextView>(R.id.musicNameTv)?.text = if (TextUtils.isEmpty(musicBean.songName)) getString(R.string.unknown) else musicBean.songName
            requireView().findViewById<TextView>(R.id.musicArtistTv)?.text = getArtist(musicBean, null)
            val from: CharSequence
            // The source label comes from the manager's current program, not from the bean passed
            // in.
            from = if (playInfoManager.currentProgram != null) {
                PlayUtils.getTextBySongFrom(playInfoManager.currentProgram!!.platformId)
            } else {
                ""
            }
            LogUtil.i("PlayFragment", "updatePlayinfo from = $from")
            // An empty source hides the label and clears its text.
            if (TextUtils.isEmpty(from)) {
                requireView().findViewById<TextView>(R.id.musicFromTv)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.musicFromTv)?.text = ""
            } else {
                requireView().findViewById<TextView>(R.id.musicFromTv)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.musicFromTv)?.text = from
            }

            if (musicBean.vip_canPlay == "2") {
                updatePlayPosition(0, 0)
            } else if (isPlayRadioProgram()) {

                val duration = PlayUtils.stringToInt(musicBean.songLength)
                // A length of 0 or less leaves the bar untouched.
                if (duration > 0) {
                    val nowProgress = Ref.IntRef()
                    nowProgress.element = 0

                    if (musicBean.songType == 2.toString()) {
                        val finalDuration = duration

                        // A stored percent of 40 with a duration of 300 gives 40 / 100 * 300 =
                        // 120; a missing record counts as 0.
                        MusicDaoManager.getInstance().getMusicPercent(musicBean, Consumer {
                            val percent = (it?.percent ?: 0).toFloat()
                            nowProgress.element = (percent / 100f * finalDuration).toInt()

                            updatePlayPosition(nowProgress.element, finalDuration)


                        })
                    } else {
                        // Other types start at position 0.
                        nowProgress.element?.let { updatePlayPosition(it, duration) }
                    }


                }

            }
            // PlayInfoFragment gets the same bean while it is added.
            if (playInfoDialog != null && playInfoDialog!!.isAdded) playInfoDialog!!.updatePlayinfo(musicBean)
        }
        updatePlayStatus(playInfoManager.playStatus)
    }

    /**
     * 更新本地cover
     */
    fun updatePlayCover(coverURL: String?) {
        // The placeholder shows while loading and on failure; dontAnimate skips Glide's
        // transition.
        if (requireView().findViewById<YLCircleImageView>(R.id.musicThumbIv) != null) {
            Glide.with(this@PlayFragment)
                    .load(coverURL)
                    .placeholder(R.mipmap.ic_place_holder)
                    .error(R.mipmap.ic_place_holder)
                    .dontAnimate()
                    .into(requireView().findViewById(R.id.musicThumbIv))
        }
    }

    /**
     * 更新进度条
     */
    fun updateLivePostion(liveProgram: LiveProgram?) {
        LogUtil.i("PlayFragment", "updateLivePostion liveProgram = $liveProgram")
        // Only for live radio. With a program, the bar shows how far now lies between its start
        // and end: start 3600, end 7200 and now 5400 give 0.5 * 200 = 100. On a net device at
        // channel 1 the current program's start_time and end_time strings are used the same way.
        // Otherwise the bar sits at 100 with placeholder labels.
        if (isLiveRadio) {
            if (liveProgram != null) {
                val progress =
                        ((TimeUtil.getNowTime() - liveProgram.startTime) / (liveProgram.endTime - liveProgram.startTime).toFloat() * 200.0f).toInt()
                requireView().findViewById<SeekBar>(R.id.playSeekBar)?.progress = progress
                requireView().findViewById<TextView>(R.id.positionTv)?.text =
                        PlayUtils.toStringLengthTime(liveProgram.startTime)
                requireView().findViewById<TextView>(R.id.durationTv)?.text =
                        PlayUtils.toStringLengthTime(liveProgram.endTime)
            } else if (PlayUtils.isNetDevice() &&
                    playInfoManager.channelNumber == 1
            ) {
                val musicBean = playInfoManager.currentProgram
                // musicBean!! throws if there is no current program on this path.
                val start_time = PlayInfoUtil.toIntTime(musicBean!!.start_time)
                val end_time = PlayInfoUtil.toIntTime(musicBean.end_time)

                val progress = ((TimeUtil.getNowTime() - start_time) / (end_time - start_time).toFloat() * 200.0f).toInt()
                requireView().findViewById<SeekBar>(R.id.playSeekBar)?.progress = progress
                requireView().findViewById<TextView>(R.id.positionTv)?.text =
                        PlayUtils.toStringLengthTime(start_time)
                requireView().findViewById<TextView>(R.id.durationTv)?.text =
                        PlayUtils.toStringLengthTime(end_time)
            } else {
                requireView().findViewById<SeekBar>(R.id.playSeekBar)?.progress = 100
                requireView().findViewById<TextView>(R.id.positionTv)?.text =
                        getString(R.string.play_position)
                requireView().findViewById<TextView>(R.id.durationTv)?.text =
                        getString(R.string.play_position)
            }
        }
    }

    fun updateLivePostion() {
        // For music live the bar spans one day of 86400 units from 0, with now placed on it, so
        // getNowTime 43200 gives 100. Without a program the bar falls back to the middle with
        // placeholders.
        if (isMusicLive()) {
            if (playInfoManager.currentProgram != null) {
                val progress =
                        (TimeUtil.getNowTime() / (60 * 60 * 24).toFloat() * 200.0f).toInt()
                requireView().findViewById<SeekBar>(R.id.playSeekBar)?.progress = progress
                requireView().findViewById<TextView>(R.id.positionTv)?.text =
                        PlayUtils.toStringLengthTime(0)
                requireView().findViewById<TextView>(R.id.durationTv)?.text =
                        PlayUtils.toStringLengthTime(60 * 60 * 24)
            } else {
                requireView().findViewById<SeekBar>(R.id.playSeekBar)?.progress = 100
                requireView().findViewById<TextView>(R.id.positionTv)?.text =
                        getString(R.string.play_position)
                requireView().findViewById<TextView>(R.id.durationTv)?.text =
                        getString(R.string.play_position)
            }
        }
    }

    /**
     * 更新进度条
     */
    fun updatePlayPosition(position: Int, duration: Int) {
        // Except for live radio, writes the position and length labels, the combined playTimeTv
        // text and the bar. A negative duration shows the placeholder position, and a progress
        // below 0 from getSeekBarProgress leaves the bar unchanged. On devices 2 and 3 lyrics
        // follow this position, since lrcRunnable only runs for other devices.
        if (!isLiveRadio) {
            val current = PlayUtils.toStringLengthTime(position)
            val total = PlayUtils.toStringLengthTime(duration)
            if (duration >= 0) {
                requireView().findViewById<TextView>(R.id.positionTv)?.text = current
            } else {
                requireView().findViewById<TextView>(R.id.positionTv)?.text =
                        getString(R.string.play_position)
            }
            requireView().findViewById<TextView>(R.id.durationTv)?.text = total
            requireView().findViewById<TextView>(R.id.playTimeTv)?.text = "${current}/${total}"
            val progress = PlayUtils.getSeekBarProgress(position.toFloat(), duration.toFloat())
            if (progress >= 0) {
                requireView().findViewById<SeekBar>(R.id.playSeekBar)?.progress = progress
            }
            if (playControlManager.deviceType == 2 || playControlManager.deviceType == 3) {
                updateLrcView(position)
            }
        } else {
            requireView().findViewById<SeekBar>(R.id.playSeekBar)?.progress = 100
            requireView().findViewById<TextView>(R.id.positionTv)?.text =
                    getString(R.string.play_position)
            requireView().findViewById<TextView>(R.id.durationTv)?.text =
                    getString(R.string.play_position)
        }
    }

    private fun updateLrcView(position: Int) {
        // Only type 0 with loaded lyrics; the position is scaled by 1000, so 75 becomes 75000.
        if (type == 0 && requireView().findViewById<LrcView>(R.id.lrcView).hasLrc()) {
            requireView().findViewById<LrcView>(R.id.lrcView).updateTime(position.toLong() * 1000)
        }
    }

    fun getDelay(): Int {
        // The overlay hide delay, 3000 ms.
        return delay
    }

    /**
     * 更新进度条
     */
    fun updatePlayPosition(nowProgress: String?, sumTime: String?) {
        if (!isLiveRadio) {
            // Both strings go through toIntTime and then the int overload; live radio gets the
            // placeholders.
            val position = PlayInfoUtil.toIntTime(nowProgress)
            val duration = PlayInfoUtil.toIntTime(sumTime)
            updatePlayPosition(position, duration)
        } else {
            requireView().findViewById<SeekBar>(R.id.playSeekBar)?.progress = 100
            requireView().findViewById<TextView>(R.id.positionTv)?.text =
                    getString(R.string.play_position)
            requireView().findViewById<TextView>(R.id.durationTv)?.text =
                    getString(R.string.play_position)
        }
    }

    fun updatePlayStatus(status: Int) {
        // 1 is the playing status throughout this class, so the button then offers pause.
        if (status == 1) {
            requireView().findViewById<ImageButton>(R.id.playBtn)
                    .setImageResource(R.drawable.play_btn_pause_selector)
        } else {
            requireView().findViewById<ImageButton>(R.id.playBtn)
                    .setImageResource(R.drawable.play_btn_play_selector)
        }
    }

    private fun getPlayViewModel(): PlayViewModel {
        // The factory runs only when no PlayViewModel exists yet for this fragment; its cast
        // throws unless the host is a PlayerActivity.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                val playRepository = (activity as PlayerActivity).playRepository
                return PlayViewModel(playRepository) as T
            }

        }
        return ViewModelProviders.of(this, factory).get(PlayViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Creates the view model, registers volume changes (undone in onDestroyView) and reads the
        // volume. It then asks for the collect state of the current item and sets observers for
        // collect state, volume, live program and album action results.
        super.onActivityCreated(savedInstanceState)
        viewModel = getPlayViewModel()
        viewModel.registerVolumeChanged()
        viewModel.getVolume()
        // Outside live radio the state is asked by getProgramId. In live radio it is asked only
        // for music live with a non-empty current ID.
        if (!isLiveRadio) {
            viewModel.hasCollectedAudio(getProgramId())
        } else if (isMusicLive()) {
            val currIdInMusicLive = getCurrIdInMusicLive()
            if (!TextUtils.isEmpty(currIdInMusicLive)) {
                viewModel.hasCollectedAudio(PlayUtils.stringToLong(currIdInMusicLive))
            }
        }
        viewModel.collect.observe(this@PlayFragment, Observer {
            if (isWeilai()) return@Observer//未来音乐移除收藏逻辑;
            if (it != null) {
                // The liked icon shows only when the state belongs to the current program and is
                // marked collected; its tint is cleared so the icon keeps its own colors.
                if (it.first == getProgramId() && it.second) {
                    requireView().findViewById<ImageButton>(R.id.collectBtn).imageTintList = null
                    requireView().findViewById<ImageButton>(R.id.collectBtn)
                            .setImageResource(R.mipmap.play_btn_like)
                } else {
                    requireView().findViewById<ImageButton>(R.id.collectBtn)
                            .setImageResource(R.mipmap.pv_btn_like)
                    requireView().findViewById<ImageButton>(R.id.collectBtn).imageTintList =
                            ApplicationUtils.getColorStateList(R.color.text_clr_353535)
                }
            }
        })
        viewModel.volumeLiveData.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<RulerLayout>(R.id.volumeView).setVolume(it)
            }
        })
        // Fetches the live program for the album ID derived from channelNumber.
        viewModel.obtLiveProgramByRadioId(PlayUtils.getPlayAlbumId(playInfoManager.channelNumber))
        viewModel.timeChangedLiveDate.observe(this, Observer {
            updateLivePostion(it)
            // On a net device the cover is refreshed with the time tick whenever an album cover is
            // known.
            if (!TextUtils.isEmpty(playInfoManager.currentProgramAlbumCover) && PlayUtils.isNetDevice()) {
                updatePlayCover(playInfoManager.currentProgramAlbumCover)
            }
        })
        // Success and exist states toast; the error states and NO_NEED_COLLECT show nothing.
        viewModel.stateLiveData.observe(this, EventObserver {
            when (it) {
                PlayViewModel.AlbumState.ADD_SUCCESS -> {
                    ToastUtil.showToast(R.string.play_collect_success)
                }
                PlayViewModel.AlbumState.ADD_ERROR -> {
                }
                PlayViewModel.AlbumState.ADD_EXIST -> {
                    ToastUtil.showToast(R.string.play_collected_exist)
                }
                PlayViewModel.AlbumState.COLLECT_SUCCESS -> {
                    ToastUtil.showToast(R.string.collect_success)
                }
                PlayViewModel.AlbumState.COLLECT_ERROR -> {
                }
                PlayViewModel.AlbumState.CANCEL_COLLECT_SUCCESS -> {
                    ToastUtil.showToast(R.string.collect_cancle_success)
                }
                PlayViewModel.AlbumState.CANCEL_COLLECT_ERROR -> {
                }
                PlayViewModel.AlbumState.HAS_NEED_COLLECT -> {
                    ToastUtil.showToast(R.string.play_collect_hint)
                }
                PlayViewModel.AlbumState.NO_NEED_COLLECT -> {
                }

            }
        })
    }

    override fun onDestroyView() {
        // Removing every handler callback stops the lrcRunnable loop and any pending overlay hide;
        // both would otherwise call requireView after the view is gone and throw.
        viewModel.unRegisterVolumeChanged()
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    fun onTimeChanged(action: String) {
        // Ignored until the view model exists.
        if (isViewModelInit) {
            viewModel.obtLiveProgram(action)
        }
    }

    fun onAlbumPaySuccess(albumID: Long?) {
        // Forwarded only while the track-list dialog is showing.
        val trackListDialog = trackListDialog
        if (trackListDialog != null && trackListDialog.isShowing()) {
            trackListDialog.onAlbumPaySuccess(albumID)
        }
    }

    fun showSoldOutDialog() {
        // Shown only while attached to a context, with a single confirm button that dismisses it.
        context?.let {
            UCDialog(it).setTitle(ApplicationUtils.getString(R.string.prompt))
                    .setContentText("内容已下架")
                    .setNegativeButton(null)
                    .setPositiveButton(DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }).show()
        }
    }

    fun callBackPlayInfo(songName: String?, songArtist: String?) {
        LogUtil.d("PlayFragment", "callBackPlayInfo songName = $songName songArtist = $songArtist")

        // Devices 2 and 3 refetch the broadcast radio list instead of writing texts; the others
        // update the name, artist and source labels.
        if (playControlManager.deviceType == 3 || playControlManager.deviceType == 2) {
            LogUtil.d(
                    "PlayFragment", "=====callBackPlayInfo playInfoManager.currentProgram = " +
                    playInfoManager.currentProgram
            )
            if (isViewModelInit) {
                viewModel.obtBroadRadioList(PlayUtils.getAlbumId())
            }
        } else {
            requireView().findViewById<MarqueeTextView>(R.id.musicNameTv)?.text =
                    if (TextUtils.isEmpty(songName)) getString(R.string.unknown) else songName
            requireView().findViewById<TextView>(R.id.musicArtistTv)?.text =
                    getArtist(playInfoManager.currentProgram, songArtist)
            val from: CharSequence
            from = if (playInfoManager.currentProgram != null) {
                PlayUtils.getTextBySongFrom(playInfoManager.currentProgram!!.platformId)
            } else {
                ""
            }
            LogUtil.i("PlayFragment", "callBackPlayInfo from = $from")
            if (TextUtils.isEmpty(from)) {
                requireView().findViewById<TextView>(R.id.musicFromTv)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.musicFromTv)?.text = ""
            } else {
                requireView().findViewById<TextView>(R.id.musicFromTv)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.musicFromTv)?.text = from
            }
        }
        // The speed label is resynced on every info callback.
        val speed = playControlManager.getSpeed()
        val format = String.format("%.1f", speed)
        requireView().findViewById<SpeedLayout>(R.id.speedLayout).speedTv.text = "${format}X"
        if (trackListDialog != null && trackListDialog!!.isShowing()) {
            trackListDialog?.callBackPlayInfo(songName, songArtist)
        }
        // The collect state is asked again outside live radio, and the live program is refreshed
        // either way.
        if (isViewModelInit) {
            if (!isLiveRadio) {
                viewModel.hasCollectedAudio(getProgramId())
            }
            viewModel.obtLiveProgram("callBackPlayInfo")
        }
        // With music and lyrics on screen, the lyrics are reloaded for the new program.
        if (isMusic() && requireView().findViewById<LrcView>(R.id.lrcView)?.visibility == View.VISIBLE) {
            showLrc()
        }
    }

    fun callBackPlayStatus(playStatus: Int) {
        LogUtil.d("PlayFragment", "callBackPlayStatus playStatus = $playStatus")
        updatePlayStatus(playStatus)


        // Other devices run the 300 ms lyric loop only while playing; on devices 2 and 3 lyrics
        // move with the progress callbacks instead.
        if (playControlManager.deviceType != 2 && playControlManager.deviceType != 3) {
            if (playControlManager.isPlaying) {
                handler.post(lrcRunnable)
            } else {
                handler.removeCallbacks(lrcRunnable)
            }
        }
    }

    fun callBackPlayProgress(nowProgress: String?, sumTime: String?) {
        // Music live redraws the day bar and stops here; live radio ignores progress.
        if (isMusicLive()) {
            updateLivePostion()
            return
        }
        if (isLiveRadio) return
        // duration is reparsed only when sumTime changes or nothing is stored yet.
        if (!TextUtils.equals(endTime, sumTime) || endTime == null) {
            duration = PlayInfoUtil.toIntTime(sumTime)
        }
        endTime = sumTime
        playTime = nowProgress
        // endTime and playTime are kept up to date even during a drag, but the bar and labels are
        // left alone then.
        if (!isSeekBarTracking) {
            updatePlayPosition(nowProgress, sumTime)
        }
    }

    fun callBackPlayUrl(playURL: String?, coverURL: String?) {
        // Only the cover URL is used.
        LogUtil.d("PlayFragment", "callBackPlayProgress playURL = $playURL ,coverURL = $coverURL")
        updatePlayCover(coverURL)
    }

    fun callBackPlayResourceFromAndId(resourceFrom: String?, resourceId: String?, resourceType: Int) {
        LogUtil.d("PlayFragment", "callBackPlayResourceFromAndId resourceFrom = $resourceFrom ,resourceId = $resourceId" + "  , resourceType = $resourceType ")
        // A new resource type relays out the controls, and the open track list gets the same data.
        updateType(resourceType)
        if (trackListDialog != null && trackListDialog!!.isShowing()) {
            trackListDialog?.callBackPlayResourceFromAndId(resourceFrom, resourceId, resourceType)
        }
    }

    fun callBackChannelNumber(channelNumber: Int, isAutoUpdateChannelNumber: Boolean) {
        LogUtil.d("PlayFragment", "callBackChannelNumber channelNumber = $channelNumber , isAutoUpdateChannelNumber = $isAutoUpdateChannelNumber")
        if (trackListDialog != null && trackListDialog!!.isShowing()) {
            trackListDialog?.callBackChannelNumber(channelNumber, isAutoUpdateChannelNumber)
        }
    }

    fun callBackSongAutoChange(isAutoUpdate: Boolean) {
        // Logged only.
        LogUtil.d("PlayFragment", "callBackSongAutoChange isAutoUpdate = $isAutoUpdate")
    }

    fun callBackSongChange(musicBean: MusicBean?) {
        LogUtil.i("PlayFragment", "callBackSongChange musicBean = $musicBean")
        updatePlayinfo(musicBean)
        if (trackListDialog != null && trackListDialog!!.isShowing()) {
            trackListDialog?.callBackSongChange(musicBean)
        }
        if (isViewModelInit && musicBean != null) {
            viewModel.hasCollectedAudio(PlayUtils.stringToLong(musicBean.songInfoID))
        }
    }

    fun callBackQQMusicStart(musicBean: MusicBean?, channelNumber: Int) {
        // Logged only; the QQ music callbacks change nothing here.
        LogUtil.d("PlayFragment", "callBackQQMusicStart musicBean = $musicBean")
    }

    fun callBackQQMusicChange(musicBean: MusicBean) {
        LogUtil.d("PlayFragment", "callBackQQMusicChange musicBean = $musicBean")
    }

    /**
     * Both callbacks do nothing.
     */
    fun callBackCheckUrl(playUrl: String?, musicBean: MusicBean?) {}
    fun callBackPlayErr(what: Int, musicBean: MusicBean?) {}
    private fun getCurrentPostion(): Long {
        // Devices other than 2 and 3 ask the controller for currentTime. On those two devices
        // playTime is scaled by 1000, so toIntTime 75 gives 75000.
        return if (playControlManager.deviceType != 3 && playControlManager.deviceType != 2) playControlManager.currentTime else PlayInfoUtil.toIntTime(playTime).toLong() * 1000
    }

    /**
     * Indexed by deviceAppearance in onViewCreated; several entries repeat, so different
     * appearances can share one icon.
     */
    private val deviceIcon = intArrayOf(R.mipmap.play_go_device_b612, R.mipmap.play_go_device_pl,
            R.mipmap.play_go_device_sst, R.mipmap.play_go_device_wb, R.mipmap.play_go_device_lv1, R.mipmap.play_go_device_lv2,
            R.mipmap.play_go_device_vm, R.mipmap.play_go_device_mao2, R.mipmap.play_go_device_cnk, R.mipmap.play_go_device_xwz_otr_net,
            R.mipmap.play_go_device_xwz_otr_xwz_mini_wtb_otr, R.mipmap.play_go_device_xwz_net, R.mipmap.play_go_device_xwz_net,
            R.mipmap.play_go_device_mao2_wtb_xwz_miao1, R.mipmap.play_go_device_mao2, R.mipmap.play_go_device_mao3,
            R.mipmap.play_go_device_xwz_otr_xwz_mini_wtb_otr, R.mipmap.play_go_device_xwz_otr_xwz_mini_wtb_otr, R.mipmap.play_go_device_xwz_otr_xwz_mini_wtb_otr,
            R.mipmap.play_go_device_radioo, R.mipmap.play_go_device_mao_key, R.mipmap.play_go_device_solo, R.mipmap.play_go_device_mao2_wtb_xwz_miao1, R.mipmap.play_go_device_sweet_doctor,
            R.mipmap.play_go_device_yl,
            R.mipmap.play_go_device_pvx, R.mipmap.play_go_device_lucky,
            R.mipmap.play_go_device_w3, R.mipmap.play_go_device_p1e,
            R.mipmap.play_go_device_pve,
            R.mipmap.play_go_device_2ac_luban, R.mipmap.play_go_device_pvx_l,
            R.mipmap.play_go_device_h_1, R.mipmap.play_go_device_pvx_h, R.mipmap.play_go_device_m_3,
            R.mipmap.play_go_device_m_4, R.mipmap.play_go_device_w1, R.mipmap.play_go_device_m2,
            R.mipmap.play_go_device_p3_dy, R.mipmap.play_go_device_b_5, R.mipmap.play_go_device_p_9,
            R.mipmap.play_go_device_q_1, R.mipmap.play_go_device_z_1, R.mipmap.play_go_device_2ac_blx, R.mipmap.play_go_device_b5_z, R.mipmap.play_go_device_2ac_knt)

    //更新歌词
    private val lrcRunnable: Runnable = object : Runnable {
        override fun run() {
            // Reposts itself every 300 ms whether or not it updated, and moves the lyrics only
            // while playing. The loop stops only through removeCallbacks in callBackPlayStatus,
            // onLoacLrcState or onDestroyView.
            if (playControlManager.isPlaying) {
                val currentTime = playControlManager.getCurrentTime()
                requireView().findViewById<LrcView>(R.id.lrcView).updateTime(currentTime)
            }
            handler.postDelayed(this, 300)
        }
    }

    companion object {
        /**
         * Plain factory; the fragment takes no arguments.
         */
        fun newInstance(): PlayFragment {
            return PlayFragment()
        }
    }
}

/*
 * Builds the watch home screen with step, heart-rate, sleep and sports cards, a horizontal
 * watch-face list and mini player controls. onViewCreated wires the views and registers with
 * BleServer, EventBus and PlayerInfoManager. onActivityCreated creates the view model and observes
 * its LiveData to fill the cards, while onResume and upload events ask it to reload. The connected
 * device's name decides whether the sleep and sports cards exist at all. onDestroyView removes
 * every listener, because the BleServer and player managers are reached through getInstance-style
 * singletons that would otherwise keep calling into a dead view.
 */
package com.melnetor.radioplayer.device.watches.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.bluetooth.BluetoothDevice
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.content.Intent
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v4.util.Consumer
import android.support.v4.util.Pair
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.NetworkUtils
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.widget.MarqueeTextView
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.fragment.DeviceFragment
import com.melnetor.radioplayer.device.util.TITLES
import com.melnetor.radioplayer.device.watches.activity.AllSportsActivity
import com.melnetor.radioplayer.device.watches.activity.HeartRateActivity
import com.melnetor.radioplayer.device.watches.activity.SetWatchFaceActivity
import com.melnetor.radioplayer.device.watches.activity.SleepActivity
import com.melnetor.radioplayer.device.watches.activity.StepActivity
import com.melnetor.radioplayer.device.watches.activity.WatchFaceStoreAty
import com.melnetor.radioplayer.device.watches.adapter.HomeWatchFaceListAdapter
import com.melnetor.radioplayer.device.watches.view.MyRecyclerView
import com.melnetor.radioplayer.device.watches.view.MyScrollView
import com.melnetor.radioplayer.device.watches.viewModel.WatchesViewModel
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import spp.bluetooth.jackwaiting.lib.listeners.OnBleConnectionStateListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleUtils
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners.OnStepChangeListener
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.StepInfo
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMW_W1

/**
 * Receives step and connection callbacks from BleServer between onViewCreated and onDestroyView,
 * which is when the fragment is registered.
 */
class WatchHomeFragment : Fragment(), OnStepChangeListener, OnBleConnectionStateListener {
    val TAG = "WatchHomeFragment"
    val TIMEOUT = 50000
    /**
     * Date-only pattern used by the sleep and sports cards; FORMAT2 below adds hour and minute and
     * is used by the heart-rate and step cards.
     */
    val FORMAT1 = "MM月dd日"
    val FORMAT2 = "MM月dd日 HH:mm"
    private lateinit var watchFaceAdapter: HomeWatchFaceListAdapter
    private lateinit var viewModel: WatchesViewModel
    /**
     * Built once by createMobileNetDialog and reused for every later mobile-data prompt.
     */
    var mobileNetDialog: UCDialog? = null
    var lastPercent = 0
    val playInfoManager: PlayerInfoManager by lazy { PlayerInfoManager.getManagerInstance() }
    val playControlManager: PlayerControlManager by lazy { PlayerControlManager.getManagerInstance() }
    var testSongType = ""

    /**
     * Keeps only the first element of each incoming pair; a null pair or null first value leaves
     * lastPercent unchanged.
     */
    val iPlayPercentListener: Consumer<Pair<Int, Long>> = Consumer { percent ->
        percent?.first?.let { lastPercent = it }
    }

    /**
     * Player callbacks are posted through runOnUiThread before touching views, so they are dropped
     * once the activity is gone or finishing; only status and song changes affect this screen.
     */
    val iPlayInfoListener: IPlayInfoListener = object : IPlayInfoListener {
        override fun callBackPlayStatus(status: Int) {
            runOnUiThread(Runnable { updatePlayStatus(status) })
        }

        override fun callBackSongChange(musicBean: MusicBean?) {
            runOnUiThread(Runnable { updateMusicName() })
        }

        override fun callBackPlayInfo(albumCoverUrl: String?, rateInfo: String?) {}
        override fun callBackPlayProgress(startTime: String?, endTime: String?) {}
        override fun callBackPlayUrl(url: String?, coverUrl: String?) {}
        override fun callBackPlayErr(code: Int, musicBean: MusicBean?) {}
        override fun callBackPlayResourceFromAndId(eventFrom: String?, id: String?, typeId: Int) {}
        override fun callBackCheckUrl(url: String?, musicBean: MusicBean?) {}
        override fun callBackSongAutoChange(isAuto: Boolean) {}
        override fun callBackChannelNumber(channelNumber: Int, isMaiKeAutoPlay: Boolean) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.device_watch_home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)

        // The scroll view asks this supplier whether the header is open; the answer comes from the
        // parent DeviceFragment at each call.
        view.findViewById<MyScrollView>(R.id.myScrollView).setIsHeadOpenSupplier { isHeadIsOpen() }

        // Safe to use view!! here because the fragment's view is set as soon as onCreateView
        // returns, before onViewCreated runs.
        updateViewByWatchType()
        BleServer.getInstance().addOnConnectionStateChangeListener(this)
        BleServer.getInstance().addOnStepChangeListener(this)

        view.findViewById<MyRecyclerView>(R.id.watchFaceRv).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Every item, including the last, gets this gap as its right offset; no left or vertical
        // spacing is added.
        val itemGap = ApplicationUtils.getDimension(R.dimen.dp_8)
        view.findViewById<MyRecyclerView>(R.id.watchFaceRv).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.right = itemGap
            }
        })

        watchFaceAdapter = HomeWatchFaceListAdapter(GlideApp.with(this))
        // A non-null item opens SetWatchFaceActivity with the item passed as the Parcelable extra
        // "watchFaceInfo"; a null item opens the watch-face store instead.
        watchFaceAdapter.itemClickListener = Consumer {
            it?.let {
                val intent = Intent(requireContext(), SetWatchFaceActivity::class.java)
                intent.putExtra("watchFaceInfo", it as Parcelable)
                startActivity(intent)
            } ?: startActivity(Intent(requireContext(), WatchFaceStoreAty::class.java))
        }
        view.findViewById<MyRecyclerView>(R.id.watchFaceRv).adapter = watchFaceAdapter

        view.findViewById<View>(R.id.stepView).setOnClickListener {
            startActivity(Intent(requireContext(), StepActivity::class.java))
        }

        view.findViewById<View>(R.id.heartRateView).setOnClickListener {
            startActivity(Intent(requireContext(), HeartRateActivity::class.java))
        }

        view.findViewById<View>(R.id.sleepView).setOnClickListener {
            startActivity(Intent(requireContext(), SleepActivity::class.java))
        }

        // viewModel is read only when clicked, after onActivityCreated has created it; the sport
        // data goes in as "ARG_SPORT" only when the LiveData holds a result with data, otherwise
        // the activity starts without it.
        view.findViewById<View>(R.id.sportsView).setOnClickListener {
            val intent = Intent(requireContext(), AllSportsActivity::class.java)
            if (viewModel.sportListLiveData.value != null) {
                viewModel.sportListLiveData.value?.let {
                    if (it.data != null) {
                        intent.putExtra("ARG_SPORT", it.data as Parcelable)
                    }
                }
            }
            startActivity(intent)
        }

        view.findViewById<ImageView>(R.id.playIv).setOnClickListener {
            // Status 1 is treated as playing and pauses. Any other status resumes through
            // runTaskWithContinueDialog, which may first ask before playing over mobile data.
            if (playInfoManager.playStatus == 1) {
                //播放状态,暂停
                playControlManager.setPause()
            } else {
                //处于暂停状态 操作为继续播放
                runTaskWithContinueDialog(Runnable {
                    playControlManager.setPlay()
                })
            }
        }

        view.findViewById<ImageView>(R.id.previousIv)
                .setOnClickListener { playControlManager.setPrevious() }

        view.findViewById<ImageView>(R.id.nextIv)
                .setOnClickListener { playControlManager.setNext() }


        // Sync the name and button with the player's current state once, since the listeners
        // registered below only report later changes.
        updateMusicName()
        updatePlayStatus(PlayerInfoManager.getManagerInstance().playStatus)

        // Both listeners are removed in onDestroyView through playInfoManager.
        PlayerInfoManager.getManagerInstance().addIPlayPercentListener(iPlayPercentListener)
        playInfoManager.setIPlayInfoListener(iPlayInfoListener)
    }

    /**
     * Shows the song name only when the current program's songFrom is "17"; any other source, or
     * no program, clears the text.
     */
    fun updateMusicName() {
        val managerInstance = PlayerInfoManager.getManagerInstance()
        val currentProgram = managerInstance.getCurrentProgram()
        if (currentProgram != null && "17" == currentProgram.songFrom) {
            view!!.findViewById<MarqueeTextView>(R.id.musicNameTv).text = currentProgram.songName
        } else {
            view!!.findViewById<MarqueeTextView>(R.id.musicNameTv).text = ""
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, while observers use viewLifecycleOwner so
        // they stop with the view rather than the fragment.
        viewModel = ViewModelProviders.of(this).get(WatchesViewModel::class.java)

        viewModel.watchFaceData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // The adapter list is replaced only for error 0 with a non-empty list; errors or
                // empty results keep whatever the adapter already shows.
                if (it.error == 0 && it.data?.isEmpty() == false) {
                    watchFaceAdapter.setList(it.data!!)
                }
            }
        })

        viewModel.heartRateLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Only the first record is shown. Its time is in seconds and is scaled to
                // milliseconds for formatting, e.g. 90 becomes 90000. A null result changes
                // nothing; an error or empty list shows the placeholder text.
                if (it.error == 0 && !it.data.isNullOrEmpty()) {
                    view!!.findViewById<Group>(R.id.heartRateGroup).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.heartRateTv2).visibility = View.GONE

                    val get = it.data!![0]
                    val date = TimeUtil.getDate((get.time.toLong()) * 1000, FORMAT2)
                    view!!.findViewById<TextView>(R.id.heartRateTimeTv).text = date
                    view!!.findViewById<TextView>(R.id.heartRateTv).text = get.heartRate.toString()
                } else {
                    view!!.findViewById<Group>(R.id.heartRateGroup).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.heartRateTv2).visibility = View.VISIBLE
                }
            }
        })

        viewModel.daySleepLiveData.observe(viewLifecycleOwner, Observer {
            // W1 watches have no sleep card (see updateViewByWatchType), so results are ignored
            // for them.
            if (isMW_W1(BleServer.getInstance().bluetoothDeviceName)) {
                return@Observer
            }

            // A null sleep result swaps the data group for the placeholder text.
            if (it != null) {
                view!!.findViewById<Group>(R.id.sleepGroup).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.sleepTv1).visibility = View.GONE

                val date = TimeUtil.getDate(it.time * 1000, FORMAT1)
                view!!.findViewById<TextView>(R.id.sleepDateTv).text = date

                // Asleep time is totalTime minus awakeTime in seconds, shown as hours and minutes,
                // e.g. 30000 - 1800 = 28200 s gives 7 and 50.
                val hHmmByTimeInSecond = TimeUtil.getHHmmByTimeInSecond(it.totalTime - it.awakeTime)
                view!!.findViewById<TextView>(R.id.sleepTimeTv).text = hHmmByTimeInSecond.first.toString() + "时" + hHmmByTimeInSecond.second + "分"

                val details = it.details
                // The first detail's start time feeds the score; with no details 0 is passed
                // instead.
                val premiumSleepTimeStamp = if (details.isNullOrEmpty()) 0L else it.details[0].startTime
                val sleepScore = BleUtils.getSleepScore(
                        System.currentTimeMillis(), premiumSleepTimeStamp,
                        it.lightTime.toLong(), it.restfulTime.toLong(), it.remTime.toLong(), it.totalTime.toLong())
                val sleepLevel = BleUtils.getSleepLevel(sleepScore)
                view!!.findViewById<TextView>(R.id.sleepLevelTv).text = sleepLevel
            } else {
                view!!.findViewById<Group>(R.id.sleepGroup).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.sleepTv1).visibility = View.VISIBLE
            }
        })

        viewModel.sportListLiveData.observe(viewLifecycleOwner, Observer {
            if (isMW_W1(BleServer.getInstance().bluetoothDeviceName)) {
                return@Observer
            }

            if (it != null) {
                if (it.error == 0 && it.data != null) {
                    view!!.findViewById<Group>(R.id.sportsGroup).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.sportsTv2).visibility = View.GONE

                    val date = TimeUtil.getDate(it.data!!.timeInSecond * 1000, FORMAT1)
                    // The sport type is used directly as an index into TITLES to get the label.
                    val itemName = TITLES[it.data!!.type]

                    view!!.findViewById<TextView>(R.id.sportsDateTv).text = date
                    view!!.findViewById<TextView>(R.id.sportsTypeTv).text = itemName
                    view!!.findViewById<TextView>(R.id.sportsCaTv).text = it.data!!.calories.toString()
                } else {
                    view!!.findViewById<Group>(R.id.sportsGroup).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.sportsTv2).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Reloads every card each time the fragment returns to the foreground; sleep and sports are
     * skipped for W1 devices, matching the hidden cards. The step card is filled from BleServer's
     * current step info without waiting for a callback.
     */
    override fun onResume() {
        super.onResume()
        updateViewByWatchType()

        viewModel.loadWatchFaceData()
        onStepChange(BleServer.getInstance().nowStepInfo)
        viewModel.obtHeartData()
        if (!isMW_W1(BleServer.getInstance().bluetoothDeviceName)) {
            viewModel.getDaySleepData()
            viewModel.loadSportsData()
        }
    }

    /**
     * Controls the outer card groups for each device type; the inner data and placeholder groups
     * are handled separately by the LiveData observers.
     */
    fun updateViewByWatchType() {
        val deviceName = BleServer.getInstance().bluetoothDeviceName
        if (isMW_W1(deviceName)) {
            //移除运动卡片,睡眠卡片
            view!!.findViewById<Group>(R.id.sportsViewGroup).visibility = View.GONE
            view!!.findViewById<Group>(R.id.sleepViewGroup).visibility = View.GONE
        } else {
            view!!.findViewById<Group>(R.id.sportsViewGroup).visibility = View.VISIBLE
            view!!.findViewById<Group>(R.id.sleepViewGroup).visibility = View.VISIBLE
        }
    }

    /**
     * Registered in onViewCreated, which runs before onActivityCreated creates viewModel, so each
     * branch checks isInitialized before using it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(baseEvent: BaseEvent) {
        when (baseEvent.eventType) {
            // sports data updated
            EventTypeUtils.WATCH_UPLOAD_SPORT_SUCCESS -> {
                if (::viewModel.isInitialized) {
                    viewModel.loadSportsData()
                }
            }
            // sleep data updated
            EventTypeUtils.WATCH_UPLOAD_SLEEP_SUCCESS -> if (::viewModel.isInitialized) {
                viewModel.getDaySleepData()
            }
            // heart rate data updated
            EventTypeUtils.WATCH_UPLOAD_HEARTRATE_SUCCESS -> if (::viewModel.isInitialized) {
                viewModel.obtHeartData()
            }
        }
    }

    /**
     * Runs the task at once unless Wi-Fi is off with mobile data on and the user has not yet
     * accepted mobile playback. In that case it shows the dialog, and only the positive button
     * runs the task.
     */
    internal fun runTaskWithContinueDialog(task: Runnable) {
        if (NetworkUtils.isWiFiCloseMobileOpen(requireContext()) && !showContinuePlayDialog()) {
            createMobileNetDialog()
            // The shared dialog's positive button is replaced on every call, so it always runs the
            // latest task and also stores "mobilePlayFlag" as true, which makes later calls skip
            // the dialog.
            mobileNetDialog?.setPositiveButton { dialog, which ->
                dialog.dismiss()
                PreferenceUtils.getInstance(requireContext()).putBoolean("mobilePlayFlag", true)
                task.run()
            }?.show()
        } else {
            task.run()
        }
    }


    /**
     * Built only once; the negative button pauses playback, and the positive listener set here is
     * overwritten by runTaskWithContinueDialog before the dialog is shown.
     */
    private fun createMobileNetDialog() {
        if (mobileNetDialog == null) {
            mobileNetDialog = UCDialog(requireContext())
                    .setTitle("流量提醒")
                    .setContentText("当前非Wi-Fi环境,继续播放会被运营商收取流量费用")
                    .setNegativeButton("暂停播放") { _, which -> playControlManager.setPause() }
                    .setPositiveButton("继续") { dialog, _ -> dialog.dismiss() }.create()
        }
    }

    /**
     * Returns the stored "mobilePlayFlag" (false when never set); true means the user already
     * agreed to play on mobile data.
     */
    fun showContinuePlayDialog(): Boolean {
        return PreferenceUtils.getInstance(ApplicationUtils.getContext()).getBoolean("mobilePlayFlag", false)
    }

    /**
     * Posts to the host activity's UI thread, and silently drops the action when the fragment is
     * detached or the activity is finishing.
     */
    fun runOnUiThread(action: Runnable) {
        activity?.let {
            if (!it.isFinishing) {
                it.runOnUiThread(action)
            }
        }
    }

    /**
     * The date label always shows the current time when the callback arrives, not a time taken
     * from stepInfo; a null stepInfo shows 0 steps.
     */
    override fun onStepChange(stepInfo: StepInfo?) {
        runOnUiThread(Runnable {
            view!!.findViewById<TextView>(R.id.stepDateTv)
                    .text = TimeUtil.getDate(System.currentTimeMillis(), FORMAT2)

            if (stepInfo != null) {
                view!!.findViewById<TextView>(R.id.stepTv)
                        .text = stepInfo.steps.toString()
            } else {
                view!!.findViewById<TextView>(R.id.stepTv)
                        .text = "0"
            }
        })
    }

    /**
     * Unregisters everything added in onViewCreated before the view is torn down, so later
     * callbacks cannot reach view!! on a destroyed view.
     */
    override fun onDestroyView() {
        BleServer.getInstance().removeOnConnectionStateChangeListener(this)
        BleServer.getInstance().removeOnStepChangeListener(this)
        EventBus.getDefault().unregister(this)
        playInfoManager.removeIPlayPercentListener(iPlayPercentListener)
        playInfoManager.removeIPlayInfoListener(iPlayInfoListener)
        super.onDestroyView()
    }

    /**
     * Shows the pause icon only when the program's songFrom is "17" and status is 1; every other
     * case shows the play icon.
     */
    fun updatePlayStatus(status: Int) {
        val managerInstance = PlayerInfoManager.getManagerInstance()
        val currentProgram = managerInstance.getCurrentProgram()
        if (currentProgram != null && "17" == currentProgram.songFrom) {
            if (status == 1) {
                view!!.findViewById<ImageView>(R.id.playIv).setImageResource(R.mipmap.watch_pause)
            } else {
                view!!.findViewById<ImageView>(R.id.playIv).setImageResource(R.mipmap.watch_play)
            }
        } else {
            view!!.findViewById<ImageView>(R.id.playIv).setImageResource(R.mipmap.watch_play)
        }
    }

    /**
     * Only real state changes re-check the device name, which can switch the sleep and sports
     * cards between shown and hidden.
     */
    override fun onBleConnectionStateChange(device: BluetoothDevice?, bleName: String?, state: Int, isRealChange: Boolean) {
        if (isRealChange) {
            runOnUiThread(Runnable {
                updateViewByWatchType()
            })
        }
    }

    override fun onPastStepChange(timeType: Int, stepInfo: StepInfo?) {

    }

    /**
     * Returns false whenever the parent is not a DeviceFragment, including when there is no
     * parent.
     */
    fun isHeadIsOpen(): Boolean {
        val parentFragment = parentFragment
        return if (parentFragment is DeviceFragment) {
            parentFragment.isHeadIsOpen
        } else false
    }
}

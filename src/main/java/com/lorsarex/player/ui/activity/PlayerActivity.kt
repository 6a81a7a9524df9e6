/*
 * Hosts a two-page ViewPager: page 0 is a PlayDetailFragment and page 1 a PlayFragment, and the
 * pager opens on page 1. onCreate registers the activity with EventBus, a time broadcast receiver
 * and two listeners on PlayerInfoManager, and onDestroy removes all of them. Player callbacks, bus
 * events and time ticks are passed to the fragments on the main thread, each call guarded by
 * isAdded. updateViews decides whether the detail page can be reached and whether the share button
 * shows; it runs on create, on resume and on song changes.
 */
package com.lorsarex.player.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.lorsarex.player.R
import com.lorsarex.player.ui.fragment.PlayDetailFragment
import com.lorsarex.player.ui.fragment.PlayFragment
import com.lorsarex.player.utils.PlayUtils
import com.lorsarex.player.utils.isEmptyMusic
import com.lorsarex.player.utils.isShowShareBtn
import com.lorsarex.player.utils.isWeilai
import com.lorsarex.player.viewmodel.PlayRepository
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.entity.PlayObj
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener
import com.melnetor.radioplayer.baselibrary.listener.IQQMusicLister
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.melnetor.radioplayer.playercontrol.util.PlayUtil
import kotlinx.android.synthetic.main.pu_activity_player.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayerActivity : PlayerBaseActivity() {
    val TAG = "PlayerActivity"

    /**
     * Lazily fetched manager instance; it supplies currentProgram and holds the two listeners
     * registered in onCreate.
     */
    val playInfoManager by lazy { PlayerInfoManager.getManagerInstance() }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so after
     * the activity is recreated this finds the fragment the FragmentManager restored, and
     * callbacks reach the fragment actually on screen; otherwise a new instance is made.
     */
    private val playDetailFragment by lazy {
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:0") as? PlayDetailFragment
                ?: PlayDetailFragment.newInstance()
    }
    /**
     * Same lookup for page 1, the play page.
     */
    private val playFragment by lazy {
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:1") as? PlayFragment
                ?: PlayFragment.newInstance()
    }

    /**
     * Stays null until registerTimeChanged runs; unrigisterTimeChanged skips the call while it is
     * null.
     */
    var timeBroadcaseReceiver: BroadcastReceiver? = null

    /**
     * Array order is page order (0 is detail, 1 is play); it must be assigned before the adapter
     * is set, because getItem reads it.
     */
    lateinit var mFragments: Array<Fragment>

    val playRepository = PlayRepository()

    override fun getContentLayoutResId(): Int {
        return R.id.container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pu_activity_player)

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Closes with the same push-down animation as onBackPressedSupport.
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)
        }

        mFragments = arrayOf(playDetailFragment, playFragment)

        viewPager.adapter = MyPagerAdapter(supportFragmentManager)

        // The page listener is added only afterwards, so the indicators for this initial page are
        // set by hand.
        viewPager.currentItem = 1
        endIndicator.isSelected = true
        updateViews()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // On page 0 the share button is hidden; on page 1 it follows isShowShareBtn, the same
            // rule updateViews uses.
            override fun onPageSelected(i: Int) {
                if (i == 0) {
                    endIndicator.isSelected = false
                    startIndicator.isSelected = true
                    shareBtn.visibility = View.INVISIBLE
                } else {
                    endIndicator.isSelected = true
                    startIndicator.isSelected = false
                    shareBtn.visibility = if (isShowShareBtn()) View.VISIBLE else View.INVISIBLE
                }
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageScrollStateChanged(p0: Int) {

            }

        })

        // When isWeilai() is true, setWeilanStyle below replaces this listener, so the share
        // action never runs in that case.
        shareBtn.setOnClickListener {
            playRepository.shareAction()
        }
        // Paired with unrigisterTimeChanged in onDestroy.
        registerTimeChanged()
        playInfoManager.setIPlayInfoListener(iPlayInfoListener)
        playInfoManager.setIqqMusicListeners(iqqMusicLister)
        // Keeps the button enabled but greyed out; a click only shows the "not supported" toast.
        if (isWeilai()) {
            setWeilanStyle(shareBtn, getString(R.string.play_share))
        }
    }

    /**
     * measuredHeight is 0 until the title view has been measured, so callers get a usable value
     * only after layout.
     */
    fun getTitleViewHeight(): Int {
        return titleView.measuredHeight
    }

    override fun onResume() {
        super.onResume()
        // The source or track may change while the activity is paused, so the pager rules are
        // checked again.
        updateViews()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        LogUtil.w(TAG, "onConfigurationChanged  $newConfig")
    }

    /**
     * Example: QQ music playing on a device where PlayUtils.isNetDevice() is false makes
     * isNoPlayDetail true, so swiping is locked, both indicators hide and the pager is forced to
     * page 1, the play page.
     */
    fun updateViews() {
        shareBtn.visibility = if (isShowShareBtn() && viewPager.currentItem != 0) View.VISIBLE else View.INVISIBLE
        if (isNoPlayDetail()) {
            viewPager.setNoScroll(true)
            startIndicator.visibility = View.INVISIBLE
            endIndicator.visibility = View.INVISIBLE
            viewPager.currentItem = 1
        } else {
            viewPager.setNoScroll(false)
            startIndicator.visibility = View.VISIBLE
            endIndicator.visibility = View.VISIBLE
        }
    }

    /**
     * The view stays enabled so the click can still show a toast made of the "not supported" text
     * followed by the action label.
     */
    private fun setWeilanStyle(view: ImageButton, action: String) {
        view.isEnabled = true
        view.imageTintList = ApplicationUtils.getColorStateList(R.color.color_999999)
        view.setOnClickListener {
            ToastUtil.showToast(getString(R.string.not_supported) + action)
        }
    }

    /**
     * The checks run in order and the first match returns true; when none match, the detail page
     * stays reachable.
     */
    private fun isNoPlayDetail(): Boolean {
        if (PlayUtil.isWeilanMaoKing()) {
            return true
        }
        if (PlayerControlManager.getManagerInstance().isQQMusic) {
            if (!PlayUtils.isNetDevice()) {
                return true
            }
        }
        if (isDingDang()) {
            if (!PlayUtils.isNetDevice()) {
                return true
            }
        }
        if (isEmptyMusic()) {
            return true
        }
        return false
    }

    /**
     * Returns false when there is no current program; otherwise it is true only when songFrom is
     * exactly "7" or "8".
     */
    private fun isDingDang(): Boolean {
        if (playInfoManager.currentProgram != null) {
            if (TextUtils.equals(playInfoManager.currentProgram.songFrom, "7") ||
                    TextUtils.equals(playInfoManager.currentProgram.songFrom, "8")) {
                return true
            }
        }
        return false
    }

    /**
     * Index 0 shows the detail page and 1 the play page; the safe call skips the change while
     * viewPager is null.
     */
    fun scorllViewPager(index: Int) {
        viewPager?.let { it.currentItem = index }
    }

    /**
     * Every call inside runs on the main thread because of ThreadMode.MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BaseEvent) {
        val eventType = event.eventType
        when (eventType) {
            // Both fragments reload from the manager's current program, not from data carried in
            // the event.
            EventTypeUtils.MUSIC_STATION_UPDATE -> {
                if (playFragment.isAdded) {
                    playFragment.callBackSongChange(playInfoManager.currentProgram);
                }
                if (playDetailFragment.isAdded) {
                    playDetailFragment.callBackSongChange(playInfoManager.currentProgram)
                }
            }
            // For event type 2092 the extras are passed on as an album id to each added fragment's
            // onAlbumPaySuccess.
            2092 -> {
                LogUtil.i("PlayFragment", "onEventMainThread EventTypeUtils.PAY_ALBUM_SUCCESS")
                // Stays null when the extras are missing or are not a Long.
                var albumId: Long? = null
                val eventExtras = event.eventExtras
                if (eventExtras != null && eventExtras is Long) {
                    albumId = eventExtras
                }
                if (playFragment.isAdded) {
                    playFragment.onAlbumPaySuccess(albumId)
                }
                if (playDetailFragment.isAdded) {
                    playDetailFragment.onAlbumPaySuccess(albumId)
                }
            }
        }
    }

    /**
     * Being sticky, a PlayObj posted before this activity registered is still delivered when
     * register() runs in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMainThread(playObj: PlayObj) {
        playObj.playTempMusic()
    }

    /**
     * TIME_TICK arrives each minute and TIME_SET when the clock is changed; TIME_TICK is delivered
     * only to receivers registered in code, as here.
     */
    private fun registerTimeChanged() {

        timeBroadcaseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null) {
                    if ("android.intent.action.TIME_SET".equals(intent.action) || "android.intent.action.TIME_TICK".equals(intent.action)) {
                        if (playFragment.isAdded) {
                            // The action string passed on lets each fragment tell a tick from a
                            // clock change.
                            playFragment.onTimeChanged(intent.action!!)
                        }
                        if (playDetailFragment.isAdded) {
                            playDetailFragment.onTimeChanged(intent.action!!)
                        }
                    }
                }
            }

        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.TIME_TICK")
        intentFilter.addAction("android.intent.action.TIME_SET")
        registerReceiver(timeBroadcaseReceiver!!, intentFilter)

    }

    /**
     * Does nothing when the receiver was never created.
     */
    private fun unrigisterTimeChanged() {
        timeBroadcaseReceiver?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * Each callback runs its body through runOnUiThread, which runs it at once on the main thread
     * or posts it there from other threads. Most callbacks reach only the play fragment.
     */
    val iPlayInfoListener: IPlayInfoListener = object : IPlayInfoListener {
        override fun callBackPlayInfo(songName: String?, songArtist: String?) {
            runOnUiThread {
                if (playFragment.isAdded) {
                    playFragment.callBackPlayInfo(songName, songArtist)
                }
                // The detail fragment ignores the name and artist and reloads from the manager's
                // current program.
                if (playDetailFragment.isAdded) {
                    LogUtil.i("PlayDetailFragment", "====Aty callBackPlayInfo songName = $songName songArtist = $songArtist");
                    playDetailFragment.callBackSongChange(playInfoManager.currentProgram)
                }
            }
        }

        override fun callBackPlayStatus(playStatus: Int) {
            runOnUiThread {
                if (playFragment.isAdded) {
                    playFragment.callBackPlayStatus(playStatus)
                }
            }
        }

        override fun callBackPlayProgress(nowProgress: String?, sumTime: String?) {
            runOnUiThread {
                if (playFragment.isAdded) {
                    playFragment.callBackPlayProgress(nowProgress, sumTime)
                }
            }
        }

        override fun callBackPlayUrl(playURL: String?, coverURL: String?) {
            runOnUiThread {
                if (playFragment.isAdded) {
                    playFragment.callBackPlayUrl(playURL, coverURL)
                }
            }
        }

        override fun callBackPlayResourceFromAndId(resourceFrom: String?, resourceId: String?, resourceType: Int) {
            runOnUiThread {
                if (playFragment.isAdded) {
                    playFragment.callBackPlayResourceFromAndId(resourceFrom, resourceId, resourceType)
                }
            }
        }

        override fun callBackChannelNumber(channelNumber: Int, isAutoUpdateChannelNumber: Boolean) {
            runOnUiThread {
                if (playFragment.isAdded) {
                    playFragment.callBackChannelNumber(channelNumber, isAutoUpdateChannelNumber)
                }
            }
        }

        override fun callBackSongAutoChange(isAutoUpdate: Boolean) {
            runOnUiThread {
                if (playFragment.isAdded) {
                    playFragment.callBackSongAutoChange(isAutoUpdate)
                }
            }
        }

        override fun callBackSongChange(musicBean: MusicBean?) {
            runOnUiThread {
                // A new song can change the result of isNoPlayDetail, so the pager lock and
                // indicators are updated before the fragment is told.
                updateViews()
                if (playFragment.isAdded) {
                    playFragment.callBackSongChange(musicBean)
                }
            }
        }


        override fun callBackPlayErr(what: Int, musicBean: MusicBean?) {
            runOnUiThread {
                if (playFragment.isAdded) {
                    playFragment.callBackPlayErr(what, musicBean)
                }
            }
        }

        override fun callBackCheckUrl(playUrl: String?, musicBean: MusicBean?) {
            runOnUiThread {
                if (playFragment.isAdded) {
                    playFragment.callBackCheckUrl(playUrl, musicBean)
                }
            }
        }


    }

    /**
     * Both callbacks are ignored unless PlayerControlManager reports QQ music as the active
     * player.
     */
    val iqqMusicLister: IQQMusicLister = object : IQQMusicLister {
        override fun callBackQQMusicStart(musicBean: MusicBean?, channelNumber: Int) {
            LogUtil.i("PlayDetailFragment", "====Aty callBackQQMusicStart musicBean = $musicBean");
            runOnUiThread {
                val managerInstance = PlayerControlManager.getManagerInstance()
                if (managerInstance.isQQMusic) {
                    if (playFragment.isAdded) {
                        playFragment.callBackQQMusicStart(musicBean, channelNumber)
                    }
                    // QQ music start can change whether the detail page is allowed, so the pager
                    // is updated too.
                    updateViews()
                }
            }
        }

        override fun callBackQQMusicChange(musicBean: MusicBean) {
            LogUtil.i("PlayDetailFragment", "====Aty callBackQQMusicChange musicBean = $musicBean");
            runOnUiThread {
                val managerInstance = PlayerControlManager.getManagerInstance()
                if (managerInstance.isQQMusic) {
                    if (playFragment.isAdded) {
                        playFragment.callBackQQMusicChange(musicBean)
                    }
                }
            }
        }
    }

    /**
     * Undoes each registration made in onCreate before the base class tears down.
     */
    override fun onDestroy() {
        playInfoManager.removeIPlayInfoListener(iPlayInfoListener)
        playInfoManager.removeIQQMusicListener(iqqMusicLister)
        EventBus.getDefault().unregister(this)
        unrigisterTimeChanged()
        super.onDestroy()
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)
    }

    /**
     * After recreation, FragmentPagerAdapter reuses the fragments it finds by tag and does not
     * call getItem for them, which is why the lazy fields above look those tags up first.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }
}

/*
 * Shows a play/pause toggle and a collect button for one music station, whose id comes from the
 * fragment arguments. The toggle is selected only when the player's current program matches this
 * station and is playing. That state is set first in initData and then kept in step by EventBus
 * music-state events handled on the main thread. The title and cover used by both buttons arrive
 * later through updateUI, so they stay empty strings until it is called.
 */
package com.eldavan.melnetor.find.music.detail.fragment

import android.view.View
import android.widget.ImageView
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState
import com.melnetor.radioplayer.baselibrary.entity.MusicStationBean
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.util.ZConstant
import com.melnetor.radioplayer.baselibrary.util.aroute.collectToChannel
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.base.FindBaseFragment
import com.eldavan.melnetor.find.utils.StartAcUtil
import main.player.Magic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 音乐台弹幕
 */
class FindMusicStationBarrageFragment() : FindBaseFragment() {

    /**
     * Station id from the "id" argument, or 0 if absent. It is compared as a string with the
     * player's songInfoID to tell whether this station is the one loaded.
     */
    private var mLiveId = 0L
    /**
     * Playback source tag: 0 gives "findMusicStation", any other value gives "findMusicScene".
     */
    private var mType = 0
    /**
     * Cover and title set by updateUI and passed unchanged to playback and collection; both are
     * empty until updateUI runs.
     */
    private var mCollectThumb = ""
    private var mCollectTitle = ""

    override fun getContentLayoutId(): Int {
        return R.layout.find_fragment_music_station_barrage
    }

    override fun initBase() {
        arguments?.let {
            mLiveId = it.getLong("id", 0)
            mType = it.getInt("type", 0)
        }
        // From here acceptMusicState receives events, until onDestroyView unregisters the
        // fragment.
        EventBus.getDefault().register(this)
    }

    override fun initView() {

    }

    override fun initData() {
        // 1 = 正在播放
        if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
            val currentProgram = PlayerInfoManager.getManagerInstance().currentProgram
            // For example, with mLiveId 42 the toggle is selected only if the current program's
            // songInfoID is "42".
            view!!.findViewById<ImageView>(R.id.iv_barrage_bottom_play).apply {
                mLiveId.let { liveId ->
                    isSelected = currentProgram != null && currentProgram.songInfoID == liveId.toString()
                }
            }
        }
    }

    override fun initEvent() {
        view!!.findViewById<ImageView>(R.id.iv_barrage_bottom_play).setOnClickListener(object : View.OnClickListener {

            // If this station is already the current program, a click only switches between pause
            // and play; otherwise it starts this station as a new one-item playlist.
            override fun onClick(view: View) {
                val currentProgram = PlayerInfoManager.getManagerInstance().currentProgram
                if (currentProgram != null
                    && currentProgram.songInfoID == mLiveId.toString()
                ) {
                    if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
                        PlayerControlManager.getManagerInstance().setPause()
                    } else {
                        PlayerControlManager.getManagerInstance().setPlay()
                    }
                } else {
                    //设置播放器
                    val musicBean = MusicStationBean(mLiveId, mCollectTitle, mCollectThumb)
                    val musicStationList = ArrayList<Any>()
                    musicStationList.add(musicBean)
                    val from = if (mType == 0) {
                        "findMusicStation"
                    } else {
                        "findMusicScene"
                    }
                    // Index 0 points at the single station in the list.
                    StartAcUtil.getInstance().playMusic(musicStationList, 0, mCollectThumb, mLiveId, from)
                }
            }

        })
        view!!.findViewById<ImageView>(R.id.iv_collect_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Records a channel event with fixed labels and two empty lists before the item is
                // collected.
                DataCollectionManager.getInstance().addChannelEvent(
                    mLiveId.toString(), mCollectTitle, "直播", "音乐",
                    ArrayList<String>(), ArrayList<String>()
                )
                // Collects the station as a MUSIC_BROADCAST item, using whatever title and cover
                // updateUI last stored.
                collectToChannel(mCollectThumb,
                    mCollectTitle, Magic.audio_type.MUSIC_BROADCAST, mLiveId
                )
            }
        })
    }

    /**
     * 传递收藏用的标题和封面
     */
    fun updateUI(title: String, cover: String, bg: String) {
        // Only cover and title are kept, and they feed both click handlers.
        mCollectThumb = cover
        mCollectTitle = title
    }

    override fun initLoadingStatusView() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun acceptMusicState(info: EventMusicState) {
        // Only the track-change and play-state events change the toggle; any other eventFrom is
        // ignored.
        if (info.eventFrom == ZConstant.MUSIC_CHANGE) {
            val musicBean = info.musicBean
            view!!.findViewById<ImageView>(R.id.iv_barrage_bottom_play).apply {
                // On a track change, selection follows only whether the new track is this station,
                // without checking play state.
                isSelected = musicBean != null && musicBean.songInfoID == mLiveId.toString()
            }
        } else if (info.eventFrom == ZConstant.MUSIC_PLAY_STATE) {
            // 2 = 暂停
            if (info.playState == 2) {
                // Pausing clears the selection even when this station is the current program.
                view!!.findViewById<ImageView>(R.id.iv_barrage_bottom_play).isSelected = false
            } else {
                // Any other play state re-reads the current program and applies the same id match
                // as initData.
                val currentProgram = PlayerInfoManager.getManagerInstance().currentProgram
                view!!.findViewById<ImageView>(R.id.iv_barrage_bottom_play).apply {
                    mLiveId.let { liveId ->
                        isSelected = currentProgram != null && currentProgram.songInfoID == liveId.toString()
                    }
                }
            }
        }
    }


}

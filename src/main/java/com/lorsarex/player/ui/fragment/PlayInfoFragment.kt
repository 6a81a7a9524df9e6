/*
 * Shows a dialog about the item now playing, with rows for title, artist and album, plus collect,
 * add-audio and share actions. The layout labels come from the player state in updateView. The
 * artist and album rows are then shown, hidden and filled from the song-detail list that is shared
 * with the parent PlayFragment's view model. Taps either route to detail screens through
 * RouteUtils or hand the work to that view model. The click handlers read the view model only when
 * tapped, which happens after onActivityCreated has assigned it.
 */
package com.lorsarex.player.ui.fragment

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorsarex.player.R
import com.lorsarex.player.entity.ArtistList
import com.lorsarex.player.entity.TrackAlbum
import com.lorsarex.player.entity.TrackArtist
import com.lorsarex.player.ui.activity.PlayerActivity
import com.lorsarex.player.ui.dialog.CollectDeviceDialog
import com.lorsarex.player.utils.isFastDoubleClick
import com.lorsarex.player.utils.isMusicLive
import com.lorsarex.player.utils.getCurrIdInMusicLive
import com.lorsarex.player.utils.getProgramId
import com.lorsarex.player.utils.isShowAddAudioBtn
import com.lorsarex.player.viewmodel.PlayViewModel
import com.melnetor.radioplayer.baselibrary.fragment.BaseDialogFragment
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.ThumbMenuDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnItemClickListener
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.device.DeviceManager
import kotlinx.android.synthetic.main.play_info_fragment.*

class PlayInfoFragment : BaseDialogFragment() {

    // Assigned in onActivityCreated, which runs after onViewCreated wires the handlers that use
    // it, so the handlers must not read it before a tap.
    private lateinit var viewModel: PlayViewModel

    // Fetched on first use and shared by updateView and the add-audio handler.
    val playInfoManager by lazy {
        PlayerInfoManager.getManagerInstance()
    }

    companion object {
        fun newInstance() = PlayInfoFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.play_info_fragment, container, false)
    }

    // Labels are set before any handler is attached, so the first frame already matches the
    // current player state.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateView()
        closeBtn.setOnClickListener {
            dismiss()
        }
        // A tap on the info area closes the dialog the same way the close button does.
        infoLayout.setOnClickListener {
            dismiss()
        }

        // Dismisses first, then asks the host to move its pager to page 0; the cast requires the
        // host activity to be a PlayerActivity.
        titleTv.setOnClickListener {
            if (activity != null) {
                (dismiss())
                (activity as PlayerActivity).scorllViewPager(0)
            }
        }

        // A null songDetail means the details have not loaded yet, so a toast asks the user to
        // wait instead of navigating.
        artistLayout.setOnClickListener {
            if (viewModel.songDetail.value == null) {
                ToastUtil.showToast("正在获取详情数据，请稍后")
                return@setOnClickListener
            }
            val trackInfoList = viewModel.songDetail.value as List<*>
            // The list mixes entry types, so the first ArtistList entry is picked out by type.
            val trackArtist = trackInfoList.find { it is ArtistList } as ArtistList?
            trackArtist?.run {
                // An empty artist list does nothing. With two or more artists, a picker lists
                // them, titled as anchors when type is 2 and as singers otherwise, and a choice
                // closes the picker before navigating. With exactly one artist, it navigates
                // straight to artistList[0].
                if (!artistList.isNullOrEmpty()) {
                    if (trackArtist!!.artistList.size > 1) {
                        ThumbMenuDialog<TrackArtist>(activity!!)
                            .setTitle(if (trackArtist.type == 2) "主播列表" else "歌手列表")
                            .setThumbList(trackArtist.artistList)
                            .setOnItemClickListener(object : OnItemClickListener<TrackArtist> {
                                override fun onItemClick(di: DialogInterface, i: Int, artist: TrackArtist) {
                                    di.dismiss()
                                    goArtistActivity(trackArtist.type, artist)
                                }
                            })
                            .show()
                    } else {
                        trackArtist.run {
                            goArtistActivity(trackArtist.type, trackArtist.artistList[0])
                        }
                    }
                }
            }
        }

        // Unlike the artist row, a tap before the details load is ignored without a toast.
        albumLayout.setOnClickListener {
            if (viewModel.songDetail.value == null) {
                return@setOnClickListener
            }
            val trackInfoList = viewModel.songDetail.value as List<*>
            val trackAlbum = trackInfoList.find { it is TrackAlbum } as TrackAlbum?
            trackAlbum?.run {
                // Type 0 opens album detail and leaves this dialog open, type 1 opens broadcast
                // radio detail, and type 2 opens anchor detail; both of the last two dismiss the
                // dialog. Any other type does nothing.
                when (type) {
                    0 -> RouteUtils.getUtilInstance().goActivity("/find/AlbumDetailActivity", "id", this.id, 0, 0)
                    1 -> {
                        RouteUtils.getUtilInstance().goActivity("/find/BroadRadioDetailActivity", "", this.id, "")
                        dismiss()
                    }
                    2 -> {
                        RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", "", trackAlbum.id, "")
                        dismiss()
                    }
                    else -> {
                    }
                }
            }
        }

        // The checks run in order: no network, then a repeat tap within 600 ms, then whether a
        // device is selected; a failed check stops the action.
        collectLayout.setOnClickListener {
            if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                return@setOnClickListener
            }
            if (isFastDoubleClick(600)) {
                return@setOnClickListener
            }
            val deviceBean = DeviceManager.getInstance().checkedNewDeviceBean
            // With no device selected, the collect-device dialog is shown instead. In music-live
            // mode, collecting also needs a non-empty current id, otherwise a hint toast appears.
            if (deviceBean != null) {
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
                CollectDeviceDialog(activity!!).show()
            }
        }

        addAudioLayout.setOnClickListener {
            // A null current program makes the tap do nothing; a program that cannot play gets the
            // sold-out prompt instead of being added.
            var currentProgram: MusicBean? = playInfoManager.currentProgram
            if (currentProgram != null) {
                if (!currentProgram.isCanPlay) {
                    // 内容已下架
                    showSoldOutDialog()
                } else {
                    viewModel.addAudio()
                }
            }
        }

        shareLayout.setOnClickListener {
            viewModel.shareAction()
        }

        // When adding channels is turned off, the add-audio row stops taking taps and the collect
        // icon and text are tinted grey.
        if (!PlayInfoUtil.enableAddChannel()) {
            addAudioLayout.isEnabled = false
            iv_collect.imageTintList = ApplicationUtils.getColorStateList(R.color.color_999999)
            tv_collect.setTextColor(ApplicationUtils.getColor(R.color.color_999999))
        }


    }

    /**
     * 内容已下架提示
     */
    fun showSoldOutDialog() {
        // A null context, as after detaching, means no prompt is shown. The prompt has a single
        // positive button, and it only closes the prompt.
        context?.let {
            UCDialog(it).setTitle(ApplicationUtils.getString(R.string.prompt)).setContentText("内容已下架").setNegativeButton(null).setPositiveButton { dialog, w ->
                dialog.dismiss()
            }.show()
        }
    }

    // The program id comes from getProgramId and is passed with a true flag to the view model's
    // collect call.
    private fun collectClick() {
        val programId = getProgramId()
        viewModel.collectAudio(true, programId)
    }

    // A channelNumber of 0 gets the program layout with the artist row hidden. Music-live mode
    // gets the song layout. Any other case goes by program type: 0 is a song, 2 is a program with
    // an anchor, and 1 is radio with both the title and artist rows hidden; other types leave the
    // layout as it is.
    private fun updateView() {
        if (playInfoManager.channelNumber == 0) {
            titleLayout.visibility = View.VISIBLE
            artistLayout.visibility = View.GONE
            titleTv.text = getText(R.string.play_program_text)
            titleIv.setImageResource(R.mipmap.play_icon_program_information)
            albumTitleTv.setCompoundDrawables(ApplicationUtils.getCompoundDrawable(R.mipmap.play_icon_radio), null, null, null)
            albumTitleTv!!.text = getText(R.string.play_radio_text)
        } else if (isMusicLive()) {
            titleLayout.visibility = View.VISIBLE
            artistLayout.visibility = View.VISIBLE
            titleTv.text = getText(R.string.play_info_text)
            titleIv.setImageResource(R.mipmap.play_icon_song_information)
            artistTitleTv!!.text = getText(R.string.play_artist_text)
            albumTitleTv.setCompoundDrawables(ApplicationUtils.getCompoundDrawable(R.mipmap.play_icon_album), null, null, null)
            albumTitleTv!!.text = getText(R.string.play_album_text)
        } else {
            when (PlayerInfoManager.getManagerInstance().getCurrentProgramType()) {
                0 -> {
                    titleLayout.visibility = View.VISIBLE
                    artistLayout.visibility = View.VISIBLE
                    titleTv.text = getText(R.string.play_info_text)
                    titleIv.setImageResource(R.mipmap.play_icon_song_information)
                    artistTitleTv!!.text = getText(R.string.play_artist_text)
                    albumTitleTv.setCompoundDrawables(ApplicationUtils.getCompoundDrawable(R.mipmap.play_icon_album), null, null, null)
                    albumTitleTv!!.text = getText(R.string.play_album_text)
                }
                2 -> {
                    titleLayout.visibility = View.VISIBLE
                    artistLayout.visibility = View.VISIBLE
                    titleTv.text = getText(R.string.play_program_text)
                    titleIv.setImageResource(R.mipmap.play_icon_program_information)
                    artistTitleTv!!.text = getText(R.string.play_nanchor_text)
                    albumTitleTv.setCompoundDrawables(ApplicationUtils.getCompoundDrawable(R.mipmap.play_icon_radio), null, null, null)
                    albumTitleTv!!.text = getText(R.string.play_radio_text)
                }
                1 -> {
                    titleLayout.visibility = View.GONE
                    artistLayout.visibility = View.GONE
                    albumTitleTv.setCompoundDrawables(ApplicationUtils.getCompoundDrawable(R.mipmap.play_icon_radio), null, null, null)
                    albumTitleTv!!.text = getText(if (isMusicLive()) R.string.play_music_radio_text else R.string.play_radio_text)
                }
                else -> {
                }
            }
        }

        // This runs in every branch, so the add-audio row always follows isShowAddAudioBtn.
        addAudioLayout.visibility =  if(isShowAddAudioBtn()) View.VISIBLE else View.GONE

    }

    override fun initLoadingStatusView() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run before any handler reads viewModel; the row contents below come only from this
        // observer.
        viewModel = getViewModel()

        // Runs on every songDetail update while this fragment is active. A missing TrackAlbum or
        // ArtistList hides its row, and whichever is present sets visibility from the data,
        // overriding the artist-row choice made in updateView. Artist names are joined with
        // slashes: artists A and B show as "A/B".
        viewModel.songDetail.observe(this, Observer<List<Any>> { trackInfoList ->

            val trackAlbum = trackInfoList?.find { it is TrackAlbum } as TrackAlbum?
            val trackArtist = trackInfoList?.find { it is ArtistList } as ArtistList?
            trackAlbum.apply {
                if (this == null) {
                    albumLayout.visibility = View.GONE
                } else {
                    albumLayout.visibility = View.VISIBLE
                    albumTv.text = this.name
                }
            }
            trackArtist.apply {
                if (this == null) {
                    artistLayout.visibility = View.GONE
                } else {
                    artistLayout.visibility = View.VISIBLE
                    artistTv.text = this.artistList.map { it.name }.joinToString("/")
                }
            }
        })
    }

    private fun getViewModel(): PlayViewModel {
        // The cast requires the parent fragment to be a PlayFragment; both fragments then observe
        // the same songDetail.
        return (parentFragment as PlayFragment).viewModel
    }

    fun updatePlayinfo(musicBean: MusicBean?) {

    }

    // Type 2 routes to the anchor list with the artist's name, id and url; any other type routes
    // to musician detail with the key "id".
    fun goArtistActivity(type: Int, artist: TrackArtist) {
        if (type == 2) {
            RouteUtils.getUtilInstance().goActivity("/find/AnchorAllActivity", artist.name, artist.id, artist.url)
        } else {
            RouteUtils.getUtilInstance().goActivity("/find/MusicianDetailActivity", "id", artist.id, 0, 0)
        }
    }
}

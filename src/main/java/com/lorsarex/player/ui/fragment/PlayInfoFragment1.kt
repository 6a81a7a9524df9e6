/*
 * Shows a dialog with details of the item now playing (cover, name, artist, source) and the
 * actions that go with it: opening the artist or album page, collecting, adding audio and sharing.
 * onViewCreated fills the static labels from PlayerInfoManager through updateView and wires the
 * click handlers. onActivityCreated then borrows the PlayViewModel from the parent PlayFragment
 * and observes its songDetail and collect data to show or hide the album and artist rows and to
 * switch the collect icon. The click handlers read viewModel, so they depend on onActivityCreated
 * having run first.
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
import com.lorsarex.player.ui.dialog.CollectDeviceDialog
import com.lorsarex.player.utils.PlayUtils
import com.lorsarex.player.utils.getArtist
import com.lorsarex.player.utils.getCurrIdInMusicLive
import com.lorsarex.player.utils.getProgramId
import com.lorsarex.player.utils.isMusicLive
import com.lorsarex.player.utils.isShowCollectBtn
import com.lorsarex.player.viewmodel.PlayViewModel
import com.bumptech.glide.Glide
import com.melnetor.radioplayer.baselibrary.fragment.BaseDialogFragment
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.ThumbMenuDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnItemClickListener
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.device.DeviceManager
import kotlinx.android.synthetic.main.play_info_fragment1.*

class PlayInfoFragment1 : BaseDialogFragment() {

    // Created on first access, which is updateView during onViewCreated.
    val playInfoManager by lazy {
        PlayerInfoManager.getManagerInstance()
    }

    // Assigned only in onActivityCreated; reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var viewModel: PlayViewModel

    companion object {
        fun newInstance(): PlayInfoFragment1 {
            return PlayInfoFragment1()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.play_info_fragment1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe to call before viewModel is set because updateView only reads PlayerInfoManager and
        // the player utilities.
        updateView()
        closeBtn.setOnClickListener {
            dismiss()
        }
        infoLayout.setOnClickListener {
            dismiss()
        }
        artistLayout.setOnClickListener {
            // A null songDetail means the details have not arrived yet, so the user gets a wait
            // toast instead of navigating.
            if(viewModel.songDetail.value!=null) {
                viewModel.songDetail.value!!.filterIsInstance<ArtistList>().firstOrNull()?.let {
                    //播客 多个主播下拉列表选择
                    if(it.artistList!=null&&it.artistList.isNotEmpty()) {
                        // With more than one artist a picker lists them all, for example three
                        // presenters give three rows; a single entry navigates straight away, and
                        // an empty or null list does nothing.
                        if(it.artistList.size>1){
                            ThumbMenuDialog<TrackArtist>(activity!!)
                                    .setTitle(if(it.type == 2) "主播列表" else "歌手列表")
                                    .setThumbList(it.artistList)
                                    .setOnItemClickListener(object : OnItemClickListener<TrackArtist> {
                                        // The picker is closed before navigating so it does not
                                        // stay on top of the new screen.
                                        override fun onItemClick(di: DialogInterface, i: Int, artist: TrackArtist) {
                                            di.dismiss()
                                            goArtistActivity(it.type, artist)
                                        }
                                    })
                                    .show()
                        }else{
                            goArtistActivity(it.type, it.artistList[0])
                        }
                    }

                }
            }else{
                ToastUtil.showToast("正在获取详情数据，请稍后")
            }
        }
        // Unlike the artist row, a tap here while songDetail is still null does nothing, with no
        // toast.
        albumLayout.setOnClickListener {
            if(viewModel.songDetail.value!=null) {
                viewModel.songDetail.value!!.filterIsInstance<TrackAlbum>().firstOrNull()?.let {
                    // Type 0 opens album detail and leaves this dialog open, types 1 and 2 dismiss
                    // it, and any other type is ignored.
                    when (it.type) {
                        0 -> {
                            RouteUtils.getUtilInstance().goActivity("/find/AlbumDetailActivity", "id", it.id, 0, 0)
                        }
                        1 -> {
                            RouteUtils.getUtilInstance().goActivity("/find/BroadRadioDetailActivity", "", it.id, "")
                            dismiss()
                        }
                        2 -> {
                            RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", "", it.id, "")
                            dismiss()
                        }
                    }

                }
            }
        }
        // With no network the handler returns immediately and nothing is collected; the device
        // and live-music checks below run only when noNetwork returns false.
        collectLayout.setOnClickListener {
            if (GeneralUtil.noNetwork(ApplicationUtils.getContext())) {
                return@setOnClickListener
            }
            // Collecting needs a selected device; without one the device dialog is shown instead.
            if(DeviceManager.getInstance().checkedNewDeviceBean!=null) {
                // In live-music mode the current live id must be non-empty, otherwise only a hint
                // toast appears.
                if(isMusicLive()){
                    if(!getCurrIdInMusicLive().isNullOrEmpty()){
                        collectClick()
                    }else{
                        ToastUtil.showToast(R.string.play_collect_hint1)
                    }
                }else{
                    collectClick()
                }
            }else{
                CollectDeviceDialog(activity!!).show()
            }
        }
        addAudioLayout.setOnClickListener {
            viewModel.addAudio()
        }
        shareLayout.setOnClickListener {
            viewModel.shareAction()
        }
    }

    private fun collectClick(){
        val id = getProgramId()
        // collectAudio runs only when the cached collect pair belongs to this program id;
        // otherwise the state is requested and a hint shown, so the first tap on a new program
        // does not collect.
        if(viewModel.collect.value!=null&&viewModel.collect.value!!.first== id){
            viewModel.collectAudio(id)
        }else{
            viewModel.hasCollectedAudio(id)
            ToastUtil.showToast(R.string.play_collect_hint)
        }
    }

    private fun updateView(){
        // A channelNumber of 0 is treated as radio, so the artist row is hidden whatever the
        // program type.
        if(0 == playInfoManager.channelNumber){
            artistLayout.visibility = View.GONE
            albumTitleTv.setCompoundDrawables(ApplicationUtils.getCompoundDrawable(R.mipmap.play_icon_radio),null,null,null)
            albumTitleTv.text = getText(R.string.play_radio_text)
        } else{
            // Live-music mode uses the album layout before currentProgramType is checked.
            if(isMusicLive()){
                artistLayout.visibility = View.VISIBLE
                artistTitleTv.text = getText(R.string.play_artist_text)
                albumTitleTv.setCompoundDrawables(ApplicationUtils.getCompoundDrawable(R.mipmap.play_icon_album),null,null,null)
                albumTitleTv.text = getText(R.string.play_album_text)
            }else{
                // Program types other than 0, 1 and 2 leave the labels as the layout defines them.
                when (playInfoManager.currentProgramType) {
                    0 -> {
                        artistLayout.visibility = View.VISIBLE
                        artistTitleTv.text = getText(R.string.play_artist_text)
                        albumTitleTv.setCompoundDrawables(ApplicationUtils.getCompoundDrawable(R.mipmap.play_icon_album),null,null,null)
                        albumTitleTv.text = getText(R.string.play_album_text)
                    }
                    1 -> {
                        artistLayout.visibility = View.GONE
                        albumTitleTv.setCompoundDrawables(ApplicationUtils.getCompoundDrawable(R.mipmap.play_icon_radio),null,null,null)
                        albumTitleTv.text = if(isMusicLive()) getText(R.string.play_music_radio_text) else getText(R.string.play_radio_text)
                    }
                    2 -> {
                        artistLayout.visibility = View.VISIBLE
                        artistTitleTv.text = getText(R.string.play_nanchor_text)
                        albumTitleTv.setCompoundDrawables(ApplicationUtils.getCompoundDrawable(R.mipmap.play_icon_radio),null,null,null)
                        albumTitleTv.text = getText(R.string.play_radio_text)
                    }
                }
            }
        }
        // INVISIBLE rather than GONE keeps the row's space, so the other rows do not shift.
        collectLayout.visibility = if(!isShowCollectBtn()) View.INVISIBLE else View.VISIBLE
        updatePlayinfo(playInfoManager.currentProgram)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = fetchViewModel()
        // This observer can override updateView: for example a type 1 program hides the artist
        // row, but if songDetail contains an ArtistList the row is shown again here.
        viewModel.songDetail.observe(this, Observer { data ->
            val albumInfo = data?.filterIsInstance<TrackAlbum>()?.firstOrNull()
            val artistInfo = data?.filterIsInstance<ArtistList>()?.firstOrNull()
            if (albumInfo == null) {
                albumLayout.visibility = View.GONE
            } else {
                albumLayout.visibility = View.VISIBLE
                albumTv.text = albumInfo.name
            }
            if (artistInfo == null) {
                artistLayout.visibility = View.GONE
            } else {
                artistLayout.visibility = View.VISIBLE
                // Artist names are joined with a slash, so ["A", "B"] becomes "A/B".
                artistTv.text = artistInfo.artistList.map { it.name }.joinToString("/")
            }
        })
        viewModel.collect.observe(this, Observer {
            if (it != null) {
                // The filled icon appears only when the pair matches the current program id and is
                // flagged true; a stale id from an earlier program shows the tinted outline.
                if (it.first == getProgramId() && it.second == true) {
                    // The tint is cleared so the filled icon keeps its own colours.
                    collectIv.imageTintList = null
                    collectIv.setImageResource(R.mipmap.play_btn_like)
                } else {
                    collectIv.setImageResource(R.mipmap.pv_btn_like)
                    collectIv.imageTintList = ApplicationUtils.getColorStateList(R.color.text_clr_353535)
                }
            }
        })
    }

    /**
     * 更新歌曲信息
     */
    fun updatePlayinfo(musicBean: MusicBean?) {
        // A null bean leaves every view as it was.
        if (null != musicBean) {
            // Safe calls guard the synthetic views, which are null when this public method runs
            // while the fragment has no view.
            iv_music_icon?.let { img ->

                Glide.with(this@PlayInfoFragment1)
                        .load(musicBean.songAlbumCover)
                        .placeholder(R.mipmap.ic_place_holder)
                        .error(R.mipmap.ic_place_holder)
                        .dontAnimate()
                        .into(img)
            }
            tv_music_name?.let {
                // An empty song name falls back to the unknown string.
                it.text = if (TextUtils.isEmpty(musicBean.songName)) getString(R.string.unknown) else musicBean.songName
            }
            tv_music_artist?.let {
                it.text = getArtist(musicBean, null)
            }
            // The source label comes from the manager's current program, not from the bean passed
            // in; with no current program it is empty.
            val from = if (playInfoManager.currentProgram != null) {
                playInfoManager.currentProgram.platformId.let { PlayUtils.getTextBySongFrom(it) }
            } else {
                ""
            }
            LogUtil.i("PlayFragment", "updatePlayinfo from = $from")
            // An empty source hides the row and clears the old text so a previous source does not
            // linger.
            if (TextUtils.isEmpty(from)) {
                tv_music_from?.visibility = View.GONE
                tv_music_from?.text = ""
            } else {
                tv_music_from?.visibility = View.VISIBLE
                tv_music_from?.text = from
            }

        }
    }

    private fun fetchViewModel(): PlayViewModel {
        // The parent fragment must be a PlayFragment, or this cast throws ClassCastException.
        return (parentFragment as PlayFragment).viewModel
    }

    fun goArtistActivity(type:Int,artist: TrackArtist){
        // Type 2 opens the presenter page with name, id and url; every other type opens the
        // musician detail page by id.
        if(type == 2){
            RouteUtils.getUtilInstance().goActivity("/find/AnchorAllActivity", artist.name, artist.id,artist.url)
        }else{
            RouteUtils.getUtilInstance().goActivity("/find/MusicianDetailActivity", "id", artist.id, 0, 0)
        }
    }
    // Left empty, so this dialog sets up no loading-status view.
    override fun initLoadingStatusView() {
    }
}

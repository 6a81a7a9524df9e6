/*
 * Shows a grid of detail sections for the program now playing. onViewCreated pairs each item class
 * with its binder and builds the grid. onActivityCreated then makes the view model from the
 * PlayerActivity's repository and observes its load state and item list. The fetch runs once there
 * and again on callBackSongChange, onAlbumPaySuccess, onTimeChanged or a tap on the error text.
 * Calls that come before the view model exists are ignored.
 */
package com.lorsarex.player.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.entity.AboutAlbumList
import com.lorsarex.player.entity.AboutMagazineList
import com.lorsarex.player.entity.ArtistList
import com.lorsarex.player.entity.Label
import com.lorsarex.player.entity.RadioTrack
import com.lorsarex.player.entity.SimilarSong
import com.lorsarex.player.entity.TrackAlbum
import com.lorsarex.player.entity.TrackTag
import com.lorsarex.player.ui.activity.PlayerActivity
import com.lorsarex.player.ui.adapter.PlayDetailAdapter
import com.lorsarex.player.ui.adapter.viewType.AboutAlbumItemViewBinder
import com.lorsarex.player.ui.adapter.viewType.AboutMagazineItemViewBinder
import com.lorsarex.player.ui.adapter.viewType.AboutRadioItemViewBinder
import com.lorsarex.player.ui.adapter.viewType.AlbumItemViewBinder
import com.lorsarex.player.ui.adapter.viewType.ArtistItemViewBinder
import com.lorsarex.player.ui.adapter.viewType.LabelItemViewBinder
import com.lorsarex.player.ui.adapter.viewType.SimilarSongItemViewBinder
import com.lorsarex.player.ui.adapter.viewType.TagItemViewBinder
import com.lorsarex.player.viewmodel.PlayDetailViewModel
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.Status
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager

/**
 * Log tag for this fragment's LogUtil calls.
 */
const val DETAIL_TAG = "PlayDetailFragment"
/**
 * Column count of the grid; each item spans as many of these as adapter.spanSizeLookup gives it.
 */
const val SPAN_COUNT = 6

/**
 * The detail page left of the player: the sections the repository posts for the current program
 * (song, album, artists, tags, related albums, radios and magazines), refetched when the song
 * changes.
 */
class PlayDetailFragment : BaseLazyFragment() {

    /**
     * Shared player state, read only for currentProgram.
     */
    private val playInfoManager: PlayerInfoManager by lazy { PlayerInfoManager.getManagerInstance() }

    /**
     * Set in onActivityCreated; reload and callBackSongChange test isInitialized, since the host
     * may call them earlier.
     */
    private lateinit var viewModel: PlayDetailViewModel

    // Starts with a list of its own, since setListItems refills the list in place.
    private val adapter = PlayDetailAdapter(ArrayList<Any>())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.play_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One Glide request manager tied to this fragment, shared by every binder that loads
        // images.
        val glide = GlideApp.with(this)
        // Each item class the list may hold is paired with the binder that draws it.
        adapter.register(Label::class.java, LabelItemViewBinder())
        adapter.register(TrackAlbum::class.java, AlbumItemViewBinder(glide))
        adapter.register(ArtistList::class.java, ArtistItemViewBinder(glide))
        adapter.register(TrackTag::class.java, TagItemViewBinder())
        adapter.register(SimilarSong::class.java, SimilarSongItemViewBinder(glide))
        adapter.register(AboutAlbumList::class.java, AboutAlbumItemViewBinder(glide))
        adapter.register(AboutMagazineList::class.java, AboutMagazineItemViewBinder(glide))
        adapter.register(RadioTrack::class.java, AboutRadioItemViewBinder(glide))
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Six-column grid; the adapter's span lookup lets a section take a full row or a share of
        // one.
        val manager = GridLayoutManager(context, SPAN_COUNT)
        manager.spanSizeLookup = adapter.spanSizeLookup
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        // A tap on the error text asks again for the current program.
        view.findViewById<TextView>(R.id.error_msg).setOnClickListener {
            reload(playInfoManager.currentProgram)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A factory is needed because PlayDetailViewModel takes the repository in its constructor.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // The cast throws if the fragment is hosted by anything other than PlayerActivity.
                val playRepository = (activity as PlayerActivity).playRepository
                return PlayDetailViewModel(playRepository) as T
            }
        }
        // Scoped to this fragment, so the factory runs only when no PlayDetailViewModel exists for
        // it yet.
        viewModel = ViewModelProviders.of(this, factory).get(PlayDetailViewModel::class.java)
        // networkState may be null, in which case the spinner and error text are never driven.
        viewModel.networkState?.observe(this, Observer {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progress_bar)
            val errorMsg = requireView().findViewById<TextView>(R.id.error_msg)
            // The spinner shows only while the state is RUNNING; null counts as not running.
            progressBar.visibility = if (it?.status == Status.RUNNING) View.VISIBLE else View.GONE
            if (it?.status == Status.FAILED) {
                errorMsg.visibility = View.VISIBLE
                // An empty message falls back to the load_failed string.
                errorMsg.text = if (TextUtils.isEmpty(it.msg)) getString(R.string.load_failed) else it.msg
            } else {
                errorMsg.visibility = View.GONE
            }
        })
        // A null list is ignored, so the last sections stay on screen.
        viewModel.songDetail.observe(this, Observer {
            if (it != null) {
                LogUtil.i(DETAIL_TAG, "songDetail size = ${it.size}")
                // A copy is handed over, since the repository keeps changing its own list.
                adapter.setListItems(ArrayList(it))
            }
        })
        // First fetch, for whatever is playing once the view model exists.
        callBackSongChange(playInfoManager.currentProgram)
    }

    /**
     * Same as callBackSongChange, except that cleanSongId runs before the fetch.
     */
    private fun reload(musicBean: MusicBean?) {
        if (this::viewModel.isInitialized && musicBean != null) {
            viewModel.cleanSongId()
            viewModel.showTrackDetail(musicBean)
        }
    }

    /**
     * Called by the host on a song change; a null bean, or a call before onActivityCreated, does
     * nothing.
     */
    fun callBackSongChange(musicBean: MusicBean?) {
        LogUtil.i(DETAIL_TAG, "callBackSongChange musicBean = $musicBean")
        if (this::viewModel.isInitialized && musicBean != null) {
            viewModel.showTrackDetail(musicBean)
        }
    }

    /**
     * Compares IDs as strings, so albumId 42 matches songAlbumID "42"; a null albumId or no
     * current program does nothing.
     */
    fun onAlbumPaySuccess(albumId: Long?) {
        // The album's charge state changed, so its detail is fetched again.
        val program = playInfoManager.currentProgram
        if (albumId != null && program != null && TextUtils.equals(albumId.toString(), program.songAlbumID)) {
            reload(program)
        }
    }

    fun onTimeChanged(action: String) {
        // A well-chosen broadcast (songFrom 13) shows the program on air now, which changes with
        // the clock.
        val program = playInfoManager.currentProgram
        // songType must also be "1"; the action is only logged.
        if (program != null && TextUtils.equals(program.songType, "1") && TextUtils.equals(program.songFrom, "13")) {
            LogUtil.i(DETAIL_TAG, "onTimeChanged action = $action")
            reload(program)
        }
    }

    /**
     * Plain factory; the fragment takes no arguments.
     */
    companion object {
        fun newInstance(): PlayDetailFragment {
            return PlayDetailFragment()
        }
    }
}

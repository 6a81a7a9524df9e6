/*
 * Binds song-list albums to rows showing name, cover, an optional label and a play/pause button.
 * Row taps go to the inherited item listener. For the current album the button toggles the player
 * through PlayerControlManager; for any other album it hands the position to mPlayListener. The
 * current album comes from mCurrentMusic and the live play status from PlayerInfoManager.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.bean.SongListBean

/**
 * 音乐列表专辑的
 */
class FindMusiListAdapter(mBeans: MutableList<SongListBean>?, mContext: Context?) : BaseRecyclerViewAdapter<SongListBean>(mBeans, mContext) {

    private var mPlayListener: OnItemPlayClickListener?=null
    /**
     * Last track passed to setCurrentMusic; while null, no row counts as the current album and
     * every row shows the play icon.
     */
    private var mCurrentMusic: MusicBean?=null
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_music_list_item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, songListBean: SongListBean?, position: Int) {
        holder?.setText(R.id.tv_music_list_name,songListBean?.songListName)
        holder?.loadNetImage(R.id.iv_music_station_icon,songListBean?.cover)
        var tvLabel:TextView?=holder?.getView(R.id.tv_label)
        // An empty or null label hides the view and clears its text, so a recycled row does not
        // keep an earlier item's label.
        if (TextUtils.isEmpty(songListBean?.label)){
            tvLabel?.visibility=View.GONE
            tvLabel?.text=""
        }else{
            tvLabel?.visibility=View.VISIBLE
            tvLabel?.text=songListBean?.label
        }
        holder?.itemView?.setOnClickListener(View.OnClickListener {
            if (mListener != null) {
                mListener.onItemClick(position)
            }
        })
        // A row is the current album only when the track's songIP is "findMusicList" and its
        // songAlbumID equals this item's id as a string, for example id 42 matching "42". The
        // pause icon also needs the player to be playing.
        var ivCurrentMusic: ImageView? = holder?.getView(R.id.iv_music_station_current_play)

        // 1 = playing
        if (mCurrentMusic!=null&&PlayerInfoManager.getManagerInstance().getPlayStatus()==1&&mCurrentMusic?.songIP.equals("findMusicList")&&mCurrentMusic?.songAlbumID!=null&&(mCurrentMusic?.songAlbumID.equals(songListBean?.id.toString()))){
            ivCurrentMusic?.setImageResource(R.drawable.find_state_pause)
        }else{
            ivCurrentMusic?.setImageResource(R.drawable.find_state_play)
        }
        ivCurrentMusic?.setOnClickListener(View.OnClickListener {
            if (mCurrentMusic!=null&&(mCurrentMusic?.songIP.equals("findMusicList"))&&mCurrentMusic?.songAlbumID!=null&&(mCurrentMusic?.songAlbumID.equals(songListBean?.id.toString()))){
                // Reads the live play status at click time, not the status at bind time, and
                // updates only this row's icon.
                if (PlayerInfoManager.getManagerInstance().getPlayStatus()==1){
                    PlayerControlManager.getManagerInstance().setPause()
                    ivCurrentMusic?.setImageResource(R.drawable.find_state_play)
                }else{
                    PlayerControlManager.getManagerInstance().setPlay()
                    ivCurrentMusic?.setImageResource(R.drawable.find_state_pause)
                }
            }else{
                mPlayListener?.onItemPlayClick(position)
                // The pause icon is set at once, before playback is known to start, and even when
                // mPlayListener is null.
                ivCurrentMusic?.setImageResource(R.drawable.find_state_pause)
            }
        })
    }

    /**
     * 设置播放点击监听
     */
    fun setOnItemPlayClickListener(listener: OnItemPlayClickListener){
        this.mPlayListener=listener
    }

    /**
     * 播放点击接口
     */
    interface OnItemPlayClickListener{
        fun onItemPlayClick(position: Int)
    }

    /**
     * 设置当前播放音乐
     */
    fun setCurrentMusic(music: MusicBean) {
        // Only stores the track; rows already bound keep their icons until the adapter rebinds
        // them.
        this.mCurrentMusic=music
    }
}

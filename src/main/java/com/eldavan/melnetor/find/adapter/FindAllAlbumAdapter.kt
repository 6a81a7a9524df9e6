/*
 * Binds album rows in a recycler list, showing the name, the cover, the singer names joined by
 * slashes and a play button whose icon follows the player. The icon shows pause only when three
 * things hold: the stored track's songIP is "findMusicList", its songAlbumID equals this album's
 * mid as text, and the player status is 1. notificationMusicChange stores that track and rebinds
 * every row, so it must be called on each playback change to keep the icons current. A play tap on
 * the matching album toggles the player directly, and other play taps go to the play listener.
 */
package com.eldavan.melnetor.find.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R

import main.player.MainFindMusic

class FindAllAlbumAdapter(mBeans: MutableList<MainFindMusic.TagAlbumDetail>,mContext: Context) : BaseRecyclerViewAdapter<MainFindMusic.TagAlbumDetail>(mBeans,mContext) {

    public interface OnItemPlayClickListener{
        fun onItemPlayClick(position: Int)
    }

    /**
     * Receives the play taps this adapter does not handle itself. It stays null until
     * setOnItemPlayClickListener is called, and until then those taps are dropped.
     */
    private var mPlayListener : OnItemPlayClickListener? = null
    /**
     * Holds the track that picks each row's icon. It is null until notificationMusicChange runs,
     * and while it is null every row shows the play icon.
     */
    private var mCurrentMusic: MusicBean? = null

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_all_album_item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: MainFindMusic.TagAlbumDetail?, position: Int) {
        holder?.setText(R.id.tv_album_name,bean?.name)
        holder?.loadNetImage(R.id.iv_album_cover,bean?.pic)

        val singerList = bean?.singerList
        if (singerList != null) {
            // For example, singers A and B build "A/B/", and the trailing slash is removed below.
            val sb = StringBuilder()
            for (singer in singerList) {
                sb.append(singer.name).append("/")
            }
            // Without this guard, an empty singer list would call deleteCharAt(-1) and throw.
            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
            }
            holder?.setText(R.id.tv_album_artist_name, sb.toString())
        }
        val iv_play = holder?.getView(R.id.iv_play) as ImageView?
        // play status 1 means playing
        when {
            mCurrentMusic == null -> {
                iv_play?.setImageResource(R.drawable.find_state_play)
            }
            PlayerInfoManager.getManagerInstance().playStatus != 1 -> {
                iv_play?.setImageResource(R.drawable.find_state_play)
            }
            mCurrentMusic?.songIP.equals("findMusicList") -> {
                // A null songAlbumID makes this null rather than true, so the row falls back to
                // the play icon.
                if(mCurrentMusic?.songAlbumID?.equals(bean?.mid.toString()) == true){
                    iv_play?.setImageResource(R.drawable.find_state_pause)
                }else{
                    iv_play?.setImageResource(R.drawable.find_state_play)
                }
            }
            else -> {
                iv_play?.setImageResource(R.drawable.find_state_play)
            }
        }

        iv_play?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // This reads the status from the player at tap time, not at bind time, so a tap
                // toggles from the current state.
                if (mCurrentMusic != null && mCurrentMusic?.songIP.equals("findMusicList")) {
                    if(mCurrentMusic?.songAlbumID?.equals(bean?.mid.toString()) == true){
                        if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
                            LogUtil.i("findMusic", "暂停播放    ---> ")
                            PlayerControlManager.getManagerInstance().setPause()
                        } else {
                            LogUtil.i("findMusic", "恢复播放    ---> ")
                            PlayerControlManager.getManagerInstance().setPlay()
                        }
                        // Returning here keeps a toggle from also restarting the album through the
                        // listener.
                        return
                    }
                }

                // The remaining cases, including a null stored track or another album, pass the
                // position captured at bind time.
                if(mPlayListener != null){
                    mPlayListener?.onItemPlayClick(position)
                }
            }
        })

        // mListener is declared outside this class, and row taps report the same bound position to
        // it.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(mListener != null){
                    mListener?.onItemClick(position)
                }
            }
        })
    }

    fun setOnItemPlayClickListener(listener: OnItemPlayClickListener){
        mPlayListener = listener
    }

    /**
     * A null argument resyncs from the player's currentProgram instead of clearing the stored
     * track.
     */
    fun notificationMusicChange(music: MusicBean?){
        if(music == null){
            mCurrentMusic = PlayerInfoManager.getManagerInstance().currentProgram
        }else{
            mCurrentMusic = music
        }
        // Every row is rebound because the row that was showing pause and the newly playing row
        // may both need a new icon.
        notifyDataSetChanged()
    }

}

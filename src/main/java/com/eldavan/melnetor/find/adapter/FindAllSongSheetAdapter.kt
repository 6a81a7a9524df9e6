/*
 * Binds song sheet rows in a recycler list, showing the name, the cover and a play button whose
 * icon follows the player. The pause icon appears only when the stored track's songIP is
 * "findMusicList", its songAlbumID equals this sheet's mid as text, and the player status is 1.
 * notificationMusicChange stores the track and rebinds every row, so it must run on each playback
 * change. A play tap on the matching sheet pauses or resumes the player directly, and any other
 * play tap is passed to the play listener with the row position.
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

class FindAllSongSheetAdapter(mBeans: MutableList<MainFindMusic.TagSongSheetDetail>,mContext: Context) : BaseRecyclerViewAdapter<MainFindMusic.TagSongSheetDetail>(mBeans,mContext) {

    public interface OnItemPlayClickListener{
        fun onItemPlayClick(position: Int)
    }

    /**
     * Receives play taps that are not toggles. It stays null until setOnItemPlayClickListener is
     * called, and until then those taps are dropped.
     */
    private var mPlayListener : OnItemPlayClickListener? = null
    /**
     * Holds the track compared against each row. While it is null, every row shows the play icon.
     */
    private var mCurrentMusic: MusicBean? = null

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_recommend_song_sheet_item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: MainFindMusic.TagSongSheetDetail?, position: Int) {
        holder?.setText(R.id.tv_song_sheet_name,bean?.name)
        holder?.loadNetImage(R.id.iv_song_sheet_cover,bean?.pic)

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
                // mid is turned into text so it can be compared with songAlbumID, and a null
                // songAlbumID gives the play icon.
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
                // The tap checks the player's status at tap time, so it pauses a playing sheet and
                // resumes a paused one.
                if (mCurrentMusic != null && mCurrentMusic?.songIP.equals("findMusicList")) {
                    if(mCurrentMusic?.songAlbumID?.equals(bean?.mid.toString()) == true){
                        if (PlayerInfoManager.getManagerInstance().playStatus == 1) {
                            LogUtil.i("findMusic", "暂停播放    ---> ")
                            PlayerControlManager.getManagerInstance().setPause()
                        } else {
                            LogUtil.i("findMusic", "恢复播放    ---> ")
                            PlayerControlManager.getManagerInstance().setPlay()
                        }
                        // Returning here keeps a toggle from also starting the sheet again through
                        // the listener.
                        return
                    }
                }

                // A null stored track, a different source or a different sheet all land here with
                // the position captured at bind time.
                if(mPlayListener != null){
                    mPlayListener?.onItemPlayClick(position)
                }
            }
        })

        // Row taps go to mListener, which is declared outside this class.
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
     * Passing null reloads the track from the player's currentProgram.
     */
    fun notificationMusicChange(music: MusicBean?){
        if(music == null){
            mCurrentMusic = PlayerInfoManager.getManagerInstance().currentProgram
        }else{
            mCurrentMusic = music
        }
        // A full rebind updates both the row that stops showing pause and the row that starts
        // showing it.
        notifyDataSetChanged()
    }

}

/*
 * Shows recommended song sheets, each with a title, a cover and a play/pause button that reflects
 * whether that sheet is the one now playing. The current track is held in mCurrentMusic and set by
 * notifycationMusicChange, which rebinds every row. onBindDataToView compares that track with each
 * bean's id and with the global play status. A play tap either pauses or resumes through
 * PlayerControlManager when the row is the current sheet, or hands its position to the
 * OnItemPlayClickListener. A row tap goes to the inherited mListener.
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

import main.player.FindMusic

class FindRecommendSongSheetAdapter(mBeans: MutableList<FindMusic.MusicInfoForTag>
                                    , mContext: Context)
    : BaseRecyclerViewAdapter<FindMusic.MusicInfoForTag>(mBeans,mContext){

    /**
     * Receives the adapter position when the play button is tapped on a sheet that is not the
     * current one.
     */
    interface OnItemPlayClickListener {
        fun onItemPlayClick(position:Int)
    }

    private var mPlayListener:OnItemPlayClickListener? = null

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.find_item_recommend_song_sheet_item
    }

    override fun onBindDataToView(holder: CommonViewHolder?, bean: FindMusic.MusicInfoForTag?, position: Int) {
        holder?.setText(R.id.tv_song_sheet_name,bean?.title)
        holder?.loadNetImage(R.id.iv_song_sheet_cover,bean?.pic)

        // The pause icon shows only if all four checks pass: a current track exists, the play
        // status is 1, songIP is exactly "findMusicList" (case-sensitive), and songAlbumID equals
        // the bean id as a string. For example, bean id 42 matches songAlbumID "42".
        var ivPlay:ImageView? = holder?.getView(R.id.iv_play) as ImageView?
        // 播放状态 1 表示正在播放
        if(null == mCurrentMusic
                || PlayerInfoManager.getManagerInstance().playStatus != 1
                || !(mCurrentMusic?.songIP.equals("findMusicList", ignoreCase = false))
                || mCurrentMusic?.songAlbumID != bean?.id.toString()){
            ivPlay?.setImageResource(R.drawable.find_state_play)
        }else{
            ivPlay?.setImageResource(R.drawable.find_state_pause)
        }
        ivPlay?.setOnClickListener(object : View.OnClickListener{
            // This test matches the icon test but ignores play status, so tapping a paused current
            // sheet resumes it instead of restarting it.
            override fun onClick(v: View?) {
                //判断当前播放的是否是本界面的
                if(null != mCurrentMusic && mCurrentMusic?.songIP.equals("findMusicList", ignoreCase = false)
                        && mCurrentMusic?.songAlbumID != null && mCurrentMusic?.songAlbumID == bean?.id.toString()){

                    if(PlayerInfoManager.getManagerInstance().playStatus == 1){
                        LogUtil.i("findMusic","暂停播放    ---> ")
                        PlayerControlManager.getManagerInstance().setPause()
                    }else{
                        LogUtil.i("findMusic","恢复播放    ---> ")
                        PlayerControlManager.getManagerInstance().setPlay()
                    }
                }else{
                    mPlayListener?.onItemPlayClick(position)
                }
            }
        })

        // A tap on the whole row is kept apart from the play button and goes to the base adapter's
        // item listener.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                mListener?.onItemClick(position)
            }
        })
    }

    fun setOnItemPlayClickListener(listener: OnItemPlayClickListener){
        this.mPlayListener = listener
    }

    /**
     * Stays null until notifycationMusicChange is first called, so every row shows the play icon
     * until then.
     */
    private var mCurrentMusic:MusicBean?= null
    //音频切换状态更新
    fun notifycationMusicChange(music:MusicBean?){
        // A null argument falls back to the player's currentProgram. The full rebind that follows
        // recomputes every row's icon.
        this.mCurrentMusic = if(null == music) PlayerInfoManager.getManagerInstance().currentProgram
                    else music
        notifyDataSetChanged()
    }
}

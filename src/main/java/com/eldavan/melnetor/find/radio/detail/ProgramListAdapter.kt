/*
 * Shows an album's programs in a RecyclerView and keeps each row's purchase, playing and
 * played-percent marks up to date. Rows come from programList, which submitTopList and
 * submitBottomList grow and setList replaces. A full bind uses PlayInfoUtil.isCanPlay and
 * albumBuyState to pick the lock, free and detail marks, and compares each program id with
 * currMusicBean.songInfoID to highlight the current song. setPlayState and setPlayPercent refresh
 * a single row with a string payload, which the payload overload of onBindViewHolder handles
 * without a full rebind.
 */
package com.eldavan.melnetor.find.radio.detail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.entity.ProgramBean
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.melnetor.radioplayer.playercontrol.util.PlayUtil
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.listener.IProgramClickListener
import com.eldavan.melnetor.find.utils.TigerUtil
import main.player.FindRadio
import pl.droidsonroids.gif.GifImageView
import java.util.Vector

/**
 * 专辑节目列表adapter
 */
class ProgramListAdapter(
    var albumBuyState: Int,//专辑购买状态
    val isBaby: Boolean,
    val qinziBuyStatus: Int//亲子购买状态
) : RecyclerView.Adapter<ProgramListAdapter.ProgramHolder>() {
    /**
     * Adapter positions are indexes into this list, so any outside change to it must be followed
     * by a matching notify call.
     */
    val programList = Vector<ProgramBean>()//节目集合
    var mItemClickListener: IProgramClickListener? = null//点击播放listener
    var mDetailClickListener: IProgramClickListener? = null//点击详情listener
    /**
     * Matched against each program's id turned into a string; null means no row is highlighted as
     * current.
     */
    var currMusicBean: MusicBean? = null
    // 仅断点续播且设备类型为 1 或 0 时显示播放百分比
    var showPlayedPercent = PlayUtil.isBreakPointPlay() &&
            (PlayerControlManager.getManagerInstance().deviceType == 1 ||
                    PlayerControlManager.getManagerInstance().deviceType == 0)

    /**
     * The row whose id matches this program shows this object's percent instead of its own, and
     * gets a purple title.
     */
    var breakPointProgrem: ProgramBean? = null //断点节目

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramHolder {
        return ProgramHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.find_item_album_program,
                parent,
                false
            )
        )
    }

    /**
     * Only the first payload is read; a payload other than "playState" or "playPercent" leaves the
     * row unchanged.
     */
    override fun onBindViewHolder(holder: ProgramHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {//完整绑定
            onBindViewHolder(holder, position)
            return
        }

        //局部绑定
        when (payloads[0].toString()) {
            "playState" -> {//更新播放状态
                val bean = programList[position]
                val entryBean = bean.program
                val programId = entryBean.id.toString()

                // Rows that are not the current song are left alone, because only the current
                // song's state has changed.
                if (programId == currMusicBean?.songInfoID) {
                    val playState = PlayerInfoManager.getManagerInstance().playStatus
                    // A status of 1 selects the playing drawable; any other value selects the
                    // pause icon.
                    if (playState == 1) {
                        holder.playStateIv.setImageResource(R.drawable.ic_state_playing)
                    } else {
                        holder.playStateIv.setImageResource(R.mipmap.ic_detail_pause_state)
                    }
                }
            }
            "playPercent" -> {//更新播放百分比
                val bean = programList[position]
                val entryBean = bean.program
                val programId = entryBean.id.toString()

                if (programId == currMusicBean?.songInfoID) {
                    // The percent comes live from the player, not from the stored bean; -1 keeps
                    // the title's current color.
                    setupPlayPercentTv(holder, PlayerControlManager.getManagerInstance().currentSongPercent, -1)
                }
            }
        }
    }

    /**
     * Full bind: every view the partial binds touch is reset here too, because holders are reused
     * across rows.
     */
    override fun onBindViewHolder(holder: ProgramHolder, position: Int) {
        val bean = programList[position]
        val entryBean = bean.program
        holder.programTitleTv.text = entryBean.name //节目名称
        holder.durationTv.text = TigerUtil.timeParse(entryBean.duration.toLong())//时长
        holder.dateTv.text = TigerUtil.formatHMS(entryBean.updateTime.toLong())//更新时间

        //是否可播放判断
        if (!PlayInfoUtil.isCanPlay(entryBean, albumBuyState, isBaby, qinziBuyStatus)) {
            // An unplayable row is greyed out and has its play state, lock, free tag and percent
            // hidden.
            holder.playStateIv.visibility = View.GONE
            holder.programTitleTv.setTextColor(ApplicationUtils.getColor(R.color.color_999999_50))
            holder.programTitleTv.paint.isFakeBoldText = false
            holder.itemView.setBackgroundResource(R.drawable.recycler_bg)
            holder.lockIv.visibility = View.GONE
            holder.freeAudioTv.visibility = View.GONE
            holder.playedPercentTv.visibility = View.GONE
        } else {
            // With albumBuyState 1, a program that is neither free nor bought shows a lock in
            // place of the detail icon.
            if (albumBuyState == 1 && !entryBean.isFree && !entryBean.purchased) {
                holder.programDetailIv.visibility = View.GONE
                holder.lockIv.visibility = View.VISIBLE
            } else {
                // Baby albums never show the detail icon.
                holder.programDetailIv.visibility = if (isBaby) View.GONE else View.VISIBLE
                holder.lockIv.visibility = View.GONE
            }

            // The free tag is shown only with albumBuyState 1, so it disappears once the state
            // changes, for example to 3 in setAlbumPurchased.
            holder.freeAudioTv.visibility = if (albumBuyState == 1 && entryBean.isFree) {
                View.VISIBLE
            } else {
                View.GONE
            }

            val programId = entryBean.id.toString()
            // Current song: bold title, highlight background and live play state and percent.
            if (programId == currMusicBean?.songInfoID) {
                holder.programTitleTv.paint.isFakeBoldText = true
                holder.playStateIv.visibility = View.VISIBLE

                val playState = PlayerInfoManager.getManagerInstance().playStatus
                if (playState == 1) {
                    holder.playStateIv.setImageResource(R.drawable.ic_state_playing)
                } else {
                    holder.playStateIv.setImageResource(R.mipmap.ic_detail_pause_state)
                }

                holder.itemView.setBackgroundColor(ApplicationUtils.getColor(R.color.clr_faf4ec))
                holder.programTitleTv.setTextColor(ApplicationUtils.getColor(R.color.color_353535))
                setupPlayPercentTv(holder, PlayerControlManager.getManagerInstance().currentSongPercent, -1)
            } else {
                holder.programTitleTv.paint.isFakeBoldText = false
                holder.playStateIv.visibility = View.GONE
                holder.itemView.setBackgroundResource(R.drawable.recycler_bg)

                // Rows that are not current fall back to the breakpoint program's percent if they
                // match it, else to their own.
                val breakProgramId = entryBean.id
                when {
                    // With no breakpoint program, the row's own stored percent is used, and the
                    // title turns grey once a percent is shown.
                    breakPointProgrem == null -> {
                        setupPlayPercentTv(holder, bean, R.color.color_999999)
                    }
                    breakProgramId == breakPointProgrem?.program?.id -> {
                        holder.programTitleTv.setTextColor(ApplicationUtils.getColor(R.color.color_6446A2))
                        // Passing -1 keeps the purple title set just above instead of overriding
                        // it.
                        setupPlayPercentTv(holder, breakPointProgrem, -1)
                    }
                    else -> {
                        setupPlayPercentTv(holder, bean, R.color.color_999999)
                    }
                }
            }
        }

        //点击
        holder.itemView.setOnClickListener { mItemClickListener?.viewClick(it, entryBean, holder.adapterPosition) }
        //详情
        holder.programDetailIv.setOnClickListener { mDetailClickListener?.viewClick(it, entryBean, holder.adapterPosition) }
    }

    /**
     * Done as a full refresh, because both the old and the new current rows must be rebound.
     */
    fun setMusicBean(musicBean: MusicBean) {
        currMusicBean = musicBean
        notifyDataSetChanged()
    }

    /**
     * Sets state 3 and rebuilds each program with purchased set through its builder, so lock
     * checks pass on the next bind.
     */
    fun setAlbumPurchased() {
        albumBuyState = 3
        for (i in 0 until itemCount) {
            val bean = programList[i]
            bean.program = bean.program.toBuilder().setPurchased(true).build()
        }

        notifyDataSetChanged()
    }

    /**
     * Returns null instead of throwing for a position outside 0 until itemCount.
     */
    fun getItem(pos: Int): ProgramBean? {
        return if (pos >= 0 && pos < itemCount) programList[pos] else null
    }

    /**
     * Linear scan by program id; gives -1 when no breakpoint is set or its program is not loaded.
     */
    fun getBreakPointPosititon(): Int{
        if(breakPointProgrem == null){
            return -1
        }
        var position: Int  = 0
        for(program in programList){
            if(program.program.id == breakPointProgrem!!.program.id){
                return position
            }
            position ++
        }
        return -1
    }

    override fun getItemCount(): Int {
        return programList.size
    }

    /**
     * Prepends the new page; a ranged insert lets RecyclerView keep the rows already shown. Null
     * or empty input is ignored.
     */
    fun submitTopList(list: List<ProgramBean>?) {
        if (list != null && list.isNotEmpty()) {
            programList.addAll(0, list)
            notifyItemRangeInserted(0, list.size)
        }
    }

    fun submitBottomList(list: List<ProgramBean>?) {
        if (list != null && list.isNotEmpty()) {
            // Start index is taken before addAll, so 20 existing rows plus 10 new ones give an
            // insert at 20 of size 10.
            val positionStart = itemCount
            programList.addAll(list)
            notifyItemRangeInserted(positionStart, list.size)
        }
    }

    /**
     * A null or empty list leaves the current rows in place instead of clearing them.
     */
    fun setList(list: List<ProgramBean>?) {
        if (list != null && list.isNotEmpty()) {
            programList.clear()
            programList.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * 设置播放百分比
     */
    fun setPlayPercent(position: Int, percent: Int) {
        // Out-of-range positions are ignored. The stored percent shows on the next full bind; the
        // partial bind shows the player's live value.
        if (position >= 0 && itemCount > position) {
            programList[position].percent = percent
            notifyItemChanged(position, "playPercent")
        }
    }

    /**
     * 更新播放状态
     */
    fun setPlayState(position: Int) {
        // Only the payload is sent; the partial bind reads the status from PlayerInfoManager.
        if (position >= 0 && itemCount > position) {
            notifyItemChanged(position, "playState")
        }
    }

    /**
     * 设置已收听 或者已播完
     */
    private fun setupPlayPercentTv(holder: ProgramHolder, programBean: ProgramBean?, colorResId: Int) {
        // A null bean counts as 0 percent, so no percent is shown.
        setupPlayPercentTv(holder, programBean?.percent ?: 0, colorResId)
    }

    /**
     * The percent is divided by 10 before display; colorResId -1 means leave the title color as it
     * is.
     */
    private fun setupPlayPercentTv(holder: ProgramHolder, percent: Int, colorResId: Int) {
        when {
            // Below 10 (or when percents are turned off) nothing is shown, and a given color
            // restores the default dark title.
            !showPlayedPercent || percent < 10 -> {
                holder.playedPercentTv.visibility = View.GONE
                if (colorResId != -1) {
                    holder.programTitleTv.setTextColor(ApplicationUtils.getColor(R.color.color_353535))
                }
            }
            // Values of 997 and above count as finished.
            percent > 996 -> {
                holder.playedPercentTv.visibility = View.VISIBLE
                holder.playedPercentTv.text = "已播完"
                if (colorResId != -1) {
                    holder.programTitleTv.setTextColor(ApplicationUtils.getColor(colorResId))
                }
            }
            else -> {
                holder.playedPercentTv.visibility = View.VISIBLE
                // Integer division, so 455 shows as 已播45%.
                holder.playedPercentTv.text = "已播" + percent / 10 + "%"
                if (colorResId != -1) {
                    holder.programTitleTv.setTextColor(ApplicationUtils.getColor(colorResId))
                }
            }
        }
    }

    /**
     * Looks up each child view once per holder, so binds do not search the layout again.
     */
    inner class ProgramHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val programTitleTv: TextView = itemView.findViewById(R.id.programTitleTv)//标题
        val playStateIv: GifImageView = itemView.findViewById(R.id.playStateIv)//播放状态
        val programDetailIv: ImageView = itemView.findViewById(R.id.programDetailIv)//详情
        val freeAudioTv: TextView = itemView.findViewById(R.id.freeAudioTv)//免费试听
        val playedPercentTv: TextView = itemView.findViewById(R.id.playedPercentTv)//播放百分比
        val durationTv: TextView = itemView.findViewById(R.id.durationTv)//时长
        val dateTv: TextView = itemView.findViewById(R.id.dateTv)//日期
        val lockIv: ImageView = itemView.findViewById(R.id.lockIv)//锁
    }
}

/*
 * Shows one MusicBean as a song row. Which of the time, close, artist and lock views appear is set
 * up once at construction, from albumType, isMusicLive() and the player's channel number and
 * device type. bind then fills the texts and highlights the row. With albumType 1 outside live
 * mode, the row is a timed entry highlighted by the current time. Otherwise it is highlighted when
 * its songInfoID matches the player's current program ID.
 */
package com.lorsarex.player.ui.adapter

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.player.R
import com.lorsarex.player.utils.isMusicLive
import com.lorsarex.player.utils.PlayUtils
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager

class SongItemHolder(view: View, private val albumType: Int) : RecyclerView.ViewHolder(view) {
    /**
     * Holds the last item passed to bind; the lock check reads it.
     */
    var musicBean: MusicBean? = null
    val songNameTv: TextView = view.findViewById(R.id.songNameTv)
    val artistTv: TextView = view.findViewById(R.id.artistTv)
    val timeTv: TextView = view.findViewById(R.id.timeTv)
    val closeIv: ImageView = view.findViewById(R.id.closeIv)
    val lockIv: ImageView = view.findViewById(R.id.lockIv)


    /**
     * The visibilities of timeTv, closeIv and artistTv are set only here, so they follow the
     * albumType and player state when the holder is created; lockIv is also updated per item in
     * bind.
     */
    init {
        if (1 == albumType && !isMusicLive()) {
            timeTv.visibility = View.VISIBLE
            closeIv.visibility = View.GONE
            artistTv.visibility = View.GONE
            lockIv.visibility = View.GONE
        } else {
            timeTv.visibility = View.GONE
            closeIv.visibility = if (isShowCloseIv()) View.VISIBLE else View.GONE
            artistTv.visibility = View.VISIBLE
        }
    }

    companion object {
        fun create(parent: ViewGroup, type: Int): SongItemHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.play_song_item, parent, false)
            return SongItemHolder(view, type)
        }
    }

    /**
     * Hidden in live mode and for channel numbers 0 through 11; a negative channel or one of 12 or
     * more falls through to the device-type checks.
     */
    fun isShowCloseIv(): Boolean {
        if (isMusicLive()) return false
        val channelNumber = PlayerInfoManager.getManagerInstance().channelNumber
        if (0 <= channelNumber && channelNumber < 12) {
            return false
        }
        // Device types 2 and 3 never show the close button
        if (PlayerControlManager.getManagerInstance().deviceType == 2) return false
        if (PlayerControlManager.getManagerInstance().deviceType == 3) return false
        return true
    }


    fun bind(item: MusicBean?) {
        musicBean = item
        songNameTv.text = getSongName(item)
        artistTv.text = getArtist(item)
        val userCanPlay = item?.isCanPlay ?: false
        if (1 == albumType && !isMusicLive()) {
            // A null item gives a 0-0 range, and its userCanPlay is false anyway, so it is never
            // highlighted.
            val startTime = if (item != null) PlayUtils.stringToInt(item.start_time) else 0
            val endTime = if (item != null) PlayUtils.stringToInt(item.end_time) else 0
            timeTv.text = TimeUtil.formatSecond(startTime) + "-" + TimeUtil.formatSecond(endTime)
            val nowTime = TimeUtil.getNowTime()
            // Both bounds are exclusive: with start 3600 and end 7200, nowTime 5000 highlights the
            // row, but exactly 3600 or 7200 does not.
            if (nowTime < endTime && nowTime > startTime && userCanPlay) {
                songNameTv.setTextColor(ApplicationUtils.getColorStateList(R.color.bg_color_sure))
                songNameTv.typeface = Typeface.DEFAULT_BOLD
            } else {
                songNameTv.setTextColor(ApplicationUtils.getColor(R.color.color_999999))
                songNameTv.typeface = Typeface.DEFAULT
            }
        } else {
            // For a null item, a null songInfoID is compared with the current program ID; even on
            // a match, userCanPlay is false, so the row stays plain.
            if (TextUtils.equals(PlayerInfoManager.getManagerInstance().currentProgramId, item?.songInfoID) && userCanPlay) {
                songNameTv.setTextColor(ApplicationUtils.getColorStateList(R.color.bg_color_sure))
                songNameTv.typeface = Typeface.DEFAULT_BOLD
                artistTv.setTextColor(ApplicationUtils.getColorStateList(R.color.bg_color_sure))
            } else {
                artistTv.setTextColor(ApplicationUtils.getColorStateList(R.color.text_clr_999999))
                songNameTv.typeface = Typeface.DEFAULT
                // Live mode takes color_999999 whether or not the item is playable; only outside
                // it does playability choose between the two other colors.
                if (isMusicLive()) {
                    songNameTv.setTextColor(ApplicationUtils.getColor(R.color.color_999999))
                } else if (userCanPlay) {
                    songNameTv.setTextColor(ApplicationUtils.getColorStateList(R.color.text_clr_353535))
                } else {
                    songNameTv.setTextColor(ApplicationUtils.getColorStateList(R.color.text_clr_999999))
                }
            }
            // In live mode the lock icon keeps whatever visibility it had; otherwise a vip_canPlay
            // of "2" shows it.
            if (!isMusicLive()) {
                if ("2" == musicBean?.vip_canPlay) {
                    lockIv.visibility = View.VISIBLE
                } else {
                    lockIv.visibility = View.GONE
                }
            }
        }

    }

    /**
     * If the item has no songName, the player's current program name is used when the IDs match,
     * which also holds for a null item when the current ID is null.
     */
    fun getSongName(item: MusicBean?): String {
        var songName = ApplicationUtils.getString(R.string.unknown)
        if (item != null && !TextUtils.isEmpty(item.songName)) {
            songName = item.songName
        } else if (TextUtils.equals(PlayerInfoManager.getManagerInstance().currentProgramId, item?.songInfoID)) {
            songName = PlayerInfoManager.getManagerInstance().currentPlayProgramName
        }
        if (TextUtils.isEmpty(songName)) {
            songName = ApplicationUtils.getString(R.string.unknown)
        }
        return songName
    }

    /**
     * songArtist wins over artistInfo and either is returned directly; only when both are empty or
     * the item is null does the current program's artist apply.
     */
    fun getArtist(item: MusicBean?): String {
        var artist = ApplicationUtils.getString(R.string.unknown)
        if (item != null) {
            if (!TextUtils.isEmpty(item.songArtist)) {
                return item.songArtist
            } else if (!TextUtils.isEmpty(item.artistInfo)) {
                return item.artistInfo
            }
        }
        if (TextUtils.equals(PlayerInfoManager.getManagerInstance().currentProgramId, item?.songInfoID)) {
            artist = PlayerInfoManager.getManagerInstance().currentProgramArtist
        }
        if (TextUtils.isEmpty(artist)) {
            artist = ApplicationUtils.getString(R.string.unknown)
        }
        return artist
    }
}

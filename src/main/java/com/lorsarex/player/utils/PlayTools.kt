/*
 * Reads the shared PlayerInfoManager and PlayerControlManager singletons to classify whatever is
 * currently playing and to decide which player buttons to show. Most checks compare the current
 * program's songFrom and songType strings against fixed codes, and the button checks build on
 * them; isShowCollectBtn, for instance, ends in isProgLive, which in turn can fall back to
 * isMusicLive. getChannelNumber and getProgramType replace out-of-range values with ones from
 * saved preferences or the music database. buyAlbum fetches album detail asynchronously and passes
 * a pay dialog to the current activity when that activity implements IPayAction. isFastDoubleClick
 * keeps its last accepted click time in file-level state shared by every caller.
 */
package com.lorsarex.player.utils

import android.os.SystemClock
import android.support.v4.util.Consumer
import android.text.TextUtils

import com.lorsarex.player.R
import com.lorsarex.player.repository.radioDetail.getRadioDetail
import com.melnetor.radioplayer.baselibrary.listener.IPayAction
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.AppManager
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.database.music.MusicDaoManager
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.melnetor.radioplayer.playercontrol.util.PlayUtil
import com.eldavan.melnetor.third.pay.bean.PayWay
import com.eldavan.melnetor.third.pay.listener.PayResultListener

import main.player.Payment

/**
 * Time of the last click that was let through, taken from SystemClock.elapsedRealtime; 0 means no
 * click has been accepted yet, so the first call is never treated as a double click.
 */
private var lastClickTime: Long = 0

fun isFastDoubleClick(clickTime: Long): Boolean {
    val curClickTime = SystemClock.elapsedRealtime()
    // A rejected click does not update lastClickTime, so the window runs from the last accepted
    // click: with clickTime 500 and an accepted click at 1000, calls at 1300 and 1450 are both
    // rejected and a call at 1600 is accepted.
    if (lastClickTime > 0 && curClickTime - lastClickTime < clickTime) {
// quick clicks
        return true
    }
    lastClickTime = curClickTime
    return false
}
fun getProgramType(): Int {
    // getChannelNumber runs first, so the database lookup below uses a channel that has already
    // been brought into range.
    val channelNumber = getChannelNumber()
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    var programType = playerInfoManager.currentProgramType
    if (programType < 0 || programType > 2) {
// Out of range: fall back to the song type stored for the channel
        val musicBean = MusicDaoManager.getInstance()
            .getMusicBeanByChannelNumber(PlayUtils.getChannelByChannelNum(channelNumber))
        // If no bean is stored for the channel, the out-of-range value is returned unchanged, so
        // callers can still get a value outside 0 to 2.
        if (musicBean != null) {
            programType = musicBean.songType.toInt()
        }
    }
    return programType
}

fun getChannelNumber(): Int {
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    var channelNumber = playerInfoManager.channelNumber
    // Channels 0 to 12 are kept as they are; any other value, such as -1 or 13, is replaced by the
    // last played channel saved in preferences, and that saved value gets no range check of its
    // own.
    if (channelNumber < 0 || channelNumber > 12) {
        channelNumber = PreferenceUtils.getInstance(ApplicationUtils.getContext()).lastPlayChannel
        LogUtil.d("PageKeyedChannelDataSource", "loadInitial1111111111111 channelNumber = $channelNumber")
    }
    return channelNumber
}

//Whether it is listening to music broadcasting
fun isMusicLive(): Boolean {
    // True only when a current program exists with songType "1" and songFrom "14"; isBroadLive
    // uses the same songType with songFrom "11", so the two can never both be true.
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    return playerInfoManager.currentProgram != null && TextUtils.equals(playerInfoManager.currentProgram.songType,
        "1") && TextUtils.equals(playerInfoManager.currentProgram.songFrom,
        "14")
}

fun isPlayRadioProgram(): Boolean {
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    // Channels 0 and 1, and negative ones, always give false; above that, any current program
    // whose songType is not "1" counts. The raw channelNumber is read here, not the corrected
    // value from getChannelNumber.
    return if (playerInfoManager.channelNumber <= 1) {
        false
    } else playerInfoManager.currentProgram != null && playerInfoManager.currentProgram.songType != "1"
}

/**
 * Generally used to get singers or interpretations (ie, authors)
 * @param musicBean     bean to read the artist from, may be null
 * @param songArtist    artist used when musicBean is null
 * @return
 */
fun getArtist(musicBean: MusicBean?, songArtist: String?): String {
    var artist: String?
    if (musicBean != null) {
        val playerInfoManager = PlayerInfoManager.getManagerInstance()
        artist = playerInfoManager.currentProgramArtist //The default is the current program's artist
        // The bean replaces the artist only when PlayUtils.isNetDevice is false: songAlbum is used
        // while isBroadLive holds, artistInfo otherwise. Each is used only when non-empty, so an
        // empty field keeps the current program artist.
        if (!PlayUtils.isNetDevice()) { //Not streaming devices use this
            if (isBroadLive()) {
                if (!TextUtils.isEmpty(musicBean.songAlbum)) {
                    artist = musicBean.songAlbum
                }
            } else {
                if (!TextUtils.isEmpty(musicBean.artistInfo)) {
                    artist = musicBean.artistInfo
                }
            }
        }
        if (TextUtils.isEmpty(artist)) {
            artist = PlayUtils.getString(R.string.unknown)
        }
    } else {
        // Without a bean, a non-empty songArtist wins; otherwise the current program name is used,
        // and the unknown string only when that name is empty too.
        if (TextUtils.isEmpty(songArtist)) {
            val playerInfoManager = PlayerInfoManager.getManagerInstance()
            artist = if (TextUtils.isEmpty(playerInfoManager.currentPlayProgramName)) PlayUtils.getString(
                R.string.unknown
            ) else playerInfoManager.currentPlayProgramName
        } else {
            artist = songArtist
        }
    }
    // Each branch ends either with a value that TextUtils.isEmpty found non-empty or with the
    // unknown string, and the assertion relies on that, since isEmpty treats null as empty.
    return artist!!
}

/**
 * Ding dang fm
 * @return
 */
fun isDingDangFm(): Boolean {
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    return playerInfoManager.currentProgram != null && TextUtils.equals(
        playerInfoManager.currentProgram.songFrom,
        "7"
    )
}

/**
 * DingDang News
 */
fun isDingDangNews(): Boolean {
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    return playerInfoManager.currentProgram != null && TextUtils.equals(
        playerInfoManager.currentProgram.songFrom,
        "8"
    )
}

/**
 * Baby content
 */
fun isBaby(): Boolean {
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    return playerInfoManager.currentProgram != null && TextUtils.equals(
        playerInfoManager.currentProgram.songFrom,
        "3"
    )
}

/**
 * Broadcast live
 */
fun isBroadLive(): Boolean {
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    return playerInfoManager.currentProgram != null && TextUtils.equals(
        playerInfoManager.currentProgram.songType,
        "1") && TextUtils.equals(playerInfoManager.currentProgram.songFrom,
        "11")
}



/**
 * Programme live
 * @return
 */
fun isProgLive(): Boolean {
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    // On channel 0 the answer depends only on PlayUtil.isWeilanMaoKing and ignores the current
    // program; on every other channel it is the isMusicLive check.
    if (playerInfoManager.channelNumber == 0) {
        return !PlayUtil.isWeilanMaoKing()
    }
    return isMusicLive()
}

fun isWeilai(): Boolean {
    return PlayUtil.isWeilanMaoKing()
}

fun isMusic(): Boolean {
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    // Requires a currentProgramType of 0, read directly from PlayerInfoManager rather than the
    // repaired value from getProgramType, plus songFrom "14" or "16".
    return playerInfoManager.currentProgramType == 0 && playerInfoManager.currentProgram != null && (TextUtils.equals(
        playerInfoManager.currentProgram.songFrom,
        "14") || TextUtils.equals(playerInfoManager.currentProgram.songFrom,
        "16"))
}

fun getProgramId(): Long {
    var programId: Long = 0
    try {
        val playerInfoManager = PlayerInfoManager.getManagerInstance()
        // If reading or converting the id throws, the stack trace is printed and 0 is returned, so
        // 0 also serves as the no-id result.
        programId = playerInfoManager.currentProgramId.toLong()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return programId
}

/**
 * Song id of the current music live program when it differs from its album id
 * @return
 */
fun getCurrIdInMusicLive(): String? {
    var radioId: String? = null
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    if (isMusicLive()) {
        val currProgram = playerInfoManager.currentProgram
        // Null is returned when the program is not music live, when the album id is empty, or when
        // both ids are equal; for example, album "A1" with song "S5" returns "S5".
        if (currProgram != null && !TextUtils.isEmpty(currProgram.songAlbumID)
            && currProgram.songAlbumID != currProgram.songInfoID) {
            radioId = currProgram.songInfoID
        }
    }
    return radioId
}

/**
 * Whether the current program can be played
 * @return
 */
fun isCanPlay(): Boolean {
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    // No current program counts as playable; otherwise only vip_canPlay "0" or "1" allows play, so
    // null or any other code returns false.
    return if (playerInfoManager.currentProgram == null
        || playerInfoManager.currentProgram.vip_canPlay == "0"
        || playerInfoManager.currentProgram.vip_canPlay == "1") {
        true
    } else false
}

/**
 * Purchase an album,
 * Call this method only after making sure that the status is not purchased
 */
fun buyAlbum(radioId: Long, consumer: Consumer<Boolean>?) {
    LogUtil.i("TrackListFragment", "buyAlbum radioId =$radioId ")
    // The callback runs later, so buyAlbum returns before any dialog appears; the callback's own
    // radioId parameter shadows the outer one and is the value the dialog and logs use.
    getRadioDetail(3, radioId) { radioId, baseBean ->
        if (baseBean.error == 0 && baseBean.data != null) {
            val rsp = baseBean.data
            val radioName = rsp.getName()
            // discounted price divided by 100 for display
            val price = rsp.getDiscountedPrice().toDouble() / 100
            // For example, a discounted price of 1990 becomes 19.9 and is shown as "19.9", while
            // 1000 becomes 10.0 and is shown as "10.0", because Double.toString keeps the decimal
            // point.
            val charSequence = price.toString()
            val activity = AppManager.getAppManager().currentActivity()
            // If the current activity is not an IPayAction, nothing is shown and the consumer is
            // never called.
            if (activity is IPayAction) {
                activity.showPayDialog(
                    radioId,
                    radioName,
                    charSequence,
                    Payment.good_type.GOOD_RADIO_UNICAST,
                    ApplicationUtils.getString(
                        com.melnetor.radioplayer.playercontrol.R.string.buy_album_detail_tips
                    ),
                    false,
                    object : PayResultListener {
                        override fun paySuccess(payWay: PayWay) {
                            LogUtil.i(
                                "TrackListFragment",
                                "kiwi_buyAlbum  paySuccess radioId = $radioId  payWay = $payWay"
                            )
                            // Only a successful payment reaches the consumer, through
                            // updateVipMusicList; the failure and cancel paths just log or show a
                            // toast.
                            PlayUtil.updateVipMusicList(radioId, true, true, consumer)
                            ToastUtil.showToast(R.string.play_pay_success)
                        }

                        override fun payFailed(message: String) {
                            LogUtil.i(
                                "TrackListFragment",
                                "buyAlbum  payFailed radioId = $radioId  message = $message"
                            )
                            ToastUtil.showToast(message)
                        }

                        override fun payCancel(isRecharge: Boolean) {
                            LogUtil.i("TrackListFragment", "buyAlbum  payCancel radioId = $radioId")
                        }

                        override fun payOpen() {
                            LogUtil.i("TrackListFragment", "buyAlbum  payOpen ")
                        }
                    }
                )
            }
        } else {
            // Runs when error is non-zero or data is null; the consumer is not called on this path
            // either.
            ToastUtil.showToast(R.string.play_get_detail_failed)
            LogUtil.i(
                "TrackListFragment",
                "buyAlbum  getRadioDetail failed error = $baseBean "
            )
        }
    }
}

//Collect buttons
fun isShowCollectBtn(): Boolean {
    val playerInfoManager =
        PlayerInfoManager.getManagerInstance()
    // Checks run in order. The isQQMusic flag and isBaby hide the button first. Then songFrom "7"
    // or "8", the codes behind isDingDangFm and isDingDangNews, hide it. Any songType other than
    // "1" shows it, and songType "1" defers to isProgLive.
    if (PlayerControlManager.getManagerInstance().isQQMusic) {
        return false
    }
    if (isBaby()) {
        return false
    }
    if (playerInfoManager.currentProgram != null) {
        return if (TextUtils.equals(playerInfoManager.currentProgram.songFrom, "7")
            || TextUtils.equals(playerInfoManager.currentProgram.songFrom, "8")) {
            false
        } else if (!TextUtils.equals(playerInfoManager.currentProgram.songType,
                "1")) {
            true
        } else isProgLive()
    }
    // With no current program, the button is shown.
    return true
}

fun isShowAddAudioBtn(): Boolean {
    val playerInfoManager =
        PlayerInfoManager.getManagerInstance()
    if (PlayerControlManager.getManagerInstance().isQQMusic) {
        return false
    }
    if (isBaby()) {
        return false
    }
    // Same checks as isShowCollectBtn, except that every program whose songFrom is not "7" or "8"
    // shows the button, with no songType or isProgLive step.
    if (playerInfoManager.currentProgram != null) {
        return if (TextUtils.equals(playerInfoManager.currentProgram.songFrom, "7")
            || TextUtils.equals(playerInfoManager.currentProgram.songFrom, "8")) {
            false
        } else true
    }
    return true
}

/**
 * share button
 * Do not display for dingdang
 *
 * @return
 */
fun isShowShareBtn(): Boolean {
    if (PlayerControlManager.getManagerInstance().isQQMusic) {
        return false
    }
    // Unlike the other button checks, isBaby is not consulted here; the button is hidden for
    // isDingDangFm, isDingDangNews and isEmptyMusic.
    return if (isDingDangFm()) {
        false
    } else if (isDingDangNews()) {
        false
    } else !isEmptyMusic()
}

/**
 * Empty music
 */
fun isEmptyMusic(): Boolean {
    val playerInfoManager = PlayerInfoManager.getManagerInstance()
    val currMusic = playerInfoManager.currentProgram
    // The safe call makes a missing program compare null with "19", which is false, so having no
    // program does not count as empty music.
    return currMusic?.songFrom == "19"
}

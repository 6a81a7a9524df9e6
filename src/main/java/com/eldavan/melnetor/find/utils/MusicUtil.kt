/*
 * MusicUtil fetches music and radio program lists over MagicNet and either starts playback or
 * hands the list to a caller's callback, and it adds, removes or checks favorite audio. Each
 * network helper builds a protobuf request and wraps it with MagicUtil.getRequestMapEnc using
 * fixed numeric arguments. It sends the request through callDataThread, then in onSuccess unwraps
 * Magic.MsgBody, parses its body as the matching response type and acts only when the error code
 * is 0. The two play helpers pass the returned items to StartAcUtil.playMusic starting at index 0,
 * while obtProgList always answers its callback, using the caller's defaults whenever the fetch
 * gives nothing usable. The helpers share no state, so calls may come in any order.
 */
package com.eldavan.melnetor.find.utils

import android.content.Context
import android.support.v4.util.Consumer
import android.util.Log
import com.google.protobuf.InvalidProtocolBufferException
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.repository.addAudioToChannel
import com.melnetor.radioplayer.baselibrary.repository.channelHasRadio
import com.melnetor.radioplayer.baselibrary.repository.deleteChannelAudio
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.playercontrol.util.PlayUtil
import main.player.FindMusic
import main.player.FindRadio
import main.player.Magic

/**
 * Stateless singleton: every method builds its own request and keeps nothing between calls.
 */
object MusicUtil {

    /**
     * Plays the song sheet mId from its first song, tagged "findMusicList" with the caller's
     * cover. A nonzero error code or an empty list leaves playback untouched, and a transport
     * failure shows the failure message as a toast.
     */
    fun playSongSheet(context: Context, mId: Long, cover: String) {
        // Only page 1 with page size 1000 is requested, so at most the first 1000 songs of a sheet
        // reach the playlist.
        val songListByMusicDetailReq =
            FindMusic.SongListByMusicDetailReq.newBuilder().setMid(mId).setPageNum(1)
                .setPageSize(1000)
                .build()

        MagicNet.getInstance()
            .callDataThread(
                MagicUtil.getRequestMapEnc(
                    context,
                    songListByMusicDetailReq.toByteString(),
                    4,
                    3707
                ),
                object : SocketListener {

                    override fun onSuccess(result: ByteArray) {
                        // Any exception while parsing or starting playback is printed and dropped,
                        // so the caller gets no signal in that case.
                        try {
                            LogUtil.i("findMusic", "歌曲列表  成功    ---> ")
                            val msgBody = Magic.MsgBody.parseFrom(result)
                            val responseBody = msgBody.body
                            val songListByMusicDetailRsp =
                                FindMusic.SongListByMusicDetailRsp.parseFrom(responseBody)
                            val songListByMusicDetailRspErrinfo =
                                songListByMusicDetailRsp.errinfo
                            LogUtil.i(
                                "findMusic",
                                "歌曲列表   errorCode     ---> ${songListByMusicDetailRspErrinfo.errorCode}"
                            )
                            LogUtil.i(
                                "findMusic",
                                "歌曲列表   errorMessage  ---> ${MagicUtil.convertText(songListByMusicDetailRspErrinfo.errorInfo)}"
                            )
                            LogUtil.i(
                                "findMusic",
                                "歌曲列表   listCount  ---> ${songListByMusicDetailRsp.listCount}"
                            )
                            if (songListByMusicDetailRspErrinfo.errorCode == 0) {
                                // Both checks must pass before playback starts; an empty list with
                                // error code 0 ends silently.
                                if (songListByMusicDetailRsp.listList != null && songListByMusicDetailRsp.listList.size > 0
                                ) {
                                    // playMusic receives a fresh ArrayList<Any> holding the
                                    // response items, with index 0 selecting the first song.
                                    val playlist = ArrayList<Any>()
                                    playlist.addAll(songListByMusicDetailRsp.listList)
                                    // 播放音频
                                    StartAcUtil.getInstance()
                                        .playMusic(playlist, 0, cover, mId, "findMusicList")
                                    LogUtil.i("findMusic", "歌单播放    ---> ")

                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailed(message: String) {
                        ToastUtil.showToast(message)
                    }
                }
            )
    }

    /**
     * Same flow as playSongSheet for the daily recommendation mId, tagged "findMusicDaily".
     * Playback uses the caller's albumCover; the cover in the response is only logged.
     */
    fun playDailyRecommended(context: Context, mId: Long, albumCover: String) {
        val dailyRecommendedMusicReq =
            FindMusic.DailyRecommendedMusicReq.newBuilder().setId(mId).build()

        MagicNet.getInstance()
            .callDataThread(
                MagicUtil.getRequestMapEnc(
                    context,
                    dailyRecommendedMusicReq.toByteString(),
                    4,
                    3719
                ),
                object : SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        LogUtil.i("findMusic", "每日推荐  成功    ---> ")
                        // Parsing here is outside any try, so a malformed payload throws out of
                        // onSuccess instead of being swallowed.
                        val msgBody = Magic.MsgBody.parseFrom(result)
                        val responseBody = msgBody.body
                        val dailyRecommendedMusicRsp =
                            FindMusic.DailyRecommendedMusicRsp.parseFrom(responseBody)
                        val dailyRecommendedMusicRspErrinfo =
                            dailyRecommendedMusicRsp.errinfo
                        LogUtil.i(
                            "findMusic",
                            "每日推荐  成功  errorCode  ---> ${dailyRecommendedMusicRspErrinfo.errorCode}"
                        )
                        LogUtil.i(
                            "findMusic",
                            "每日推荐  成功  errorInfo  ---> ${MagicUtil.convertText(dailyRecommendedMusicRspErrinfo.errorInfo)}"
                        )
                        if (dailyRecommendedMusicRspErrinfo.errorCode == 0) {
                            LogUtil.i(
                                "findMusic",
                                "每日推荐  成功  cover  ---> ${dailyRecommendedMusicRsp.cover}"
                            )
                            LogUtil.i(
                                "findMusic",
                                "每日推荐  成功  listCount  ---> ${dailyRecommendedMusicRsp.listCount}"
                            )
                            // listCount is the size of listList, so a response with error code 0
                            // but no items starts nothing.
                            if (dailyRecommendedMusicRsp.listCount > 0) {
                                val playlist = ArrayList<Any>()
                                playlist.addAll(dailyRecommendedMusicRsp.listList)
                                // 播放音频
                                StartAcUtil.getInstance().playMusic(
                                    playlist, 0, albumCover, mId, "findMusicDaily"
                                )
                                LogUtil.i("findMusic", "每日推荐音乐播放    ---> ")
                            }
                        }
                    }

                    override fun onFailed(message: String) {
                    }
                }
            )
    }

    /**
     * 获取节目列表
     * @param program 当前的节目
     * @param order 排序方式
     * @param defPos 如果拉取失败，使用传入的默认索引
     * @param defList 如果拉取失败，使用传入的默认列表
     * @param allList 已有的节目列表，包含 program 时直接使用
     */
    fun obtProgList(
        program: FindRadio.AppProgram,
        isAsc: Boolean,
        order: Int,
        defPos: Int,
        defList: List<Any>,
        allList: List<Any>,
        callback: ((defPosition: Int, progList: List<Any>) -> Unit)
    ) {
        // Protobuf messages compare by value, so a program equal to an entry of allList is found
        // here. If it is found, allList is reused with no request; for example, allList [a,
        // program, c] gives callback(1, allList).
        var position = allList.indexOf(program)
        if (position >= 0) {
            callback.invoke(position, allList)
        } else {
            // Asks for 20 programs of the program's podcast, anchored at program.id, in the
            // caller's asc flag and order value, for the current user.
            val build = FindRadio.AppGetProgramsReq.newBuilder()
                .setPodcastId(program.podcastId)
                .setUserId(UserInfoManager.getUserId())
                .setAsc(isAsc)
                .setPageSize(20)
                .setOrderValue(order)
                .setProgramId(program.id)
                .build()
            // The application context is used because no caller context is passed in.
            val reqData = MagicUtil.getRequestMapEnc(
                ApplicationUtils.getContext(),
                build.toByteString(),
                3,
                2005
            )
            MagicNet.getInstance().callDataThread(reqData, object : SocketListener {
                override fun onSuccess(result: ByteArray) {
                    try {
                        val parseFrom = Magic.MsgBody.parseFrom(result)
                        val appGetProgramsRsp =
                            FindRadio.AppGetProgramsRsp.parseFrom(parseFrom.body)
                        val errInfo = appGetProgramsRsp.errInfo
                        val errorCode = errInfo.errorCode
                        val mErrorMsg = errInfo.errorMessage.toByteArray().toString(Charsets.UTF_8)
                        LogUtil.i(
                            "Net",
                            "reqServant = 2005 , errorCode = $errorCode  , errorMsg = $mErrorMsg  , server = 3"
                        )

                        // A nonzero errorCode, parse failures and onFailed all fall back to defPos
                        // and defList.
                        if (errInfo.errorCode == 0) {
                            val dataList = appGetProgramsRsp.dataList
                            LogUtil.d("2005 getRaidoRrogamList：dataList =$dataList")
                            // A successful but empty response is treated like a failure and
                            // answers with defPos and defList.
                            if (dataList == null || dataList.isEmpty()) {
                                callback.invoke(defPos, defList)
                            } else {
                                // 在节目播放列表的第 0 位塞入 program:AppProgram 并设置第 0 位为需要播放的 program
                                val appProgramList = mutableListOf<Any>(program)
                                // The fetched programs follow the current program, so 20 returned
                                // items give a 21-item list whose index 0 is the program itself.
                                appProgramList.addAll(dataList)
                                callback.invoke(0, appProgramList)
                            }
                        } else {
                            callback.invoke(defPos, defList)
                        }
                    } catch (e: InvalidProtocolBufferException) {
                        e.printStackTrace()
                        callback.invoke(defPos, defList)
                        LogUtil.i(
                            "Net",
                            "reqServant = 2005 , errorCode = Exception  , errorMsg = ${Log.getStackTraceString(
                                e
                            )}  , server = 3"
                        )
                    }
                }

                // A transport failure also answers with defPos and defList, so every path through
                // obtProgList invokes the callback.
                override fun onFailed(message: String) {
                    callback.invoke(defPos, defList)

                    LogUtil.i(
                        "Net",
                        "reqServant = 2005 , errorCode = onFailed  , errorMsg = $message  , server = 2"
                    )

                }
            })

        }
    }

    /**
     * Adds sid to, or removes it from, the channel that PlayUtil returns for channel number 2, and
     * passes the repository's BaseBean result to consumer.
     */
    fun collectAudio(
        isAdd: Boolean,
        sid: Long,
        audioType: Magic.audio_type,
        consumer: Consumer<BaseBean<String?>>
    ) {
        val channel = PlayUtil.getChannelByChannelNum(2)
        if (channel != null) {
            if (isAdd) {
                // The add call takes the user id before the channel id, while the delete call
                // below takes them in the opposite order.
                addAudioToChannel(
                    UserInfoManager.getUserId(), channel.channelId,
                    2, longArrayOf(sid), audioType
                ) {
                    consumer.accept(it)
                }
            } else {
                deleteChannelAudio(
                    channel.channelId, UserInfoManager.getUserId(),
                    arrayListOf(sid)
                ) {
                    consumer.accept(it)
                }
            }
        } else {
            // With no channel found, consumer is answered at once with error -2 and makes no
            // repository call.
            consumer.accept(BaseBean(-2, "channel为空"))
        }
    }

    /**
     * Reports true only when the lookup succeeds with error 0 and its data contains sid. For
     * example, data [5, 7] with sid 7 gives true, and null data or any error gives false.
     */
    fun hasCollectedAudio(sid: Long, consumer: Consumer<Boolean>) {
        channelHasRadio(
            UserInfoManager.getUserId(),
            arrayListOf(sid)
        ) {
            if (it.error == 0) {
                if (it.data?.contains(sid) == true) {
                    consumer.accept(true)
                } else {
                    consumer.accept(false)
                }
            } else {
                consumer.accept(false)
            }
        }
    }
}

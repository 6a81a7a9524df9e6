/*
 * Fetches song details, albums, singers, related source music, related magazine articles, a
 * playable link and music-channel data from a remote service. Each function builds a protobuf
 * request, sends it through MagicNet.callDataMain inside an encoded request map, and reports the
 * outcome to a Kotlin callback as a BaseBean holding an error code, a message and, on success,
 * data. Each callback also receives the key the request was made for (gid, id or the tags map), so
 * callers with several requests in flight can match replies to requests. An empty result list is
 * turned into code -1 with a localized message, and a transport failure passes on the listener's
 * code and message. The functions keep no state of their own.
 */
package com.lorsarex.player.repository.songDetail

import android.util.Log
import com.lorsarex.player.R
import com.lorsarex.player.entity.AboutMagazineList
import com.lorsarex.player.entity.TrackAlbum
import com.lorsarex.player.entity.TrackArtist
import com.lorsarex.player.utils.PlayUtils
import com.google.protobuf.InvalidProtocolBufferException
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import main.player.FindMusic
import main.player.Magic
import main.player.MainFindMusic

/**
 * Requests the detail record for song gid and answers through songDetailCallback with gid as the
 * first argument. Unlike the album, singer and magazine functions, the success path forwards
 * resp.data even when the server error code is nonzero.
 */
fun getSongDetail(
    retryCount: Int,
    gid: Long,
    songDetailCallback: (Long, BaseBean<FindMusic.SongInfoBySongDetail>) -> Unit
) {
    // Only gid is sent with this request.
    val songDetailReq = FindMusic.SongDetailReq.newBuilder().setGid(gid).build()
    // The request map is built from the app context, the serialized request and the values 4 and
    // 3701; the same 3701 tags the MagicLog.net entries below, so change both together.
    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            ApplicationUtils.getContext(),
            songDetailReq.toByteString(),
            4,
            3701
        ),
        object : ResponseListener<FindMusic.SongDetailRsp>(FindMusic.SongDetailRsp.parser()) {
            override fun onSuccess(resp: FindMusic.SongDetailRsp) {
                val errInfo = resp.errinfo
                MagicLog.net(3701, songDetailReq, resp)
                val errorCode = errInfo.errorCode
                // errorInfo arrives as bytes and is turned into text with String(ByteArray), which
                // uses the platform default charset.
                LogUtil.i(
                    "SongDetailRepository",
                    "getSongDetail   errorCode = $errorCode  , errorMsg = " + String(errInfo.errorInfo.toByteArray())
                )
                val songInfoBySongDetail = resp.data
                // This check controls only the log lines below; it does not decide what the
                // callback receives.
                if (errInfo.errorCode == 0 && songInfoBySongDetail != null) {
                    val aid = songInfoBySongDetail.mid
                    val keys = songInfoBySongDetail.tagsMap.keys
                    LogUtil.i(
                        "SongDetailRepository",
                        "getSongDetail   getName  ---> " + songInfoBySongDetail.name
                    )
                    LogUtil.i(
                        "SongDetailRepository",
                        "getSongDetail   mAid  ---> $aid"
                    )
                    LogUtil.i(
                        "SongDetailRepository",
                        "getSongDetail   keys.size()  ---> " + keys.size
                    )
                }
                // Runs whatever the error code is, so the caller must check the code before using
                // the data. For example, a reply with errorCode 5 and a data record reaches the
                // caller as BaseBean(5, message, data).
                songDetailCallback(
                    gid, BaseBean(
                        errInfo.errorCode,
                        String(errInfo.errorInfo.toByteArray()),
                        songInfoBySongDetail
                    )
                )
            }

            // Transport failure: message may be null, and the BaseBean carries no data.
            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(3701, songDetailReq, errorCode, message)
                songDetailCallback(gid, BaseBean(errorCode, message))
            }
        })
}

/**
 * 根据songId获取歌曲所在的专辑信息
 */
fun getAlbumBySongId(
    retryCount: Int,
    gid: Long,
    order: Int,
    albumInfoCallback: (Long, BaseBean<TrackAlbum>) -> Unit
) {
    // Only gid is sent; order is never sent to the server and is only copied into the resulting
    // TrackAlbum.
    val req = FindMusic.SongSourceAlbumReq.newBuilder().setGid(gid).build()

    MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(
        ApplicationUtils.getContext(),
        req.toByteString(),
        4,
        3725
    ), object :
        ResponseListener<FindMusic.SongSourceAlbumRsp>(FindMusic.SongSourceAlbumRsp.parser()) {
        override fun onSuccess(resp: FindMusic.SongSourceAlbumRsp) {
            val errInfo = resp.errinfo
            MagicLog.net(3725, req, resp)
            val errorCode = errInfo.errorCode
            LogUtil.i(
                "SongDetailRepository",
                "getAlbumBySongId   errorCode = " + errorCode + "  , errorMsg = " + String(errInfo.errorInfo.toByteArray())
            )
            val listList = resp.listList
            // Three outcomes are possible: success with an album, code -1 for an empty list, or
            // the server's own error code with no data.
            if (errInfo.errorCode == 0) {
                if (!listList.isNullOrEmpty()) {
                    // Only the first album is used. For example, a reply listing three albums
                    // gives a TrackAlbum built from listList[0] alone.
                    val source = listList[0]
                    val id = source.id
                    val title = source.title
                    val pic = source.pic
                    val date = source.releaseDate
                    val num = source.songNum
                    // order is passed through unchanged from the caller, so the caller can tell
                    // where this album belongs among its own results.
                    val trackAlbum = TrackAlbum(id, title, pic, date, num, order)
                    albumInfoCallback(
                        gid,
                        BaseBean(errInfo.errorCode, String(errInfo.errorInfo.toByteArray()), trackAlbum)
                    )
                } else {
                    LogUtil.i(
                        "Net",
                        "reqServant = 3725 , errorCode = empty  , resp.listList = $listList  , server = 4"
                    )
                    // An empty list on a successful reply is reported as code -1 with the
                    // localized "album null" string, not as success with no data.
                    albumInfoCallback(
                        gid, BaseBean(-1, PlayUtils.getString(R.string.play_album_null))
                    )
                }
            } else {
                // A server error forwards the server's code and decoded message, with no data.
                albumInfoCallback(gid, BaseBean(errInfo.errorCode, String(errInfo.errorInfo.toByteArray())))
            }
        }

        // Transport failure; this MagicLog.net call is made without the request object.
        override fun onFailed(errorCode: Int, message: String?) {
            MagicLog.net(3725, errorCode, message)
            albumInfoCallback(gid, BaseBean(errorCode, message))
        }
    })
}

/**
 * 根据主音源ID获取歌手的信息
 */
fun getSingerListBySongId(
    retryCount: Int,
    gid: Long,
    singerListCallback: (Long, BaseBean<List<TrackArtist>>) -> Unit
) {
    // Only gid is sent with the request.
    val req = FindMusic.SongSingerReq.newBuilder().setGid(gid).build()

    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            req.toByteString(),
            4,
            3729
        ), object :
            ResponseListener<FindMusic.SongSingerRsp>(FindMusic.SongSingerRsp.parser()) {
            override fun onSuccess(resp: FindMusic.SongSingerRsp) {
                val errInfo = resp.errinfo
                MagicLog.net(3729, req, resp)
                val errorCode = errInfo.errorCode
                LogUtil.i(
                    "SongDetailRepository",
                    "getSingerListBySongId   errorCode = " + errorCode + "  , errorMsg = " + String(errInfo.errorInfo.toByteArray())
                )
                val listList = resp.listList
                if (errInfo.errorCode == 0) {
                    if (!listList.isNullOrEmpty()) {
                        // Every returned singer is mapped in reply order. For example, two entries
                        // give a list of two TrackArtist objects with id, name, pic and albumNum
                        // copied over.
                        val list = listList.map {
                            TrackArtist(it.id, it.name, it.pic, it.albumNum)
                        }
                        singerListCallback(
                            gid,
                            BaseBean(errInfo.errorCode, String(errInfo.errorInfo.toByteArray()), list)
                        )
                    } else {
                        LogUtil.i(
                            "Net",
                            "reqServant = 3729 , errorCode = empty  , resp.listList = $listList  , server = 4"
                        )
                        // No singers on a successful reply becomes code -1 with the localized
                        // "singer null" string.
                        singerListCallback(
                            gid, BaseBean(-1, PlayUtils.getString(R.string.play_singer_null))
                        )
                    }
                } else {
                    singerListCallback(gid, BaseBean(errInfo.errorCode, String(errInfo.errorInfo.toByteArray())))
                }
            }

            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(3729, req, errorCode, message)
                singerListCallback(gid, BaseBean(errorCode, message))
            }
        }
    )
}

/**
 * Fetches the source-music entries for song gid and leaves out the entry whose id equals albumId,
 * so the caller receives only entries other than the album it already has.
 */
fun getSourceMusicListBySongId(
    retryCount: Int,
    gid: Long,
    albumId: Long,
    albumListCallback: (Long, BaseBean<List<FindMusic.SourceMusicInfo>>) -> Unit
) {
    val req = FindMusic.SongSingerReq.newBuilder().setGid(gid).build()

    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            ApplicationUtils.getContext(),
            req.toByteString(),
            4,
            3727
        ), object :
            ResponseListener<FindMusic.SongSourceMusicRsp>(FindMusic.SongSourceMusicRsp.parser()) {
            override fun onSuccess(resp: FindMusic.SongSourceMusicRsp) {
                val errInfo = resp.errinfo
                MagicLog.net(3727, req, resp)
                val errorCode = errInfo.errorCode
                LogUtil.i(
                    "SongDetailRepository",
                    "getSourceMusicListBySongId   errorCode = " + errorCode + "  , errorMsg = " + String(errInfo.errorInfo.toByteArray()) + " "
                )
                val listList = resp.listList
                if (errInfo.errorCode == 0) {
                    if (!listList.isNullOrEmpty()) {
                        // Removes the current album from the list. For example, ids [10, 11] with
                        // albumId 10 give [11]; if every entry matches albumId, the list ends up
                        // empty.
                        val list = listList.filter { it.id != albumId }.toList()
                        // An empty list after filtering is reported the same way as an empty
                        // reply, so the caller cannot tell the two apart.
                        if (list.isNotEmpty()) {
                            albumListCallback(
                                gid,
                                BaseBean(errInfo.errorCode, String(errInfo.errorInfo.toByteArray()), list)
                            )
                        } else {
                            // Code -1 with the localized "about album null" string.
                            albumListCallback(
                                gid,
                                BaseBean(-1, PlayUtils.getString(R.string.play_about_album_null))
                            )
                            LogUtil.i(
                                "Net",
                                "reqServant = 3727 , errorCode = empty  , resp.listList = $listList  , server = 4"
                            )
                        }
                    } else {
                        // The reply had no entries at all; same code and message as the
                        // filtered-out case above.
                        albumListCallback(
                            gid, BaseBean(-1, PlayUtils.getString(R.string.play_about_album_null))
                        )
                        LogUtil.i(
                            "Net",
                            "reqServant = 3727 , errorCode = empty  , resp.listList = $listList  , server = 4"
                        )
                    }
                } else {
                    // A server error forwards the server's code and decoded message, with no data.
                    albumListCallback(gid, BaseBean(errInfo.errorCode, String(errInfo.errorInfo.toByteArray())))
                }
            }

            // The callback runs before the log call, so the failure is logged only after the
            // caller's code returns.
            override fun onFailed(errorCode: Int, message: String?) {
                albumListCallback(gid, BaseBean(errorCode, message))
                MagicLog.net(3727, req, errorCode, message)
            }
        })
}

/**
 * Fetches a page of magazine articles linked to the given tags; pageIndex and pageSize pass
 * straight to the server.
 */
fun getAboutMagazineList(
    tags: Map<Long, String>,
    pageIndex: Int,//页码 第几页
    pageSize: Int,//每页多少条
    order: Int,
    magazineListCallback: (Map<Long, String>, BaseBean<AboutMagazineList>) -> Unit
) {
    // Only the tag keys are sent, in the map's iteration order; the tag names stay local and the
    // whole map is handed back to the callback as its key.
    val req = FindMusic.app_article_tag_get_req.newBuilder().addAllList(tags.keys.toList())
        .setPageIndex(pageIndex).setPageSize(pageSize).build()

    // This request uses 5 and 4009 where the song functions use 4, and 4009 also tags the log
    // calls below.
    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            ApplicationUtils.getContext(),
            req.toByteString(),
            5,
            4009
        ),
        object :
            ResponseListener<FindMusic.app_article_tag_get_rsp>(FindMusic.app_article_tag_get_rsp.parser()) {
            override fun onSuccess(resp: FindMusic.app_article_tag_get_rsp) {
                val errInfo = resp.errinfo
                MagicLog.net(4009, req, resp)
                LogUtil.i(
                    "SongDetailRepository",
                    "getSongListBySingerId   errorMessage  ---> " + MagicUtil.convertText(errInfo.errorInfo)
                )
                val listList = resp.listList
                if (errInfo.errorCode == 0) {
                    if (!listList.isNullOrEmpty()) {
                        // The whole list is wrapped together with the caller's order value, which
                        // the server never sees.
                        val aboutMagazineList = AboutMagazineList(listList, order)
                        magazineListCallback(
                            tags, BaseBean(
                                errInfo.errorCode, String(errInfo.errorInfo.toByteArray()),
                                aboutMagazineList
                            )
                        )
                    } else {
                        // A successful reply with no articles becomes code -1 with the localized
                        // "magazine list null" string.
                        magazineListCallback(
                            tags,
                            BaseBean(-1, PlayUtils.getString(R.string.play_magazine_list_null))
                        )
                        LogUtil.i(
                            "Net",
                            "reqServant = 4009 , errorCode = empty  , resp.listList = $listList   , req = $req, server = 5"
                        )
                    }
                } else {
                    // A server error forwards the server's code and decoded message, with no data.
                    magazineListCallback(
                        tags,
                        BaseBean(errInfo.errorCode, String(errInfo.errorInfo.toByteArray()))
                    )
                }
            }

            override fun onFailed(errorCode: Int, message: String?) {
                // The callback runs before logging, as in getSourceMusicListBySongId.
                magazineListCallback(tags, BaseBean(errorCode, message))
                MagicLog.net(4009, req, errorCode, message)
            }
        }
    )
}

/**
 * 获取歌曲播放真实URL
 */
fun getSongLink(gid: Long, songLinkCallback: (Long, BaseBean<FindMusic.SongLinkInfo?>) -> Unit) {
    // Builds a link request for song gid; the fixed values 1 and 0 are the only other fields set.
    val builder = FindMusic.SongLinkGetReq.newBuilder()
    // 音频ID：gid
    builder.gid = gid
    // 固定参数：channel、audioType
    builder.channel = 1
    builder.audioType = 0
    val songLinkGetReq = builder.build()
    // Uses a raw SocketListener rather than ResponseListener, so this function must unwrap and
    // parse the reply bytes itself.
    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            ApplicationUtils.getContext(),
            songLinkGetReq.toByteString(),
            4,
            3715
        ), object : SocketListener {
            override fun onSuccess(result: ByteArray) {
                try {
                    // The reply is a Magic.MsgBody envelope; its body field holds the serialized
                    // SongLinkGetRsp.
                    val msgBody: Magic.MsgBody = Magic.MsgBody.parseFrom(result)
                    val songLinkGetRsp = FindMusic.SongLinkGetRsp.parseFrom(msgBody.body)
                    val reqErrorCode = songLinkGetRsp.errinfo.errorCode
                    LogUtil.i(
                        "Net",
                        "reqServant = 3715 , errorCode = " + reqErrorCode + "  , errorMsg = " + String(
                            songLinkGetRsp.errinfo.errorInfo.toByteArray()
                        ) + "  , server = 4"
                    )
                    // Success needs a zero error code and a data field.
                    if (songLinkGetRsp.errinfo.errorCode == 0 && null != songLinkGetRsp.data) {
                        // The callback key is the gid taken from the reply's data, not the gid
                        // passed in; code 0 and the fixed text "success" replace the server's
                        // message.
                        songLinkCallback(
                            songLinkGetRsp.data.gid, BaseBean(
                                0,
                                "success",
                                songLinkGetRsp.data
                            )
                        )
                    } else {
                        LogUtil.d("---服务器获取播放地址异常getFindMusicRealUrl")
                        LogUtil.i(
                            "Net",
                            "reqServant = 3715 , errorCode = empty  , resp.data = " + songLinkGetRsp.data + "  , server = 4"
                        )
                        // The server's own error code is not forwarded. For example, a reply with
                        // errorCode 7 reaches the caller as -1 with "getFindMusicRealUrl empty".
                        songLinkCallback(gid, BaseBean(-1, "getFindMusicRealUrl empty"))
                    }
                } catch (e: InvalidProtocolBufferException) {
                    e.printStackTrace()
                    LogUtil.d("---服务器获取播放地址异常getFindMusicRealUrl")
                    LogUtil.i(
                        "Net",
                        "reqServant = 3715 , errorCode = Exception  , errorMsg = " + Log.getStackTraceString(
                            e
                        ) + "  , server = 4"
                    )
                    songLinkCallback(gid, BaseBean(-2, e.message))
                }
            }

            // Transport failure also uses code -2, so a caller cannot tell a parse error from a
            // transport failure by code alone; only the message differs.
            override fun onFailed(message: String) {
                LogUtil.d("---服务器获取播放地址异常getFindMusicRealUrl")
                songLinkCallback(gid, BaseBean(-2, message))
                LogUtil.i(
                    "Net",
                    "reqServant = 3715 , errorCode = onFailed  , errorMsg = $message  , server = 4"
                )
            }
        }
    )
}



/**
 * 获取电台推荐
 */
fun getMusicstationList(id: Long, type: Int, callback: (Long, BaseBean<MainFindMusic.AppMusicChannelInfoRsp>) -> Unit) {
    // Sends both the id and the type value; only id is handed back to the callback as its key.
    val req = MainFindMusic.AppMusicChannelInfoReq.newBuilder().setId(id).setType(type).build()
    MagicNet.getInstance().callDataMain(
        MagicUtil.getRequestMapEnc(
            ApplicationUtils.getContext(),
            req.toByteString(),
            4,
            3749
        ), object :
            ResponseListener<MainFindMusic.AppMusicChannelInfoRsp>(MainFindMusic.AppMusicChannelInfoRsp.parser()) {
            // The whole response is forwarded whatever its error code, and its message comes from
            // errorMessage, not errorInfo, so callers must check the code before using the data.
            override fun onSuccess(rsp: MainFindMusic.AppMusicChannelInfoRsp) {
                val errinfo = rsp.errinfo
                MagicLog.net(3749, req, rsp)
                callback.invoke(
                    id, BaseBean(
                        errinfo.errorCode, String(errinfo.errorMessage.toByteArray()), rsp
                    )
                )
            }

            // Transport failure: message is non-null here, and the BaseBean carries no data.
            override fun onFailed(errorCode: Int, message: String) {
                MagicLog.net(3749, req, errorCode, message)
                callback.invoke(
                    id, BaseBean(
                        errorCode, message
                    )
                )
            }
        }
    )
}

/*
 * Prepares what a share screen needs: it registers a playable address for the shared item with the
 * server, builds per-platform title and description text from the share link's path, checks that
 * the target app is installed, and reports a share to the server. uploadUrl starts an asynchronous
 * chain. It tries a locally cached address first. Otherwise it asks the server for play info,
 * resolves a real address through GotPlayUrlUtil, and uploads it with uploadRealUrl. Each outcome
 * the chain handles is reported by posting a Boolean to uploadUrlLiveDate, and true also covers
 * cases where no upload is needed.
 */
package com.lorsarex.module.share

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.support.v4.util.Pair
import android.text.TextUtils
import com.google.protobuf.InvalidProtocolBufferException
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.entity.ShareEntity
import com.melnetor.radioplayer.baselibrary.helper.ShareNetWorkHelper
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GotPlayUrlUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.database.music.MusicDaoManager
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import main.player.BroadRadio
import main.player.FindRadio
import main.player.Magic
import main.player.User

/**
 * The only state is the LiveData below, so the public methods can be called independently of each
 * other.
 */
class ShareViewModel : ViewModel() {
    /**
     * Filled with postValue from pool and network callbacks, so observers receive it on the main
     * thread. True means the address was uploaded or no upload was required. False means a
     * request, a parse or an address lookup failed.
     */
    val uploadUrlLiveDate = MutableLiveData<Boolean>()

    fun uploadUrl(shareEntity: ShareEntity) {
        // A zero id leaves nothing to register, so the share proceeds at once with true.
        if (shareEntity.songId == 0L) {
            uploadUrlLiveDate.postValue(true)
            return
        }
        // Items whose songType is "0" likewise skip registration and succeed immediately.
        if (TextUtils.equals(0.toString(), shareEntity.songType)) {
            uploadUrlLiveDate.postValue(true)
            return
        }
        // Only items whose platformId is empty or "1" continue; any other platform skips the
        // upload and posts true.
        if (!TextUtils.isEmpty(shareEntity.platformId) && "1" != shareEntity.platformId) {
            uploadUrlLiveDate.postValue(true)
            return
        }

        // getRealUrl reads the database, so the lookup and everything after it runs on a pool
        // thread instead of the caller's thread.
        ThreadPoolManager.executeThread(Runnable {
            // This is null when there is no cached row, or when the row is older than three days.
            val URL = getRealUrl(shareEntity.songId)
            LogUtil.i("ShareActivity", "uploadUrl getRealUrl URL = $URL")
            // On a cache miss, songType "1" resolves through broadcast play info, and anything
            // else resolves through podcast program play info.
            if (TextUtils.isEmpty(URL)) {
                if (TextUtils.equals(1.toString(), shareEntity.songType)) {
                    getBroadRadioRealUrl(shareEntity.songId!!)
                } else {
                    getAnchorRealUrl(shareEntity.songId!!)
                }
            } else {
                // On a cache hit, the cached address is uploaded directly. It is tagged with audio
                // type 2 for songType "1" and 6 otherwise, the same tags that the lookup paths
                // below use.
                if (TextUtils.equals(1.toString(), shareEntity.songType)) {
                    uploadRealUrl(shareEntity.songId!!, URL!!, 2)
                } else {
                    uploadRealUrl(shareEntity.songId, URL!!, 6)
                }
            }
        })
    }

    /**
     * Requests the podcast program's play info with the program id and the current user id. The
     * request is packed into an encrypted request map with the values 3 and 2039, which the log
     * lines label server and servant.
     */
    private fun getAnchorRealUrl(id: Long) {
        val req = FindRadio.AppGetPodcastProgramPlayInfoReq.newBuilder()
                .setId(id)
                .setUserId(UserInfoManager.getUserId())
                .build()
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(
                        ApplicationUtils.getContext(),
                        req.toByteString(),
                        3,
                        2039
                ),
                object : SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        try {
                            // The reply is an envelope whose body holds the protobuf response; a
                            // malformed envelope or body lands in the catch below and posts false.
                            val msgBody = Magic.MsgBody.parseFrom(result)
                            val AppGetPodcastProgramPlayInfoRspNew = FindRadio.AppGetPodcastProgramPlayInfoRspNew.parseFrom(msgBody.body)

                            LogUtil.i("Net",
                                "reqServant = 2039 , errorCode = ${AppGetPodcastProgramPlayInfoRspNew.errinfo.errorCode}  , errorMsg = ${AppGetPodcastProgramPlayInfoRspNew.errinfo.toByteArray().toString(
                                    charset("UTF-8")
                                )}, req = $req , server = 3")

                            // Error code 0 means success. With platformId 1, the real address
                            // still has to be resolved from the podcast and program source values.
                            // Any other platform needs no upload and posts true.
                            if (AppGetPodcastProgramPlayInfoRspNew.errinfo.errorCode == 0) {
                                if (AppGetPodcastProgramPlayInfoRspNew.program.platformId == 1)
                                    getQTAnchorRealUrl(
                                        AppGetPodcastProgramPlayInfoRspNew.podcast.source.toString(),
                                        AppGetPodcastProgramPlayInfoRspNew.program.source.toString(),
                                        id
                                    )
                                else
                                    uploadUrlLiveDate.postValue(true)
                            } else {
                                // Any non-zero server error code ends the chain as a failure.
                                uploadUrlLiveDate.postValue(false)
                            }
                        } catch (e: InvalidProtocolBufferException) {
                            e.printStackTrace()
                            uploadUrlLiveDate.postValue(false)
                            LogUtil.e("Net",
                                "reqServant = 2039 , errorCode = InvalidProtocolBufferException  , errorMsg = ${e.message}, req = $req , server = 3")
                        }

                    }

                    // Transport failures also end the chain with false; the message is only
                    // logged.
                    override fun onFailed(msg: String) {
                        uploadUrlLiveDate.postValue(false)
                        LogUtil.i("Net",
                            "reqServant = 2039 , errorCode = onFailed  , errorMsg = $msg, req = $req , server = 3")
                    }

                })
    }

    /**
     * Follows the same pattern as getAnchorRealUrl, for a broadcast station. The request carries
     * only the id, and the map uses the values 3 and 2033. The status is read from errInfo, and
     * platformId is read from the response itself rather than from a nested program.
     */
    private fun getBroadRadioRealUrl(id: Long) {
        val req = FindRadio.AppGetBroadcastPlayInfoReq.newBuilder().setId(id).build()
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(
                        ApplicationUtils.getContext(),
                        req.toByteString(),
                        3,
                        2033
                ),
                object : SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        try {
                            val msgBody = Magic.MsgBody.parseFrom(result)
                            val AppGetBroadcastPlayInfoRsp = FindRadio.AppGetBroadcastPlayInfoRsp.parseFrom(msgBody.body)
                            LogUtil.i("Net",
                                "reqServant = 2033 , errorCode = ${AppGetBroadcastPlayInfoRsp.errInfo.errorCode}  , errorMsg = ${AppGetBroadcastPlayInfoRsp.errInfo.toByteArray().toString(
                                    charset("UTF-8")
                                )}, req = $req , server = 3")
                            if (AppGetBroadcastPlayInfoRsp.errInfo.errorCode == 0) {
                                // Only platformId 1 needs its address resolved; the response's
                                // sourceId is what the lookup takes.
                                if (AppGetBroadcastPlayInfoRsp.platformId == 1) {
                                    getQTRadioRealUrl(
                                        AppGetBroadcastPlayInfoRsp.sourceId,
                                        id
                                    )
                                } else {
                                    uploadUrlLiveDate.postValue(true)
                                }
                            } else {
                                uploadUrlLiveDate.postValue(false)
                            }
                        } catch (e: InvalidProtocolBufferException) {
                            e.printStackTrace()
                            uploadUrlLiveDate.postValue(false)
                            LogUtil.e("Net",
                                "reqServant = 2033 , errorCode = InvalidProtocolBufferException  , errorMsg = ${e.message}, req = $req , server = 3")
                        }

                    }

                    override fun onFailed(msg: String) {
                        LogUtil.i("Net",
                            "reqServant = 2033 , errorCode = onFailed  , errorMsg = $msg, req = $req , server = 3")
                        uploadUrlLiveDate.postValue(false)
                    }

                })
    }

    /**
     * Resolves a station's address through GotPlayUrlUtil. The item id passes through the lookup
     * and comes back in the callback, and the sourceId arrives here as radioId and is sent as a
     * string.
     */
    private fun getQTRadioRealUrl(
        radioId: Long,
        id: Long
    ) {
        GotPlayUrlUtil.getInstance().getQTRadioUrl(id, radioId.toString(), object : GotPlayUrlUtil.GetQTRadioUrlListener {
            override fun success(id: Long, radioUrl: String?) {
                LogUtil.i("ShareActivity", "getQTRadioRealUrl:$radioUrl")
                if (!TextUtils.isEmpty(radioUrl) && radioUrl!!.startsWith("http"))
                    // The id returned by the callback is uploaded, tagged 2 like the cached
                    // broadcast path in uploadUrl.
                    uploadRealUrl(id, radioUrl, 2)
                else
                    uploadUrlLiveDate.postValue(false)
            }

        })
    }

    /**
     * Resolves a program's address from the album and program source values. The result arrives
     * through a listener on the GotPlayUrlUtil instance, so the listener is registered before
     * getQTPlayUrl starts the lookup.
     */
    private fun getQTAnchorRealUrl(
        albumId: String,
        programId: String,
        id: Long
    ) {
        GotPlayUrlUtil.getInstance().setGetPlayUrlListener(object : GotPlayUrlUtil.GetPlayUrlListener {
            override fun success(musicUrl: String?) {
                LogUtil.i("ShareActivity", "getQTAnchorRealUrl:$musicUrl")
                // The same "http" prefix rule applies here. An accepted address is both cached and
                // uploaded.
                if (!TextUtils.isEmpty(musicUrl) && musicUrl!!.startsWith("http")) {
                    // The cache write runs on its own pool thread, so the upload does not wait for
                    // it. It uses the same id string key that getRealUrl reads, so later uploadUrl
                    // calls for this item can reuse the address for three days.
                    ThreadPoolManager.executeThread(Runnable {
                        MusicDaoManager.getInstance().insertOrReplaceMusicRealUrl(id.toString(), musicUrl)
                    })
                    uploadRealUrl(id, musicUrl, 6)
                } else {
                    uploadUrlLiveDate.postValue(false)
                }
            }
        })
        GotPlayUrlUtil.getInstance().getQTPlayUrl(albumId, programId)
    }

    /**
     * Wraps one address in a single AudioUrl record inside a one-element list. The helper's
     * Boolean result is forwarded unchanged to uploadUrlLiveDate, so this call always decides the
     * chain's final value when it is reached.
     */
    internal fun uploadRealUrl(id: Long, URL: String, audioType: Int) {
        val audioUrl = BroadRadio.AudioUrl.newBuilder()
                .setAudioId(id)
                .setShareUrl(URL)
                .setAudioType(audioType)
                .build()
        val arrayList = ArrayList<BroadRadio.AudioUrl>()
        arrayList.add(audioUrl)
        ShareNetWorkHelper.getInstance().uploadRealUrl(
                arrayList
        ) { aBoolean -> uploadUrlLiveDate.postValue(aBoolean) }
    }

    /**
     * Looks up the cached address under the id's decimal string. An entry stays fresh for
     * 1000*60*60*24*3 = 259,200,000 ms, which is three days and still fits in an Int. If
     * updateTime was 259,200,001 ms ago, the method returns null and the caller fetches the
     * address again.
     */
    private fun getRealUrl(songId: Long): String? {
        val musicRealUrlBean =
            MusicDaoManager.getInstance().getMusicRealUrl(songId.toString())
        return if (musicRealUrlBean != null) {
            if (System.currentTimeMillis() - musicRealUrlBean.updateTime > 1000 * 60 * 60 * 24 * 3) {
                return null
            } else
                musicRealUrlBean.url
        } else
            null
    }

    /**
     * Asks the share SDK whether the target app is installed. When it is not, a toast names the
     * app to install, and both entries of each app family share one message. Any other platform is
     * named by its enum string, and the method returns false.
     */
    fun isInstall(activity: ShareActivity, type: SHARE_MEDIA): Boolean {
        val umShareAPI = UMShareAPI.get(activity)
        val isInstall = umShareAPI.isInstall(activity, type)
        if (!isInstall) {
            when (type) {
                SHARE_MEDIA.WEIXIN -> ToastUtil.showToast("请安装微信app")
                SHARE_MEDIA.WEIXIN_CIRCLE -> ToastUtil.showToast("请安装微信app")
                SHARE_MEDIA.QQ -> ToastUtil.showToast("请安装QQ应用")
                SHARE_MEDIA.QZONE -> ToastUtil.showToast("请安装QQ应用")
                SHARE_MEDIA.SINA -> ToastUtil.showToast("请安装新浪微博app")
                else -> ToastUtil.showToast("请安装" + type.toString() + "应用")
            }
            return false
        }
        return true
    }

    /**
     * Returns a Pair: the first element is always the content-type label, the second is the title
     * text. The content type comes from the first path prefix of url that matches. Every branch
     * reads url with !!, so a null url throws. Some branches return early; the others fall through
     * to the shared return at the end.
     */
    fun getShareTitle(shareEntity: ShareEntity, type: SHARE_MEDIA): android.support.v4.util.Pair<String, String> {
        var typeName: String
        // This flag is true only for SINA. It picks the long form (share prefix, link and source
        // suffix) over the short form everywhere below.
        var boolean: Boolean = (type == SHARE_MEDIA.SINA)
        val share = if (boolean) "分享" else ""
        var dot = if (boolean) " " else ""
        // Built before the branches run, so for SINA a null url throws here already.
        val url = if (boolean) " ${shareEntity.url!!} (来自@OhPlay猫王妙播)" else ""

        when {
            // Daily signature: for other platforms the text is label, hyphen and title. For SINA,
            // dot becomes "-" and the branch falls through, giving "分享日签-title" followed by the
            // url suffix.
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/signature/") -> {
                typeName = "日签"
                if (!boolean) {
                    return android.support.v4.util.Pair(typeName, "$typeName-${shareEntity.title ?: ""}")
                }
                dot = "-"
            }
            // Music stations always return: the title followed by the station word, plus the url
            // suffix only for SINA.
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/music/station/") -> {
                return if (boolean) {
                    android.support.v4.util.Pair(
                        "音乐台",
                        "${shareEntity.title ?: ""}音乐台$url"
                    )
                } else
                    android.support.v4.util.Pair(
                        "音乐台",
                        "${shareEntity.title ?: ""}音乐台"
                    )
            }
            // Song sheets and albums only set the label and fall through. For SINA this yields
            // "分享歌单 title" plus the url suffix. Elsewhere share, dot and url are empty, so the
            // text is just the title.
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/music/songsheet/") -> {
                typeName = "歌单"
            }
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/music/album/") -> {
                typeName = "专辑"
            }
            // Musicians, anchors, singles, programs and broadcast stations return a fixed
            // "分享…：title" form for other platforms. For SINA they fall through to the shared long
            // form.
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/artist/musician/") -> {
                typeName = "音乐人"
                if (!boolean) {
                    return android.support.v4.util.Pair(
                        typeName,
                        "分享音乐人：${shareEntity.title ?: ""}"
                    )
                }
            }
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/artist/anchor/") -> {
                typeName = "主播"
                if (!boolean) {
                    return android.support.v4.util.Pair(
                        typeName,
                        "分享主播：${shareEntity.title ?: ""}"
                    )
                }
            }
            // Tags always return: SINA gets a sentence with the link, and other platforms get the
            // title between # marks.
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/music/tag/") -> {
                typeName = "标签"
                if (boolean) {
                    return android.support.v4.util.Pair(
                        typeName,
                        "分享 喜欢 ${shareEntity.title ?: ""} 的人都在听$url"
                    )
                }
                return android.support.v4.util.Pair(
                    typeName,
                    "#${shareEntity.title ?: ""}#"
                )
            }
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/music/single/") -> {
                typeName = "单曲"
                if (!boolean) {
                    return android.support.v4.util.Pair(
                        typeName,
                        "分享歌曲：${shareEntity.title ?: ""}"
                    )
                }
            }
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/anchor/radio/") -> {
                typeName = "节目"
                if (!boolean) {
                    return android.support.v4.util.Pair(
                        typeName,
                        "分享节目：${shareEntity.title ?: ""}"
                    )
                }
            }
            // Articles return early only for SINA. Other platforms fall through, where every piece
            // but the title is empty, so the text is the bare title.
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/magazine/") -> {
                typeName = "文章"
                if (boolean) {
                    return android.support.v4.util.Pair(
                        typeName,
                        "${share}文章 《${shareEntity.title ?: ""}》$url"
                    )
                }
            }
            // Daily recommendations are built from the user name, not the title. For other
            // platforms, the text is just the label.
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/recommend/everyday/") -> {
                typeName = "每日推荐"
                if (boolean) {
                    return android.support.v4.util.Pair(
                        typeName,
                        "分享 ${UserInfoManager.getUserName()} 都在OhPlay上听什么$url"
                    )
                }
                return android.support.v4.util.Pair(
                    typeName,
                    "$typeName"
                )
            }
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/broadcast/radio/") -> {
                typeName = "电台"
                if (!boolean) {
                    return android.support.v4.util.Pair(
                        typeName,
                        "分享电台：${shareEntity.title ?: ""}"
                    )
                }
            }
            // Selected stations always return. For other platforms share and url are empty, so the
            // text is "title-猫王精选电台".
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/selected/radio/") -> {
                typeName = "猫王精选电台"
                if (boolean) {
                    return android.support.v4.util.Pair(
                        typeName,
                        "$share $typeName-${shareEntity.title ?: ""}$url"
                    )
                }
                return android.support.v4.util.Pair(
                    typeName,
                    "$share${shareEntity.title ?: ""}-$typeName$url"
                )
            }
            else -> {
                // Any unmatched link returns with the label "H5". For SINA the text reads "分享内容",
                // a space, the title and the url suffix. Other platforms get just the title.
                typeName = "H5"
                // Generic pages label the content as "内容" rather than the type name
                return android.support.v4.util.Pair(
                    typeName,
                    "$share${if (boolean) "内容" else ""}$dot${shareEntity.title ?: ""}$url"
                )
            }
        }
        // The shared long form for the branches that fell through. For other platforms every part
        // except the title is empty.
        return android.support.v4.util.Pair(
            typeName,
            "$share${if (boolean) typeName else ""}$dot${shareEntity.title ?: ""}$url"
        )
    }

    /**
     * Picks a description using the same path prefixes but fewer cases. The result depends only on
     * url, title, intro and the user name. As in getShareTitle, a null url throws.
     */
    fun getShareDescribe(shareEntity: ShareEntity, type: SHARE_MEDIA): String {
        val content = when {
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/recommend/everyday/") -> {
                "想知道 ${UserInfoManager.getUserName()} 都在OhPlay上听什么吗？"
            }
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/music/station/") -> {
                "发现了一个好听的音乐台！"
            }
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/artist/musician/") -> {
                "一起听听 ${shareEntity.title ?: ""}"
            }
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/artist/anchor/") -> {
                "一起听听 ${shareEntity.title ?: ""}"
            }
            shareEntity.url!!.startsWith("https://ohplay.radio1964.net/music/tag/") -> {
                "喜欢 ${shareEntity.title ?: ""} 的人都在听"
            }
            else -> {
                // isEmpty is true for null as well as "", so the !! branch is reached only when
                // intro holds text; otherwise a fixed fallback sentence is used.
                if (TextUtils.isEmpty(shareEntity.intro))
                    "以上内容来自猫王妙播"
                else
                    shareEntity.intro!!
            }
        }

        return content
    }

    /**
     * Reports a share to the server with the user id, using the values 2 and 1609. The reply is
     * only parsed and logged, so its outcome never reaches uploadUrlLiveDate or the caller.
     */
    fun uploadShare() {
        val req = User.lottery_sign_req.newBuilder()
            .setUid(UserInfoManager.getUserId())
            .build()
        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(
                ApplicationUtils.getContext(),
                req.toByteString(),
                2,
                1609
            ),
            object : SocketListener {

                override fun onSuccess(result: ByteArray) {
                    try {
                        val msgBody = Magic.MsgBody.parseFrom(result)
                        val rsp = User.lottery_sign_rsp.parseFrom(msgBody.body)

                        LogUtil.i("Net", "reqServant = 1609 , errorCode = ${rsp.errinfo.errorCode} , errorMsg = ${MagicUtil.convertText(rsp.errinfo.errorMessage)}  req = $req  rsp = $rsp")
                    } catch (e: InvalidProtocolBufferException) {
                        e.printStackTrace()
                        LogUtil.i("Net", "reqServant = 1609 , errorCode = Exception , errorMsg = ${e.message}  req = $req")
                    }

                }

                // A failed report is only logged; nothing is retried or posted.
                override fun onFailed(msg: String) {
                    LogUtil.i("Net", "reqServant = 1609 , errorCode = onFailed , errorMsg = $msg  req = $req")
                }

            })
    }
}

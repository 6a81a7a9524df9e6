/*
 * Hosts a test screen that sets up playback, device and music services in onCreate, then wires
 * buttons to load a bundled track list, start playback, open other screens and log in. Loading
 * tracks parses a local JSON asset into MusicBean objects, caches them with Paper and hands them
 * to PlayerControlManager. Login sends a protobuf request over MagicNet and, on a zero error code,
 * stores the returned public key and the user id. The activity is the registered IPlayInfoListener
 * for player callbacks, and a MediaSession created at the end of onCreate logs media-button input
 * until it is released in onDestroy.
 */
package com.lorsarex.player.ui.activity

import android.content.Intent
import android.media.session.MediaSession
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText

import com.lorsarex.player.R
import com.lorsarex.player.utils.PlayUtils
import com.bluetooth.utils.PlayLocalVoiceUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.protobuf.ByteString
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.database.device.DeviceDBManager
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.device.DeviceManager

import io.paperdb.Paper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import main.player.Magic
import main.player.User

import player.music.jackwaiting.com.qq_music_player_sdk.managers.QQMusicApiManager

class PUMainActivity : PlayerBaseActivity(),IPlayInfoListener {


    val TAG = "PUMainActivity"

    /**
     * Both managers come from shared getManagerInstance singletons and are fetched lazily, on
     * first use in onCreate.
     */
    val playInfoManager : PlayerInfoManager by lazy{
        PlayerInfoManager.getManagerInstance()
    }

    val playControlManager : PlayerControlManager by lazy{
        PlayerControlManager.getManagerInstance()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pu_activity_pumain)
        DeviceDBManager.getInstance().initDeviceDBManager(this)
        playControlManager.initBleAndSpeechHelp()

        // Registers this activity so the player callbacks below reach it; of those, only
        // callBackCheckUrl acts on what it receives.
        playInfoManager.setIPlayInfoListener(this)
        //初始化qq音乐模块
        QQMusicApiManager.getInstance(this).bindQQMusicApiService()
        DeviceManager.getInstance().initService(5,this,true)

        findViewById<Button>(R.id.button1).setOnClickListener {
            obtMusicBeanList()
        }
        findViewById<Button>(R.id.button2).setOnClickListener{
            playControlManager.setPlay()
        }
        findViewById<Button>(R.id.button3).setOnClickListener{
            startActivity(Intent(this,PlayerActivity::class.java))
        }

        findViewById<Button>(R.id.button4).setOnClickListener {
            startActivity(Intent(this,BTTestActivity::class.java))
        }
        findViewById<Button>(R.id.loginBtn).setOnClickListener {
            // A new LoadingDialog is made on each tap, and it must be assigned before login(),
            // which shows it through the lateinit field.
            progressDialog = LoadingDialog(this)
            login()
        }

        PlayLocalVoiceUtils.getInstance(this).playConnectVoice()
        setMediaButtonEvent()
    }

    fun obtMusicBeanList() {
        // The JSON is parsed, written to the "track" book and read back on the io scheduler; only
        // playback runs on the main thread. A parse or IO error is shown as a toast,
        // and nothing plays.
        Observable.just("music.json").map {
            val musicList = PlayUtils.readLocalJson(this, it)

            // The anonymous TypeToken subclass keeps the generic List<MusicBean> type, so Gson
            // builds MusicBean items rather than generic maps.
            val type = object : TypeToken<List<MusicBean>>() {}.type
            val data = Gson().fromJson<List<MusicBean>>(musicList, type)
            Paper.book("track").write("musicBeans", data)
            // The list emitted downstream is the one read back from the book, not the freshly
            // parsed one.
            Paper.book("track").read<List<MusicBean>>("musicBeans")
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    //调用播放器控制类的播放接口
                    playControlManager.play(this, it, 0, 4, null, false, false)
                }, {
                    ToastUtil.showToast("播放失败 " + it.message)
                })

    }

    override fun callBackPlayUrl(playURL : String?, coverURL : String?) {
    }

    override fun callBackPlayStatus(playStatus : Int) {

    }

    override fun callBackPlayInfo(songName : String?, songArtist : String?) {

    }

    override fun callBackChannelNumber(channelNumber: Int, isAutoUpdateChannelNumber: Boolean) {
    }

    override fun callBackPlayProgress(nowProgress : String?, sumTime: String?) {
    }

    override fun callBackPlayResourceFromAndId(resourceFrom: String?, resourceId: String?, resourceType: Int) {
    }

    override fun callBackPlayErr(what: Int, musicBean: MusicBean?) {

    }

    override fun callBackCheckUrl(playUrl: String?, musicBean: MusicBean?) {
        // Passes the checked URL straight to the control manager as the one to play.
        playControlManager.setRealUrl(playUrl)
    }

    override fun callBackSongChange(musicBean: MusicBean?) {

    }

    override fun callBackSongAutoChange(isAutoUpdate : Boolean) {

    }
    /**
     * Only the loginBtn listener assigns this, so reading it before the first login tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: LoadingDialog

    /**
     * Sends the typed phone number and password as a login request and handles the reply
     * asynchronously; both reply paths first dismiss the dialog if it is still showing.
     */
    fun login() {
        progressDialog.show()

        val phoneNum = findViewById<EditText>(R.id.phoneNumEt).text.toString()
        val pwd = findViewById<EditText>(R.id.pwdEt).text.toString()
        // Both fields are turned into bytes with String.toByteArray, which uses UTF-8, and wrapped
        // as protobuf ByteStrings.
        val magicDATA = User.login_req.newBuilder().setType(1).setPhone(ByteString.copyFrom(phoneNum.toByteArray())).
                setVerifyInfo(ByteString.copyFrom(pwd.toByteArray())).build()

        // The request map wraps the serialized login message; the reply arrives as raw bytes in
        // onSuccess, or as a message text in onFailed.
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(magicDATA.toByteString(), 2, 1005), object : SocketListener {
            override fun onSuccess(result: ByteArray) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                try {
                    // The reply is a MsgBody envelope whose body holds the login_rsp and whose
                    // extend field holds the key text; a malformed reply throws and is reported by
                    // the catch below.
                    val magicMsg = Magic.MsgBody.parseFrom(result)
                    val loginRes = User.login_rsp.parseFrom(magicMsg.body)
                    val baseErrorInfo = loginRes.errInfo
                    MagicLog.d("---错误码：" + baseErrorInfo.errorCode)
                    MagicLog.d(MagicUtil.convertText(baseErrorInfo.errorMessage))
                    // Only error code 0 counts as success; any other code shows a failure toast
                    // and stores nothing.
                    if (baseErrorInfo.errorCode == 0) {
                        val userId = loginRes.id
                        val encryKey = MagicUtil.convertText(magicMsg.extend)
                        MagicLog.d("登录成功id:" + userId)
                        MagicLog.d("----加密公钥：" + encryKey)
                        if (!MagicUtil.isEmpty(MagicUtil.convertText(loginRes.token))) {
                            MagicLog.d("---login保存token成功")
                        }
                        //保存加密公钥
                        val pKey = MagicUtil.substringKey(encryKey)
                        // The key is saved only when substringKey yields a non-empty result, while
                        // the user id below is set in either case.
                        if (!MagicUtil.isEmpty(pKey)) {
                            MagicUtil.savePublicKey(this@PUMainActivity, pKey)
                            MagicLog.d("---login保存加密公钥成功")
                        }
                        UserInfoManager.setUserId(userId)


                    } else {
                        ToastUtil.showToast("登录失败")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.showToast("登录异常 " + e.message)
                }

            }

            override fun onFailed(message: String) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                ToastUtil.showToast("登录异常 " + message)
            }
        })
    }

    /**
     * Set in setMediaButtonEvent and cleared in onDestroy, so it is null before onCreate reaches
     * that call and after the activity is destroyed.
     */
    private var mediaSession : MediaSession?=null


    /**
     * Builds the session, installs a callback that logs what it receives, then sets the
     * media-button flag and activates the session.
     */
    private fun setMediaButtonEvent(){
        mediaSession = MediaSession(this, "com.jackwaiting.bluetoothhid")
        mediaSession?.setCallback(object :MediaSession.Callback(){
            override fun onPlay() {
                super.onPlay()
                Log.i(TAG, "onPlay")
            }

            override fun onPause() {
                super.onPause()
                Log.i(TAG, "onPause")
            }

            override fun onSkipToNext() {
                super.onSkipToNext()
                Log.i(TAG, "onSkipToNext")
            }

            override fun onSkipToPrevious() {
                Log.i(TAG, "onSkipToPrevious")
                super.onSkipToPrevious()
            }

            // Returning true without calling super marks each media-button intent as handled here,
            // so the framework's default mapping of those keys to onPlay, onPause and the skip
            // callbacks does not run; this log line is the only record of the press.
            override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                val event = mediaButtonIntent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) as KeyEvent
                Log.i(TAG, "我回调到APP了onMediaButtonEvent" + mediaButtonIntent.action+ "event = "+event)
                return true
            }

            // Custom commands from a controller go to the base class first and are then logged.
            override fun onCommand(command: String, args: Bundle?, cb: ResultReceiver?) {
                super.onCommand(command, args, cb)
                Log.i(TAG, "onCommand$command")
            }
        })
        // The session must carry this flag and be active to receive media buttons. It is
        // released in onDestroy.
        mediaSession?.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS)
        mediaSession?.isActive=true

    }

    override fun onDestroy() {
        // The session is released before super.onDestroy, so it stops taking media buttons when
        // this activity is torn down.
        mediaSession?.release()
        mediaSession = null
        super.onDestroy()
    }
}

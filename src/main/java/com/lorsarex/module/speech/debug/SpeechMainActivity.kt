/*
 * Debug entry screen that starts the speech module's services and opens its test screens. onCreate
 * first initializes the device and Bluetooth-support databases, then player control. It then asks
 * BluetoothRepository for the model list and, only inside that callback, stores the list and
 * refreshes Bluetooth devices. It registers itself as the play-info listener, binds the QQ music
 * API service and initializes DeviceManager before wiring five buttons to five activities. Of the
 * listener callbacks, only callBackCheckUrl acts, handing the checked URL to the player control
 * manager.
 */
package com.lorsarex.module.speech.debug

import android.content.Intent
import android.os.Bundle
import android.support.v4.util.Consumer
import android.view.View
import android.widget.Button
import com.lorsarex.module.speech.R
import com.lorsarex.module.speech.ui.activity.DingDangVoiceActivity
import com.lorsarex.module.speech.ui.activity.DingDangVoiceJavaActivity
import com.lorsarex.module.speech.ui.activity.SpeechBaseActivity
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener
import com.melnetor.radioplayer.database.bluetooth.BlueToothSupportDBManager
import com.melnetor.radioplayer.database.device.DeviceDBManager
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.melnetor.radioplayer.playercontrol.local.manager.QQMusicErrorsManager
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager
import com.eldavan.melnetor.device.DeviceManager
import player.music.jackwaiting.com.qq_music_player_sdk.managers.QQMusicApiManager

class SpeechMainActivity : SpeechBaseActivity(), IPlayInfoListener {


    /**
     * Both managers are resolved lazily, on first access in onCreate or in a callback.
     */
    val playInfoManager: PlayerInfoManager by lazy {
        PlayerInfoManager.getManagerInstance()
    }
    val playControlManager: PlayerControlManager by lazy {
        PlayerControlManager.getManagerInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.speech_activity_main)
        DeviceDBManager.getInstance()?.initDeviceDBManager(this)//设备
        BlueToothSupportDBManager.getInstance()?.initSupportDBManager(this)//蓝牙支持表
        //声音播放及蓝牙服务绑定
        playControlManager.initBleAndSpeechHelp()
        //1.1.获取蓝牙型号列表
        BluetoothRepository.getBlueToothModelList(Consumer {
            // This refresh runs inside the callback, after the model list is stored, so it does
            // not start before the list has arrived.
            BlueToothDeviceManager.getInstance().setBlueToothModelBeans(it)
            //1.2.刷新蓝牙设备
            BlueToothDeviceManager.getInstance().refreshBTDevice(false, true)
        })
        //1.3.注册回调监听
        playInfoManager.setIPlayInfoListener(this)
        //1.5.QQ音乐解析服务绑定
        QQMusicApiManager.getInstance(this).bindQQMusicApiService()
        //1.6.设备类型
        DeviceManager.getInstance().initService(5, this, true)
        // Called only for its effect; the returned instance is not kept.
        QQMusicErrorsManager.getInstance(this)

        this.findViewById<Button>(R.id.button1).setOnClickListener { startActivity(Intent(this@SpeechMainActivity, BTTestActivity::class.java)) }
        this.findViewById<Button>(R.id.button2).setOnClickListener { view: View -> startActivity(Intent(this@SpeechMainActivity, DingDangVoiceJavaActivity::class.java)) }
        this.findViewById<Button>(R.id.button3).setOnClickListener { view: View -> startActivity(Intent(this@SpeechMainActivity, DialogDemoActivity::class.java)) }
        this.findViewById<Button>(R.id.button4).setOnClickListener { view: View -> startActivity(Intent(this@SpeechMainActivity, SpeechTestActivity::class.java)) }
        this.findViewById<Button>(R.id.button5).setOnClickListener { view: View -> startActivity(Intent(this@SpeechMainActivity, DingDangVoiceActivity::class.java)) }
    }


    override fun callBackPlayInfo(songName: String?, songArtist: String?) {

    }

    override fun callBackSongChange(musicBean: MusicBean?) {

    }

    override fun callBackPlayStatus(playStatus: Int) {

    }

    override fun callBackPlayProgress(nowProgress: String?, sumTime: String?) {

    }

    override fun callBackPlayResourceFromAndId(resourceFrom: String?, resourceId: String?, resourceType: Int) {

    }

    override fun callBackPlayUrl(playURL: String?, coverURL: String?) {

    }

    /**
     * Forwards playUrl, which may be null, unchanged to setRealUrl; musicBean is not used.
     */
    override fun callBackCheckUrl(playUrl: String?, musicBean: MusicBean?) {
        playControlManager.setRealUrl(playUrl)
    }

    override fun callBackChannelNumber(channelNumber: Int, isAutoUpdateChannelNumber: Boolean) {

    }

    override fun callBackSongAutoChange(isAutoUpdate: Boolean) {

    }

    override fun callBackPlayErr(what: Int, musicBean: MusicBean?) {

    }
}

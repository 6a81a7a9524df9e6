/*
 * Test screen whose buttons play a typed URL, open routed device and player screens, trigger a
 * heart-rate measurement and walk a two-level catalog. Button3 fetches scenes; indexSb picks one
 * and shows its name. Button4 fetches the selected scene's list into albumList, musicIndexSb picks
 * an entry, and button6 requests the list under that entry, replacing albumList. Each fetch
 * callback stores its result, then sets the matching seek bar's max through runOnUiThread.
 */
package com.lorsarex.usercenter.ui.activity

import android.os.Bundle
import android.support.v4.util.Consumer
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.melnetor.radioplayer.baselibrary.repository.obtPlayListByScenne
import com.melnetor.radioplayer.baselibrary.repository.obtWatchPlayScene
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerControlManager

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.crp.CRPBleServer

import main.player.Watches

class UCTestActivity : AppCompatActivity() {
    /**
     * Filled by button3's fetch; indexSb's progress indexes into it.
     */
    var sceneList: List<Watches.scene_model>? = null
    /**
     * Set by button4 and reused by button6, so follow-up requests stay in the selected scene.
     */
    var sceneId: Long = 0
    /**
     * Overwritten by both button4 and button6 results.
     */
    var albumList: List<Watches.scene_model_podcast_relation>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.uc_activity_uctest)
        // The URL text is read at click time, not when the screen is created.
        findViewById<Button>(R.id.button0).setOnClickListener {
            val playUrlEt = findViewById<EditText>(R.id.playUrlET)
            val playURL = playUrlEt.text.toString()
            playUrl(playURL)
        }
        findViewById<Button>(R.id.button1).setOnClickListener {
            RouteUtils.getUtilInstance().goActivity("/device/DeviceEQSettingAty")
        }
        findViewById<Button>(R.id.button2).setOnClickListener {
            CRPBleServer.getInstance().startSilentMeasureOnceHeartRate()
        }
        findViewById<SeekBar>(R.id.indexSb).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Skipped until scenes are loaded; after that, max is size minus one, so progress
                // stays a valid index.
                sceneList?.apply {
                    if (sceneList!!.size > 0) {
                        findViewById<TextView>(R.id.sceneName).text =
                                sceneList!![progress].name

                    }
                }

            }
        })
        findViewById<Button>(R.id.button3).setOnClickListener {
            // The list is stored in the callback, but the seek bar is changed only inside
            // runOnUiThread, since views must be touched on the UI thread.
            obtWatchPlayScene(Consumer {
                run {
                    sceneList = it.data
                    runOnUiThread {
                        if (sceneList != null && sceneList!!.size > 0) {
                            // For 5 scenes max becomes 4, so progress 0 to 4 reaches every scene.
                            findViewById<SeekBar>(R.id.indexSb).max=sceneList!!.size-1
                        }
                    }
                }
            })
        }
        findViewById<Button>(R.id.button4).setOnClickListener {
            // Does nothing until a non-empty scene list has been fetched.
            sceneList?.takeIf { it.isNotEmpty() }?.apply {
                var progress = findViewById<SeekBar>(R.id.indexSb).progress
                // A progress left over from a longer list falls back to the first scene.
                if (progress >= sceneList!!.size) {
                    progress = 0
                }
                val id = sceneList!![progress].id
                sceneId=id
                // Same request as button6 but with 0L where button6 passes the selected entry's
                // id.
                obtPlayListByScenne(id,0L,1,50, Consumer {
                    run {
                        albumList = it.data
                        runOnUiThread {
                            if (albumList != null) {
                                findViewById<SeekBar>(R.id.musicIndexSb).max=albumList!!.size-1
                            }
                        }
                    }
                })
            }
        }
        findViewById<SeekBar>(R.id.musicIndexSb).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Same rule as the scene bar, applied to whichever list albumList currently holds.
                albumList?.apply {
                    if (albumList!!.size > 0) {
                        findViewById<TextView>(R.id.musicName).text =
                                albumList!![progress].name

                    }
                }

            }
        })

        findViewById<Button>(R.id.button6).setOnClickListener {
            albumList?.takeIf { it.isNotEmpty() }?.apply {
                var progress = findViewById<SeekBar>(R.id.musicIndexSb).progress
                if (progress >= albumList!!.size) {
                    progress = 0
                }
                val id = albumList!![progress].id
                // Pairs the stored sceneId with the chosen entry's id; the result replaces
                // albumList, so musicIndexSb then walks the new list.
                obtPlayListByScenne(sceneId,id,1,50, Consumer {
                    run {
                        albumList = it.data
                        runOnUiThread {
                            if (albumList != null) {
                                findViewById<SeekBar>(R.id.musicIndexSb).max=albumList!!.size-1
                            }
                        }
                    }
                })
            }
        }

        findViewById<Button>(R.id.button5).setOnClickListener {
            RouteUtils.getUtilInstance().goActivity("/device/WatchHomeActivity")
        }
    }

    /**
     * Wraps the URL in a single MusicBean that uses it as id, URL and name, starts playback of
     * index 0 of that one-item list, then routes to the player screen.
     */
    fun playUrl(playURL: String) {
        val songInfo = MusicBean()
        songInfo.songInfoID = playURL
        songInfo.songUidFlag = "12"
        songInfo.songFlag = "12" + "_" + playURL
        songInfo.songUrl = playURL
        songInfo.songFrom = "15"
        songInfo.songType = 0.toString()
        songInfo.songName = playURL
        val songList = arrayListOf(songInfo)
        PlayerControlManager.getManagerInstance().play(songList, 0, 12, false)
        RouteUtils.getUtilInstance().goActivity("/play/PlayerActivity")

    }
}

/*
 * Routes voice audio and recording state from a Bluetooth device to a single VoiceStateListener,
 * choosing the source by the BtDeviceMode given to initSpeech. SHANJING mode takes audio and state
 * from shanjingSpeech through onSpeexCallback, while JL, LX and EAR_PHONE modes receive raw SPP
 * bytes through sppListener. JL packets, and LX packets that are not audio frames, are parsed as
 * TLV commands whose voice payloads feed a lazily created SpeexHandler. LX 43-byte frames go to
 * the Opus decoder, and EAR_PHONE packets only signal a key-press start or stop. initSpeech must
 * run first, since it sets the mode, context and proxy that every callback reads.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice

import android.content.Context
import android.util.Log

import com.lorsarex.logger.LogManager
import com.zenvaria.opus.lib.listener.OpusDecodeListener
import com.zenvaria.opus.lib.utils.LXOpusCodec
import com.soltelor.otacore.interfaces.IAiAudioCallback

import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager
import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.MVOTAAIManagerImpl
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.constant.BtDeviceMode
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.model.BaseError
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.model.TLVCmdBase
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.model.VoiceDataCmd
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.tool.ITLVCommandCallback
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.tool.SpeexHandler
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.tool.VoiceManager
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.util.CommodParseManager
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.listener.VoiceStateListener

object SpeechManager {

    /**
     * Created on the first SHANJING init and reused afterwards; switching to another mode only
     * removes its listener and keeps the instance.
     */
    var shanjingSpeech: MVOTAAIManagerImpl? = null

    private lateinit var mVoiceManager: VoiceManager
    val TAG = "SpeechManager"

    private var mContext: Context? = null

    /**
     * Defaults to NONE; sppListener reads it on every packet to pick the parser.
     */
    private var speackMode = BtDeviceMode.NONE

    private var bluetoothDeviceManagerProxy: BluetoothDeviceManagerProxy? = null

    private var voiceStateListener: VoiceStateListener? = null

    /**
     * 状态监听器
     */
    fun setVoiceStateListener(voiceStateListener: VoiceStateListener) {
        this.voiceStateListener = voiceStateListener
    }

    /**
     * Selects the audio source; only SHANJING uses the shanjingSpeech path, NONE listens on
     * neither, and every other mode listens on SPP data instead.
     */
    fun initSpeech(speackMode: BtDeviceMode, context: Context) {
        LogManager.e(
            TAG,
            "initSpeech " + speackMode
        )
        this.speackMode = speackMode
        mContext = context.applicationContext
        // The !! throws if BluetoothDeviceManagerProxy.instance is still null, so the proxy must
        // exist before initSpeech is called.
        bluetoothDeviceManagerProxy = BluetoothDeviceManagerProxy.instance!!
        if (speackMode == BtDeviceMode.SHANJING) {
            // Resetting lastState to -1 means the first state 0 after switching is reported as an
            // end: 0 differs from -1, so onSpeexState(2) fires.
            lastState = -1
            // SPP data stops being parsed here, so audio reaches the listener only through
            // onSpeexCallback.
            bluetoothDeviceManagerProxy?.unregisterOnSppDataReceiveListener(sppListener)
            if (shanjingSpeech == null) {
                shanjingSpeech = MVOTAAIManagerImpl.getInstance(mContext)
            }
            // The listener is added before startSpeech.
            shanjingSpeech?.addListener()
            shanjingSpeech?.startSpeech(onSpeexCallback)
        } else {
            // This does nothing if shanjingSpeech was never created.
            shanjingSpeech?.removeListener()
            if (speackMode == BtDeviceMode.NONE) {
                bluetoothDeviceManagerProxy?.unregisterOnSppDataReceiveListener(sppListener)
            } else {
                bluetoothDeviceManagerProxy?.registerOnSppDataReceiveListener(sppListener)
            }

            // Each non-SHANJING init replaces the codec's decode listener; the decoded output of
            // LX frames is delivered here.
            LXOpusCodec.getInstance()
                .setOpusDecodeLinstener(object : OpusDecodeListener {
                    override fun opusDecodeFinish(opusDecode: ByteArray) {
                        if (speackMode != BtDeviceMode.SHANJING) {
                            voiceStateListener?.onStream(opusDecode)
                        }
                    }

                })
        }
    }

    /** 包头. */
    private val head = byteArrayOf(0xFF.toByte(), 0xFF.toByte())

    /** 用来存放2个byte判断是否匹配包头的变量. */
    private val temp = ByteArray(2)


    /**
     * Holds the previous SHANJING state. Repeated 0s are collapsed, so the sequence 1, 0, 0 yields
     * onSpeexState(1) and then a single onSpeexState(2).
     */
    var lastState = -1

    private val onSpeexCallback: IAiAudioCallback = object : IAiAudioCallback {
        override fun onAsrError(error: com.soltelor.otacore.base.BaseError) {
            LogManager.e(
                TAG,
                "speech onSpeexCallback error = " + error
            )
        }

        // State 1 fires both ready and state 1, and state 0 fires state 2 only on a transition;
        // any other value just updates lastState.
        override fun onSpeexState(state: Int): Byte {
            LogManager.w(
                TAG,
                "speech onSpeexState state = " + state
            )
            if (state == 1) {
                voiceStateListener?.onSpeexReady(BtDeviceMode.SHANJING)
                voiceStateListener?.onSpeexState(1, BtDeviceMode.SHANJING)
            } else if (state == 0) {
                if (lastState != 0) {
                    voiceStateListener?.onSpeexState(2, BtDeviceMode.SHANJING)
                }
            }
            lastState = state
            return 0
        }

        override fun onStream(data: ByteArray?) {
            Log.e(
                TAG,
                "speech onStream SIZE = " + data?.size
            )
            // A null buffer is logged and dropped.
            if (data != null) {
                voiceStateListener?.onStream(data)
            }
        }
    }

    /**
     * Dispatches each SPP packet by the current speackMode.
     */
    private val sppListener: BluetoothDeviceManager.OnSppDataReceiveListener =
        object : BluetoothDeviceManager.OnSppDataReceiveListener {
            override fun onReceive(bs: ByteArray) {
                when (speackMode) {
                    BtDeviceMode.JL -> {
                        CommodParseManager.parseVoiceCmd(bs, mITLVCommandCallback)
                    }
                    BtDeviceMode.LX -> {
                        // A packet counts as LX audio only if it has at least 43 bytes and starts
                        // with FF FF; anything else is parsed as a TLV command. For example, an
                        // 86-byte packet yields frames at offsets 0 and 43, while a 100-byte
                        // packet yields the same two frames and drops its last 14 bytes.
                        if (bs.size >= 43 && bs[0] == 0xff.toByte() && bs[1] == 0xff.toByte()) {
                            var index = 0
                            // 只处理完整的43字节帧
                            while (index + 43 <= bs.size) {
                                // The two bytes at the current frame start are copied into the
                                // shared temp buffer for the header check.
                                System.arraycopy(bs, index, temp, 0, temp.size)
                                // 如果包头不匹配，就直接跳过所有校验。
                                if (!java.util.Arrays.equals(temp, head)) {
                                    // The first frame without a header ends the loop, and the
                                    // remaining bytes are discarded instead of being parsed as
                                    // commands.
                                    break
                                }
                                // Each whole frame is copied out and decoded; the result arrives
                                // through the listener set in initSpeech.
                                var tempBytes = ByteArray(43)
                                System.arraycopy(bs, index, tempBytes, 0, 43)
                                LXOpusCodec.getInstance().opusDecoder(tempBytes)
                                index += 43
                            }
                        } else {
                            CommodParseManager.parseVoiceCmd(bs, mITLVCommandCallback)
                        }
                    }
                    BtDeviceMode.EAR_PHONE -> {
                        // Packets shorter than 10 bytes are ignored. Bytes 8 and 9 equal to 06 08
                        // signal ready, 06 04 signals state 2, and other pairs are ignored.
                        if (bs.size >= 10) {
                            if (bs[8].toInt() == 0x06
                                && bs[9].toInt() == 0x08
                            ) {
                                LogManager.i("speech", "监听到按键录音开始 ")
                                voiceStateListener?.onSpeexReady(BtDeviceMode.EAR_PHONE)
                            }


                            if (bs[8].toInt() == 0x06
                                && bs[9].toInt() == 0x04
                            ) {
                                LogManager.i(
                                    "speech",
                                    "监听到按键录音结束 "
                                )

                                LogManager.i("speech 测试BLE录音结束")
                                voiceStateListener?.onSpeexState(2, BtDeviceMode.EAR_PHONE)
                            }
                        }
                    }
                    else -> throw IllegalArgumentException("没有此枚举参数")
                }
            }
        }

    /**
     * Relays SpeexHandler audio and state to voiceStateListener tagged JL, including voice data
     * from LX TLV commands; ASR start and error events are only logged.
     */
    private val mOnSpeexHandlerListener: SpeexHandler.OnSpeexHandlerListener = object : SpeexHandler.OnSpeexHandlerListener {
        override fun onStream(data: ByteArray) {
            if (voiceStateListener != null) {
                voiceStateListener!!.onStream(data)
            }
        }

        override fun onAsrStart(path: String?) {
            LogManager.d(
                "SpeechRecognizeManager",
                "path:$path"
            )
        }

        override fun onAsrError(error: BaseError?) {
            LogManager.d(
                "SpeechRecognizeManager",
                error.toString()
            )
        }

        override fun onSpeexState(state: Int) {
            if (voiceStateListener != null) {
                voiceStateListener!!.onSpeexState(state, BtDeviceMode.JL)
            }
        }
    }


    /**
     * One instance is shared by JL parsing and LX non-frame parsing.
     */
    private val mITLVCommandCallback: ITLVCommandCallback = MITLVCommandCallback()

    /**
     * Created on the first voice command and kept for all later voice data, across mode switches.
     */
    private var mSpeexHandler: SpeexHandler? = null

    /**
     * JL voice frames (TLV command 0x70) go to the Speex stream decoder, whose events reach
     * mOnSpeexHandlerListener.
     */
    private class MITLVCommandCallback : ITLVCommandCallback {
        override fun onTLVCmd(tlvCmdBase: TLVCmdBase) {
            // Non-voice commands are ignored, and nothing is decoded until initSpeech has set the
            // context.
            if (tlvCmdBase !is VoiceDataCmd || mContext == null) return
            // The listener is attached before startDecodeStream, and later calls only append data.
            if (mSpeexHandler == null) {
                mSpeexHandler = SpeexHandler(mContext!!)
                mSpeexHandler!!.setOnSpeexHandlerListener(mOnSpeexHandlerListener)
                mSpeexHandler!!.startDecodeStream()
            }
            mSpeexHandler!!.addDecodeStreamData(tlvCmdBase.voiceData)
        }
    }

}

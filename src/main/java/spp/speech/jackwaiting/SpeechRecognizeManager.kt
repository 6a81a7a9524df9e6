/*
 * Runs a push-to-talk voice assistant on top of the Tencent AI SDK. A TrSession turns speech into
 * text and a semantic result, and a TtsSession speaks the replies, whose audio chunks are written
 * to a local AudioTrack. Audio reaches the recognizer through onRecord, from the PcmRecorder
 * listener, or through BLE stream events that updateView receives after initOpusAction.
 * Recognition callbacks stop recording and parse the result with SemanticWrapperModel, then either
 * fire a control callback or speak a reply whose last chunk triggers the list and completion
 * callbacks. Plain mutable flags such as isAudio, isBleSpeech, isSpeechProcess and state
 * coordinate these paths without locking, and the companion keeps a single shared instance.
 */
package spp.speech.jackwaiting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.support.v4.util.Consumer
import android.support.v4.util.Pair
import android.text.TextUtils
import android.util.Log

import cn.meldator.bean.CmdBean
import cn.meldator.callback.EventCallback
import cn.meldator.constant.EventID
import cn.meldator.utils.BtActionManager
import cn.meldator.utils.PropertyObservable

import com.lorsarex.logger.LogManager
import com.tencent.ai.sdk.control.SpeechManager
import com.tencent.ai.sdk.tr.ITrListener
import com.tencent.ai.sdk.tr.TrSession
import com.tencent.ai.sdk.tts.ITtsInitListener
import com.tencent.ai.sdk.tts.ITtsListener
import com.tencent.ai.sdk.tts.TtsSession

import org.json.JSONException

import spp.speech.jackwaiting.entitys.SemanticParam
import spp.speech.jackwaiting.interfaces.MyTtsListener
import spp.speech.jackwaiting.interfaces.OnSemanticGlobalUIChangedListener
import spp.speech.jackwaiting.interfaces.QQMusicCallbackOnReadyListener
import spp.speech.jackwaiting.record.PcmRecorder
import spp.speech.jackwaiting.semanticwrapper.SemanticWrapperModel

/**
 * 语音识别的管理类
 */
class SpeechRecognizeManager(context: Context) : PcmRecorder.RecordListener, EventCallback, RecorderManager.RecordListener {

    /**
     * Tag shared by the Log and LogManager calls throughout the class.
     */
    val TAG = "SpeechRecognizeManager"

    /**
     * Cleared when an SCO connection starts a session and set by startPcmRecorder; checkSpeck
     * reads it three seconds later to decide whether to abandon the session.
     */
    private var isSpeck: Boolean = false

    /**
     * Stores the application context, because the companion's static field keeps this instance
     * alive and must not hold an Activity.
     */
    private val mContext: Context
    /**
     * True only between changeToHeadset and changeToSpeaker; the SCO receiver starts recognition
     * on CONNECTED only while it is true, so SCO links this class did not request are ignored.
     */
    private var isFromUser: Boolean = false

    /**
     * Every listener below is nullable, and each call site checks it before use, so unset
     * listeners silently drop their events.
     */
    private var onSemanticVoiceGlobalChangedListener: OnSemanticVoiceGlobalChangedListener? = null
    private var onChannelNamePlayCompletedListener: OnChannelNamePlayCompletedListener? = null
    private var onSemanticGlobalUIChangedListener: OnSemanticGlobalUIChangedListener? = null
    private var recorderManager: RecorderManager? = null
    private var qqMusicCallbackOnReadyListener: QQMusicCallbackOnReadyListener? = null
    private var onSimpleRunUIListener: OnSpeechVoiceReadyListener? = null
    private var onSemanticPlayCompletedListener: OnSemanticPlayCompletedListener? = null

    /**
     * Replaced by initTrSession, which startRecognize calls again after a failed start.
     */
    private var mTrSession: TrSession? = null
    /**
     * Replaced by initTTS whenever a startSpeak call returns anything but 21000.
     */
    private var mTTSSession: TtsSession? = null
    /**
     * Released and nulled by stopPlay and rebuilt on demand by playInModeStream, so it may be null
     * between replies.
     */
    private var audioTrack: AudioTrack? = null
    /**
     * Holds the last EXTRA_SCO_AUDIO_STATE received; startRecording registers the SCO receiver
     * only while this is -1.
     */
    private var state = -1  //默认从未开启SCO connection
    private var isScoReceiverRegistered = false

    /**
     * Local mirrors of the audio route, written by the SCO receiver; changeToSpeaker reads the SCO
     * flag to decide whether to call stopBluetoothSco.
     */
    private var isBluetoothScoOn = false
    private var isBluetoothA2dpOn = false
    /**
     * Set true when a plain reply's audio chunk arrives in mTTSListener and false when that
     * reply's onPlayCompleted fires.
     */
    private var isRecording = false

    private var mPcmRecorder: PcmRecorder? = null

    private var audioRecord: AudioRecord? = null
    private var bufferSize: Int = 0

    private val mHandler: Handler
    private var mAudioManager: AudioManager? = null

    /**
     * Playback gate: the startSpeak overloads set it and startRecognize, the SPP start and
     * stopSpeak clear it, so chunks that arrive after a new session begins are dropped by the two
     * reply listeners. The channel-name listener does not check it.
     */
    private var isAudio = false
    private var isSpeckTime: Boolean = false
    /**
     * Code of the answer being spoken by the two-argument startSpeak; mAnswerTTSListener reads it
     * on the last chunk to choose the list callback.
     */
    private var answerType = -1

    /**
     * Listener of the playTts call in flight; the next playTts calls its onSpeekStop and replaces
     * it.
     */
    var ttsCallback: MyTtsListener<*>? = null

    /**
     * startTime is stamped when a session starts (SCO connect, BLE start or SPP), and endTime when
     * speech ends in manual mode; their gap decides the too-short prompt.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0

    //语音识别流程是否进行中
    private var isSpeechProcess: Boolean = false

    private var isBleVoice: Boolean = false

    /**
     * Set by startRecognize(true) and cleared at the start of every stopRecord.
     */
    var bleVoice: Boolean
        get() = isBleVoice
        set(isVoice) {
            isBleVoice = isVoice
        }


    /**
     * Written by both startRecognize overloads; stopRecord compares it with PHONE.
     */
    var audioMode: AudioMode = AudioMode.NORMAL

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so speekSmallRun,
     * the three TTS listeners, mResultTimeoutChecker, isBleSpeech and the code constants are still
     * unset here; only callbacks that fire later may use them. mContext must be assigned before
     * initTrSession, which passes it to the SDK.
     */
    init {
        mHandler = Handler(Looper.getMainLooper())
        mContext = context.applicationContext
        initTrSession()

        initAudioTrack()
        mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Posted one second after a manual-mode utterance that ended under 2000 ms after start, and
     * removed when the text result (20012) arrives. Example: speech ends at 1500 ms and the post
     * is due at 2500 ms, but a result at 1800 ms cancels the prompt.
     */
    val speekSmallRun = Runnable {
        //小于一秒松手
        parseSemanticToTTS("请说完再松手喔")
    }

    /**
     * Creates the recognition session with its listener, sets voice_type and then rebuilds TTS, so
     * a retry after a failed start also gets a new TtsSession.
     */
    private fun initTrSession() {
        mTrSession = TrSession.getInstance(mContext, object : ITrListener {
            override fun onTrInited(state: Boolean, errId: Int) {
                Log.i(TAG, "onTrIgnited - state : $state, errId : $errId")
            }

            // Dispatches on uMsg. lParam goes to listeners through a string template, so a null
            // lParam arrives as the text "null".
            override fun onTrVoiceMsgProc(uMsg: Long, wParam: Long, lParam: String?, extraData: Any?) {
                var showMessage: String? = null
                Log.i(TAG, "onTrVoiceMsgProc - uMsg : $uMsg, wParam : $wParam, lParam : $lParam")
                if (uMsg == 20005L) { //检测到说话开始
                    showMessage = "检测到说话开始"
                    if (onSemanticVoiceGlobalChangedListener != null) {
                        onSemanticVoiceGlobalChangedListener!!.onVoiceSpeckStart("$lParam")
                    }
                } else if (uMsg == 20007L) { //检测到说话结束
                    showMessage = "检测到说话结束"
                    // Manual mode is set by startRecording and cleared by the private
                    // startRecognize, so BLE and SCO sessions use the short-utterance check and
                    // PHONE sessions use the timeout.
                    if (SpeechManager.getInstance().isManualMode) {//手动录音模式下设计
                        endTime = System.currentTimeMillis()
                        // Example: start at 10000 ms and end at 11200 ms give 1200 < 2000, so the
                        // prompt is re-armed for one second later.
                        if (endTime - startTime < 2000) {
                            mHandler.removeCallbacks(speekSmallRun)
                            mHandler.postDelayed(speekSmallRun, (1000 * 1).toLong())
                        }
                    } else {
                        //非手动模式下，15秒后停止录音
                        mHandler.removeCallbacks(mResultTimeoutChecker)
                        // Re-armed on every speech end and every live semantic update (20013), so
                        // recording stops 15 seconds after the last such event, not 15 seconds
                        // after start.
                        mHandler.postDelayed(mResultTimeoutChecker, (1000 * 15).toLong())
                    }

                    if (onSemanticVoiceGlobalChangedListener != null) {
                        onSemanticVoiceGlobalChangedListener!!.onVoiceSpeckCompleted("$lParam")
                    }
                } else if (uMsg == 20013L) { //实时返回语义
                    if (!SpeechManager.getInstance().isManualMode) {
                        //非手动模式下，重新计时15秒后停止录音
                        mHandler.removeCallbacks(mResultTimeoutChecker)
                        mHandler.postDelayed(mResultTimeoutChecker, (1000 * 15).toLong())
                    }
                    if (onSemanticVoiceGlobalChangedListener != null) {
                        onSemanticVoiceGlobalChangedListener!!.onSemanticVoiceChange("$lParam")

                    }
                } else if (uMsg == 20012L) {//语音的结果数据
                    showMessage = "语音 -> 文本 结束，结果为：$lParam"
                    // Recording stops before the listener hears the final text; the branch after
                    // it cancels only the timer that the current mode could have armed.
                    stopRecord()
                    if (!SpeechManager.getInstance().isManualMode) {
                        mHandler.removeCallbacks(mResultTimeoutChecker)
                    } else {
                        mHandler.removeCallbacks(speekSmallRun)
                    }
                    if (onSemanticVoiceGlobalChangedListener != null) {
                        onSemanticVoiceGlobalChangedListener!!.onSemanticVoiceCompleted("$lParam")
                    }
                } else if (uMsg == 20003L) {
                    try {
                        if (onSemanticVoiceGlobalChangedListener != null) {
                            // A null lParam reports level 0; a non-numeric one is logged and no
                            // level is sent.
                            onSemanticVoiceGlobalChangedListener!!.onVolumeLevel(if (lParam != null) Integer.parseInt(lParam) else 0)
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                }
                // Only the speech start, speech end and text result branches set showMessage, so
                // only they reach LogManager.
                if (!TextUtils.isEmpty(showMessage)) {
                    LogManager.e(TAG, showMessage)
                }
            }

            // Voice errors notify the voice listener with type "VoiceError" and send the UI a null
            // pair, the same shape the semantic error path uses for no result.
            override fun onTrVoiceErrMsgProc(trMsgCode: Long, errCode: Long, trErrorMsg: String?, extraMsg: Any?) {
                Log.i(TAG, "onTrVoiceErrorMsgProc - trMsgCode : $trMsgCode, trErrorMsg : $trErrorMsg, extraData : $extraMsg")
                if (onSemanticVoiceGlobalChangedListener != null) {
                    onSemanticVoiceGlobalChangedListener!!.onTrVoiceError(trMsgCode, trErrorMsg, "VoiceError")
                }
                if (onSemanticGlobalUIChangedListener != null) {
                    onSemanticGlobalUIChangedListener!!.onSemanticResult(null, null)
                }
            }

            override fun onTrSemanticMsgProc(trMsgCode: Long, errCode: Long, cmd: Int, semanticResult: String?, extraMsg: Any?) {
                LogManager.d(TAG, "语音 -> 语义 结束，结果为 ：trMsgCode = " + trMsgCode + "  errCode =" + errCode + " cmd = " + cmd + " semanticResult = " + semanticResult)
                // Stops recording first, so any later audio from the recorder is not appended to a
                // finished session.
                stopRecord()
                if (TextUtils.isEmpty(semanticResult)) {
                    // An empty result speaks callBackVoice; if that is empty too,
                    // parseSemanticToTTS falls back to its fixed sentence.
                    parseSemanticToTTS(SemanticWrapperModel.callBackVoice)
                    onRobotCompleted(SemanticWrapperModel.callBackVoice)
                    return
                }
                // The branches below read semanticBean, listItemBean and callBackVoice from
                // SemanticWrapperModel after this call, so they see whatever state it leaves
                // there.
                val code = SemanticWrapperModel.parseSemanticWrapperBean(semanticResult!!)
                LogManager.d(TAG, "解析过后的code值为" + code)
                // Codes up to and including 200 count as errors: the UI gets a null pair, the
                // reply is spoken, and onRobotCompleted still runs because this branch does not
                // return.
                if (code <= ERROR_CODE_BASIC) {
                    if (onSemanticGlobalUIChangedListener != null) {
                        onSemanticGlobalUIChangedListener!!.onSemanticResult(null, null)
                    }
                    parseSemanticToTTS(SemanticWrapperModel.callBackVoice)
                } else {
                    if (onSemanticGlobalUIChangedListener != null) {
                        onSemanticGlobalUIChangedListener!!.onSemanticResult(SemanticWrapperModel.semanticBean, SemanticWrapperModel.listItemBean)
                    }
                    // 控制类指令只回调界面，不通知机器人回复
                    when (code) {
                        // A non-empty news list goes through the answer path, so
                        // mAnswerTTSListener delivers the list when the speech ends; an empty list
                        // only speaks the reply.
                        ANSWER_TYPE_NEWS_LIST -> {//资讯
                            if (SemanticWrapperModel.listItemBean.size > 0) {
                                parseAnswerToTTS(SemanticWrapperModel.callBackVoice, code)
                            } else {
                                parseSemanticToTTS(SemanticWrapperModel.callBackVoice)
                            }
                        }

                        ANSWER_TYPE_CHANNEL_PRE -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelPre()
                            return
                        }
                        ANSWER_TYPE_CHANNEL_NEXT -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelNext()
                            return
                        }

                        ANSWER_TYPE_MUSIC_PRE -> {
                            onSemanticGlobalUIChangedListener?.onSemanticMusicPre()
                            return
                        }
                        ANSWER_TYPE_MUSIC_NEXT -> {
                            onSemanticGlobalUIChangedListener?.onSemanticMusicNext()
                            return
                        }

                        ANSWER_TYPE_MUSIC_PAUSE -> {
                            onSemanticGlobalUIChangedListener?.onSemanticMusicPause()
                            return
                        }
                        ANSWER_TYPE_MUSIC_RESUME -> {
                            onSemanticGlobalUIChangedListener?.onSemanticMusicResume()
                            return
                        }

                        ANSWER_TYPE_MUSIC_REPLAY -> {
                            onSemanticGlobalUIChangedListener?.onSemanticMusicReplay()
                            return
                        }
                        ANSWER_TYPE_MUSIC_REPLAY_ALL -> {
                            onSemanticGlobalUIChangedListener?.onSemanticMusicReplayAll()
                            return
                        }

                        ANSWER_TYPE_CHANNEL_0 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(0)
                            return
                        }
                        ANSWER_TYPE_CHANNEL_1 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(1)
                            return
                        }
                        ANSWER_TYPE_CHANNEL_2 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(2)
                            return
                        }
                        ANSWER_TYPE_CHANNEL_3 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(3)
                            return
                        }
                        ANSWER_TYPE_CHANNEL_4 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(4)
                            return
                        }
                        ANSWER_TYPE_CHANNEL_5 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(5)
                            return
                        }
                        ANSWER_TYPE_CHANNEL_6 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(6)
                            return
                        }
                        ANSWER_TYPE_CHANNEL_7 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(7)
                            return
                        }
                        ANSWER_TYPE_CHANNEL_8 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(8)
                            return
                        }
                        ANSWER_TYPE_CHANNEL_9 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(9)
                            return
                        }
                        ANSWER_TYPE_CHANNEL_10 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(10)
                            return
                        }
                        ANSWER_TYPE_CHANNEL_11 -> {
                            onSemanticGlobalUIChangedListener?.onSemanticChannelIndex(11)
                            return
                        }
                        ANSWER_TYPE_MUSIC ->
                            if (SemanticWrapperModel.listItemBean.size > 0) {
                                //如果搜索回来的音乐没有id 表示这个是无效的，那么只播报回复
                                if ("" == SemanticWrapperModel.listItemBean[0].mediaId) {
                                    parseSemanticToTTS(SemanticWrapperModel.callBackVoice)
                                } else {
                                    parseAnswerToTTS(SemanticWrapperModel.callBackVoice, code)
                                }

                            } else {
                                parseSemanticToTTS(SemanticWrapperModel.callBackVoice)
                            }
                        // Codes that match no branch, such as 207 or 302, send the UI its result,
                        // speak nothing and still reach onRobotCompleted.
                        ANSWER_TYPE_FM -> if (SemanticWrapperModel.listItemBean.size > 0) {
                            parseAnswerToTTS(SemanticWrapperModel.callBackVoice, code)
                        } else {
                            parseSemanticToTTS(SemanticWrapperModel.callBackVoice)
                        }
                    }
                }
                // Reached by the error branch and by the news, music and FM branches; the control
                // branches above return before it.
                onRobotCompleted(SemanticWrapperModel.callBackVoice)
            }

            // Semantic errors share the voice-error handling but carry the type "SemanticError".
            override fun onTrSemanticErrMsgProc(trMsgCode: Long, errCode: Long, cmd: Int, trErrorMsg: String?, extraMsg: Any?) {
                Log.i(TAG, "onTrSemanticErrMsgProc - trMsgCode : $trMsgCode, trErrorMsg : $trErrorMsg, cmd = $cmd , extraData : $extraMsg")
                if (onSemanticVoiceGlobalChangedListener != null) {
                    onSemanticVoiceGlobalChangedListener!!.onTrVoiceError(trMsgCode, trErrorMsg, "SemanticError")
                }
                if (onSemanticGlobalUIChangedListener != null) {
                    onSemanticGlobalUIChangedListener!!.onSemanticResult(null, null)
                }
            }
        }, 0, "", "")
        mTrSession!!.setParam("voice_type", "voice_type_all")
        initTTS()
    }

    /**
     * Builds a new session on each call and assigns it; nothing here releases the previous one.
     */
    private fun initTTS() {
        mTTSSession = TtsSession(mContext, object : ITtsInitListener {
            override fun onTtsInited(state: Boolean, errId: Int) {
                val showMsg = if (state) "TTS引擎初始化成功" else "TTS引擎初始化失败，errId ：$errId"
                LogManager.d(TAG, showMsg)
            }
        }, "")
    }

    /**
     * An empty reply is replaced by a fixed sentence, so the listener always receives non-empty
     * text.
     */
    private fun onRobotCompleted(callBackStr: String) {
        if (TextUtils.isEmpty(callBackStr)) {
            if (onSemanticVoiceGlobalChangedListener != null) {
                onSemanticVoiceGlobalChangedListener!!.onRobotCompleted("我不太明白你说的，原来人工智能也不是万能的啊。")
            }
            return
        }
        if (onSemanticVoiceGlobalChangedListener != null) {
            onSemanticVoiceGlobalChangedListener!!.onRobotCompleted(callBackStr)
        }

    }

    /**
     * Builds a 16 kHz, mono, 16-bit PCM streaming track. getMinBufferSize returns a negative error
     * code when the format is rejected, and a 16-bit mono frame is 2 bytes, so a negative or odd
     * size falls back to 1024. Example: -2 becomes 1024, while 1280 is kept.
     */
    private fun initAudioTrack() {
        val sampleRate = 16000
        val channel = AudioFormat.CHANNEL_OUT_MONO
        val encoding = AudioFormat.ENCODING_PCM_16BIT
        var minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, encoding)
        if (minBufferSize % 2 != 0 || minBufferSize < 1) {
            minBufferSize = 1024
        }
        audioTrack = AudioTrack(
                AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build(),
                AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setEncoding(encoding)
                        .setChannelMask(channel)
                        .build(),
                minBufferSize,
                AudioTrack.MODE_STREAM,
                AudioManager.AUDIO_SESSION_ID_GENERATE)
    }

    /**
     * Reports the local flag set by the SCO receiver, not the AudioManager's route.
     */
    fun isBluetoothA2dpOn(): Boolean {
        return isBluetoothA2dpOn
    }

    /**
     * Switches the system route only; the local isBluetoothScoOn and isBluetoothA2dpOn flags are
     * not updated here.
     */
    fun setBluetoothA2dpOn() {
        mAudioManager!!.isBluetoothScoOn = false
        mAudioManager!!.isBluetoothA2dpOn = true
    }

    private fun initScoAudio() {
        LogManager.d(TAG, " 开始建立SCO 连接")
        // The receiver is registered at most once and never unregistered. startRecording only
        // calls this while state is -1: no SCO broadcast yet, or SCO last reported its error state.
        if (isScoReceiverRegistered) return
        isScoReceiverRegistered = true
        // The receiver runs on the main thread. CONNECTED starts a session only when this class
        // asked for SCO; DISCONNECTED restores the A2DP route. Every other state is only stored in
        // state.
        mContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
                LogManager.d(TAG, " speech state = $state")
                when (state) {
                    AudioManager.SCO_AUDIO_STATE_CONNECTED -> if (isFromUser) {
                        isBluetoothScoOn = true
                        isBluetoothA2dpOn = false
                        mAudioManager!!.isBluetoothScoOn = true
                        mAudioManager!!.isBluetoothA2dpOn = false
                        if (onSimpleRunUIListener != null) {
                            onSimpleRunUIListener!!.onSpeechVoiceReady()
                        }
                        //开始发送命令
                        startTime = System.currentTimeMillis()
                        LogManager.d(TAG, "开始语音识别流程")
                        if (onSemanticVoiceGlobalChangedListener != null) {
                            onSemanticVoiceGlobalChangedListener!!.onSemanticVoiceStart()
                        }
                        LogManager.d(TAG, "开始录音$startTime")

                        isSpeck = false
                        // Arms the three-second check that ends the session unless
                        // startPcmRecorder runs first.
                        checkSpeck()

                    }
                    AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> {
                        isBluetoothScoOn = false
                        isBluetoothA2dpOn = true
                        mAudioManager!!.isBluetoothScoOn = false
                        mAudioManager!!.isBluetoothA2dpOn = true
                    }
                }
            }
        }, IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED))
    }

    // 3秒内未开始录音则切回扬声器并结束音频输入
    private fun checkSpeck() {
        // Handler() binds to the calling thread's looper; the SCO receiver calls this on the main
        // thread. The posted check is never removed, so a later session can see an isSpeck value
        // from a newer call.
        Handler().postDelayed({
            if (!isSpeck) {
                changeToSpeaker()
                mTrSession!!.endAudioData()
            }
        }, 3 * 1000)
    }

    /**
     * Creates a fresh recorder on each call; stopRecord and speechDestroy reach only the most
     * recent one.
     */
    fun startPcmRecorder() {
        isSpeck = true
        mPcmRecorder = PcmRecorder(this@SpeechRecognizeManager)
        mPcmRecorder!!.start()
    }

    fun setOnSemanticGlobalUIChangedListener(onSemanticGlobalUIChangedListener: OnSemanticGlobalUIChangedListener) {
        this.onSemanticGlobalUIChangedListener = onSemanticGlobalUIChangedListener
    }

    fun setOnSemanticVoiceGlobalChangedListener(onSemanticVoiceGlobalChangedListener: OnSemanticVoiceGlobalChangedListener) {
        this.onSemanticVoiceGlobalChangedListener = onSemanticVoiceGlobalChangedListener
    }

    fun removeOnSemanticVoiceGlobalChangedListener() {
        this.onSemanticVoiceGlobalChangedListener = null
    }

    fun setOnChannelNamePlayCompletedListener(onChannelNamePlayCompletedListener: OnChannelNamePlayCompletedListener) {
        this.onChannelNamePlayCompletedListener = onChannelNamePlayCompletedListener
    }

    fun setSpeechVoiceReadyListener(simpleRunUIListener: OnSpeechVoiceReadyListener) {
        this.onSimpleRunUIListener = simpleRunUIListener
    }

    fun setOnSemanticPlayCompletedListener(onSemanticPlayCompletedListener: OnSemanticPlayCompletedListener) {
        this.onSemanticPlayCompletedListener = onSemanticPlayCompletedListener
    }

    /**
     * An empty reply is replaced by a short acknowledgement but still carries the type, so the
     * list callbacks fire when it finishes.
     */
    fun parseAnswerToTTS(semanticBean: String, type: Int) {
        try {
            if (!TextUtils.isEmpty(semanticBean)) {
                startSpeak(semanticBean, type)
            } else {
                startSpeak("  好的", type)
            }
        } catch (e: JSONException) {
            startSpeak("我不太明白你说的，原来人工智能也不是万能的啊。")
        }

    }

    /**
     * Plain replies go through the one-argument startSpeak, so no list callback follows them.
     */
    fun parseSemanticToTTS(semanticBean: String) {
        try {
            if (!TextUtils.isEmpty(semanticBean)) {
                startSpeak(semanticBean)
            } else {
                startSpeak("我不太明白你说的，原来人工智能也不是万能的啊。")
            }
        } catch (e: JSONException) {
            startSpeak("我不太明白你说的，原来人工智能也不是万能的啊。")
        }
    }

    /**
     * Stops and cancels any current speech and releases the track before speaking, so the reply
     * replaces whatever was playing; newlines become spaces before synthesis.
     */
    private fun startSpeak(mAnswer: String) {
        isAudio = true
        mTTSSession!!.stopSpeak()
        mTTSSession!!.cancelSpeak()
        stopPlay()
        mTTSSession!!.setParam(10001, TtsSession.TTS_NO_PLAYING)
        mTTSSession!!.startSpeak(mAnswer.replace("\n", " "), mTTSListener)
    }

    /**
     * Unlike the plain overload, this does not stop current speech or release the track.
     * answerType is stored before the call because the listener reads it when the last chunk
     * arrives.
     */
    private fun startSpeak(mAnswer: String, type: Int) {
        isAudio = true
        mTTSSession!!.setParam(10001, TtsSession.TTS_NO_PLAYING)
        answerType = type
        mTTSSession!!.startSpeak(mAnswer.replace("\n", " "), mAnswerTTSListener)
    }

    /**
     * Stops only an initialized track but always releases it; nulling the field makes repeated
     * calls harmless and lets playInModeStream build a new track.
     */
    fun stopPlay() {
        LogManager.i(TAG, "audioTrack stopPlay isAudio = $isAudio")
        if (null != audioTrack) {
            if (audioTrack!!.state == AudioTrack.STATE_INITIALIZED) {
                Log.d(TAG, "Stopping")
                audioTrack!!.stop()
            }
            Log.d(TAG, "Releasing")
            audioTrack!!.release()
            Log.d(TAG, "Nulling")
        }
        audioTrack = null
    }

    /**
     * Stops the track only while it is playing and keeps it; the next playInModeStream calls
     * play() again.
     */
    fun pausePlay() {
        if (null != audioTrack) {
            if (audioTrack!!.playState == AudioTrack.PLAYSTATE_PLAYING) {
                if (audioTrack!!.state == AudioTrack.STATE_INITIALIZED) {
                    audioTrack!!.stop()
                }
            }
        }
    }

    /**
     * Listener for plain replies. The UI's onPlayCompleted fires on the last chunk or on an error;
     * onSemanticPlayCompleted fires on the last chunk only when the UI listener is also set.
     */
    private val mTTSListener = object : ITtsListener {

        override fun onPlayCompleted() {
            isRecording = false
            LogManager.i(TAG, "播放结束：onPlayCompleted")

        }

        override fun onPlayBegin() {
            LogManager.i(TAG, "播放开始：onPlayBegin")
        }

        override fun onPlayInterrupted() {
            LogManager.i(TAG, "播放被中断：onPlayInterrupted")
        }

        override fun onError(errorCode: Int, errorMsg: String) {
            LogManager.i(TAG, "播报出现错误：onError code= $errorCode errorMsg= $errorMsg")
            if (onSemanticGlobalUIChangedListener != null) {
                onSemanticGlobalUIChangedListener!!.onPlayCompleted()
            }
        }

        override fun onProgressReturn(textindex: Int, textlen: Int) {
            LogManager.i(TAG, "播放进度 - textindex ：$textindex, textlen : $textlen")
        }

        override fun onProgressRuturnData(data: ByteArray, isEnd: Boolean) {
            LogManager.i(TAG, "音频流返回 - data size : " + data.size + ", isEnd : " + isEnd + ", isAudio :" + isAudio)
            isRecording = true
            if (isAudio) {
                playInModeStream(data, isEnd)
                // The final chunk is written before the completion callbacks run.
                if (isEnd) {
                    if (null != onSemanticGlobalUIChangedListener) {
                        onSemanticGlobalUIChangedListener!!.onPlayCompleted()
                        if (onSemanticPlayCompletedListener != null) {
                            onSemanticPlayCompletedListener!!.onSemanticPlayCompleted()
                        }
                    }
                }
            }
        }
    }

    /**
     * Listener for answers that carry a list: on the last chunk it notifies the ready listener,
     * then sends the list matching answerType, and passes the first item to onMusicPlayCallback.
     * Both list steps require the UI listener to be set.
     */
    private val mAnswerTTSListener = object : ITtsListener {

        override fun onPlayCompleted() {
            LogManager.i(TAG, "播放结束：onPlayCompleted")

        }

        override fun onPlayBegin() {
            LogManager.i(TAG, "播放开始：onPlayBegin")
        }

        override fun onPlayInterrupted() {
            LogManager.i(TAG, "播放被中断：onPlayInterrupted")
        }

        override fun onError(errorCode: Int, errorMsg: String) {
            LogManager.i(TAG, "播报出现错误：onError code=$errorCode errorMsg=$errorMsg")
            if (onSemanticGlobalUIChangedListener != null) {
                onSemanticGlobalUIChangedListener!!.onPlayCompleted()
            }
        }

        override fun onProgressReturn(textindex: Int, textlen: Int) {
            LogManager.i(TAG, "播放进度 - textindex ：$textindex, textlen : $textlen")
        }

        override fun onProgressRuturnData(data: ByteArray, isEnd: Boolean) {
            LogManager.i(TAG, "1音频流返回 - data size : " + data.size + ", isEnd : " + isEnd + "---" + "isAudio :" + isAudio)
            if (isAudio) {
                playInModeStream(data, isEnd)
                if (isEnd) {
                    if (null != qqMusicCallbackOnReadyListener) {
                        qqMusicCallbackOnReadyListener!!.onQQMusicReady()
                    }
                    // Only news, music and FM codes produce a list callback; any other answerType
                    // ends with just the ready listener.
                    when (answerType) {
                        ANSWER_TYPE_NEWS_LIST -> {
                            if (null != onSemanticGlobalUIChangedListener) {
                                onSemanticGlobalUIChangedListener!!.onSemanticNewsList(SemanticWrapperModel.listItemBean)
                                if (SemanticWrapperModel.listItemBean.size > 0) {
                                    if (null != onSemanticVoiceGlobalChangedListener) {
                                        onSemanticVoiceGlobalChangedListener!!.onMusicPlayCallback(SemanticWrapperModel.listItemBean[0])
                                    }
                                }
                            }
                        }
                        ANSWER_TYPE_MUSIC -> {
                            if (null != onSemanticGlobalUIChangedListener) {
                                onSemanticGlobalUIChangedListener!!.onSemanticMusicList(SemanticWrapperModel.listItemBean)
                                if (SemanticWrapperModel.listItemBean.size > 0) {
                                    if (null != onSemanticVoiceGlobalChangedListener) {
                                        onSemanticVoiceGlobalChangedListener!!.onMusicPlayCallback(SemanticWrapperModel.listItemBean[0])
                                    }
                                }
                            }
                        }
                        ANSWER_TYPE_FM -> {
                            if (null != onSemanticGlobalUIChangedListener) {
                                onSemanticGlobalUIChangedListener!!.onSemanticFMList(SemanticWrapperModel.listItemBean)
                                if (SemanticWrapperModel.listItemBean.size > 0) {
                                    if (null != onSemanticVoiceGlobalChangedListener) {
                                        onSemanticVoiceGlobalChangedListener!!.onMusicPlayCallback(SemanticWrapperModel.listItemBean[0])
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Listener for channel names. It plays chunks regardless of isAudio and signals completion on
     * the last chunk, or on an error after releasing the track.
     */
    private val mChannelNameTTsListener = object : ITtsListener {


        override fun onPlayCompleted() {
            LogManager.i(TAG, "播放结束：onPlayCompleted")

        }

        override fun onPlayBegin() {
            LogManager.i(TAG, "播放开始：onPlayBegin")
        }

        override fun onPlayInterrupted() {
            LogManager.i(TAG, "播放被中断：onPlayInterrupted")
        }

        override fun onError(errorCode: Int, errorMsg: String) {
            LogManager.i(TAG, "播报出现错误：onError code=$errorCode errorMsg=$errorMsg")
            stopPlay()
            if (null != onChannelNamePlayCompletedListener)
                onChannelNamePlayCompletedListener!!.onChannelPlayCompleted()
        }

        override fun onProgressReturn(textindex: Int, textlen: Int) {
            LogManager.i(TAG, "播放进度 - textindex ：$textindex, textlen : $textlen")
        }

        override fun onProgressRuturnData(data: ByteArray, isEnd: Boolean) {
            LogManager.i(TAG, "音频流返回 - data size : " + data.size + ", isEnd : " + isEnd)
            playInModeStream(data, isEnd)
            if (isEnd) {
                if (null != onChannelNamePlayCompletedListener)
                    onChannelNamePlayCompletedListener!!.onChannelPlayCompleted()
            }
        }
    }

    /**
     * Rebuilds the track after stopPlay and calls play() before every write. In MODE_STREAM, write
     * blocks until the bytes are queued, so slow playback holds up the TTS callback thread.
     */
    fun playInModeStream(bytes: ByteArray, isEnd: Boolean) {

        if (audioTrack == null) {
            initAudioTrack()
        }

        audioTrack!!.play()
        audioTrack!!.write(bytes, 0, bytes.size)
    }

    /**
     * Stops current speech, releases the track, and tells the previous playTts listener that it
     * was stopped. Empty text, or a start that returns anything but 21000, reports Pair(3, extra)
     * right away; a failed start also rebuilds the TTS session.
     */
    fun <T> playTts(ttsText: String, extra: T, callback: Consumer<Pair<Int, T>>) {
        mTTSSession!!.cancelSpeak()
        stopPlay()
        if (ttsCallback != null) {
            ttsCallback!!.onSpeekStop()
            ttsCallback = null
        }
        if (TextUtils.isEmpty(ttsText)) {
            callback.accept(Pair<Int, T>(3, extra))
        } else {
            ttsCallback = MyTtsListener(this, extra, callback)
            mTTSSession!!.setParam(10001, TtsSession.TTS_NO_PLAYING)
            val ret = mTTSSession!!.startSpeak(ttsText, ttsCallback)
            if (ret != 21000) {
                callback.accept(Pair<Int, T>(3, extra))
                initTTS()
            }
        }
    }

    /**
     * An empty name is spoken as a fixed placeholder. If the start fails, the completion listener
     * fires at once and TTS is rebuilt, so callers always get one completion.
     */
    fun parseChannelNameToTTS(semanticBean: String) {

        try {
            mTTSSession!!.cancelSpeak()
            stopPlay()
            mTTSSession!!.setParam(10001, TtsSession.TTS_NO_PLAYING)
            var channelName = semanticBean
            if (TextUtils.isEmpty(semanticBean))
                channelName = "空频道"

            val ret = mTTSSession!!.startSpeak(channelName, mChannelNameTTsListener)
            if (ret != 21000) {
                if (null != onChannelNamePlayCompletedListener)
                    onChannelNamePlayCompletedListener!!.onChannelPlayCompleted()
                initTTS()
            }
        } catch (e: JSONException) {
            LogManager.e(TAG, "parseSemanticToTTS : " + e.message)
        }

    }

    /**
     * isBleSpeech is set before stopRecord so that a NORMAL start takes the PCM branch; the BLE
     * start skips stopRecord. The session is stopped and its audio ended before the restart, so a
     * previous utterance cannot merge into the new one.
     */
    fun startRecognize(isBleSpeech: Boolean) {

        if (isBleSpeech) audioMode = AudioMode.BLE else audioMode = AudioMode.NORMAL

        this.isBleSpeech = isBleSpeech
        isSpeechProcess = true
        LogManager.d(TAG, "speech startRecognize")
        mTrSession!!.stop()
        mTrSession!!.endAudioData()
        isAudio = false

        if (isBleSpeech) {
            bleVoice = true
        } else {
            stopRecord()
        }
        stopPlay()
        if (mTTSSession != null) {
            mTTSSession!!.stopSpeak()
            mTTSSession!!.cancelSpeak()
        }
        // A non-zero return speaks an error prompt on the current TTS session, then initTrSession
        // replaces both sessions; recording starts only when the return is 0.
        val ret = mTrSession!!.start(0, false)
        if (ret != 0) {
            LogManager.e(TAG, "Tr SessionStart error,id = $ret")
            startSpeak("语音服务异常，请重试")
            initTrSession()
        } else {
            startRecording(isBleSpeech)
        }
    }

    /**
     * audioMode is set before dispatch; BLE and NORMAL go through the Boolean overload, which
     * writes the same value again. SPP only restarts the session and announces the start, without
     * changing manual mode or starting a local recorder, so its audio must come from elsewhere,
     * such as the BLE stream events in updateView.
     */
    fun startRecognize(mode: AudioMode) {
        LogManager.d(TAG, "speech startRecognize mode:$mode")
        audioMode = mode
        when (mode) {
            AudioMode.PHONE -> startRecognize()
            AudioMode.BLE -> startRecognize(true)
            AudioMode.NORMAL -> startRecognize(false)
            AudioMode.SPP -> {
                mTrSession!!.stop()
                mTrSession!!.endAudioData()
                isAudio = false
                stopPlay()
                if (mTTSSession != null) {
                    mTTSSession!!.stopSpeak()
                }
                mTTSSession!!.cancelSpeak()
                val ret = mTrSession!!.start(0, false)
                if (ret != 0) {
                    LogManager.e(TAG, "Tr SessionStart error,id = $ret")
                    startSpeak("语音服务异常，请重试")
                    initTrSession()
                } else {
                    startTime = System.currentTimeMillis()
                    if (onSemanticVoiceGlobalChangedListener != null) {
                        onSemanticVoiceGlobalChangedListener!!.onSemanticVoiceStart()
                    }
                }
            }
        }
    }

    fun startRecording(isBleSpeech: Boolean) {

        // Forces manual mode, so the speech-end and result handlers use the short-utterance prompt
        // instead of the 15-second timeout.
        SpeechManager.getInstance().setManualMode(true)
        LogManager.d(TAG, "speech startRecording")
        // Checked before the branch below, so an unsupported SCO check also stops the BLE start.
        if (!mAudioManager!!.isBluetoothScoAvailableOffCall) {
            LogManager.d(TAG, "系统不支持蓝牙录音")
            return
        }


        if (isBleSpeech) {
            LogManager.d(TAG, "开始执行BLE语音方法")
            startTime = System.currentTimeMillis()
            PropertyObservable.getInstance().fireEvent(
                    EventID.START_RECODING_CONTROL_BY_APP_SPP, null, null,
                    1.toByte())
        } else {
            // The SCO receiver is registered only once, on the first start that sees state -1.
            // changeToHeadset then requests SCO, and the receiver starts recognition when it
            // connects.
            if (state == -1) {
                initScoAudio()
            }
            changeToHeadset()
        }
    }

    /**
     * Used only for PHONE mode: clears manual mode, so the 15-second timeout applies, and starts
     * the PCM recorder as soon as the session starts, without any SCO setup.
     */
    private fun startRecognize() {

        SpeechManager.getInstance().setManualMode(false)

        mTrSession!!.stop()
        mTrSession!!.endAudioData()
        isAudio = false
        stopRecord()
        stopPlay()
        if (mTTSSession != null) {
            mTTSSession!!.stopSpeak()
            mTTSSession!!.cancelSpeak()
        }
        val ret = mTrSession!!.start(0, false)
        if (ret != 0) {
            LogManager.e(TAG, "Tr SessionStart error,id = $ret")
        } else {
            startPcmRecorder()
            LogManager.e(TAG, "\n开始语音识别流程：")
            LogManager.e(TAG, "开始录音")
        }

    }

    fun setQQMusicCallbackOnReadyListener(qqMusicCallbackOnReadyListener: QQMusicCallbackOnReadyListener) {
        this.qqMusicCallbackOnReadyListener = qqMusicCallbackOnReadyListener
    }

    /**
     * isFromUser is cleared first so that a late CONNECTED broadcast cannot start a session; SCO
     * is stopped only if the local flag says it is on.
     */
    fun changeToSpeaker() {
        isFromUser = false
        if (isBluetoothScoOn()) {
            LogManager.e(TAG, "关闭SCO")
            mAudioManager!!.stopBluetoothSco()
        }
    }

    fun isBluetoothScoOn(): Boolean {
        return isBluetoothScoOn
    }

    /**
     * Sets isFromUser before requesting SCO, so the CONNECTED broadcast that follows starts the
     * session.
     */
    private fun changeToHeadset() {
        LogManager.e(TAG, "开启SCO")
        isFromUser = true
        mAudioManager!!.startBluetoothSco()
    }

    /**
     * Forwards exactly bufferSize bytes from the recorder to the recognizer.
     */
    override fun onRecord(buffer: ByteArray, bufferSize: Int) {
        mTrSession!!.appendAudioData(buffer, bufferSize)
    }

    /**
     * Set by startRecognize(Boolean) and read by stopRecord to choose between the BLE and PCM stop
     * branches.
     */
    private var isBleSpeech: Boolean = false

    /**
     * Called from the text and semantic results, the timeout and the headset stop event. The BLE
     * branch runs only once per session because it clears isSpeechProcess. The PCM branch switches
     * back to the speaker and ends audio only when stopThread returns true.
     */
    fun stopRecord() {

        bleVoice = false

        if (isBleSpeech && isSpeechProcess) {
            LogManager.e(TAG, "停止BLE录音")
            PropertyObservable.getInstance().fireEvent(
                    EventID.STOP_RECODING_CONTROL_BY_APP_SPP, null, null,
                    1.toByte())
            mTrSession!!.endAudioData()
            isSpeechProcess = false
        } else {
            if (mPcmRecorder != null) {
                val isStop = mPcmRecorder!!.stopThread()
                if (isStop) {
                    changeToSpeaker()
                    mTrSession!!.endAudioData()
                    LogManager.e(TAG, "停止HFP录音")
                    if (audioMode == AudioMode.PHONE) {
                    } else {
                    }
                }
            }
        }
    }

    /**
     * Initializes BtActionManager, then subscribes to the seven events handled in updateView;
     * updateView receives nothing before this call.
     */
    private fun initEventListener() {
        BtActionManager.getInstance().initOpusAction(mContext)
        val ids = arrayOf(EventID.START_RECODING_CONTROL_BY_HEADSET_WITH_SPP, EventID.STOP_RECODING_CONTROL_BY_HEADSET, EventID.RESPONE_START_RECODING_CONTROL_BY_HEADSET_WITH_SPP, EventID.RECEIVE_BLE_VOICE_STREAM_DATAS, EventID.RESPONE_START_RECODING_ERROR, EventID.RESPONE_START_RECODING_FAILED, EventID.BT_DISCONNED)
        PropertyObservable.getInstance().addListener(this, *ids)
    }


    fun initOpusAction() {
        initEventListener()
    }

    /**
     * Releases BtActionManager only if it was initialized; the event subscription stays until
     * speechDestroy.
     */
    fun releaseOpusAction() {
        if (BtActionManager.isInit()) {
            BtActionManager.getInstance().releaseOpusAction()
        }
    }

    /**
     * Handles the subscribed events. A headset stop sends the app-side stop event and then calls
     * stopRecord, which sends that event again when a BLE session is active.
     */
    override fun updateView(eventId: EventID?, cmdInfo: CmdBean?, list: Collection<CmdBean>?, vararg obj: Any?) {
        if (eventId != null) {
            when (eventId) {
                EventID.BT_DISCONNED -> LogManager.i(TAG, "updateView BT_DISCONNED")
                EventID.START_RECODING_CONTROL_BY_HEADSET_WITH_SPP -> LogManager.i(TAG, "updateView START_RECODING_CONTROL_BY_HEADSET_WITH_SPP")
                EventID.RESPONE_START_RECODING_CONTROL_BY_HEADSET_WITH_SPP -> {
                    if (onSemanticVoiceGlobalChangedListener != null) {
                        onSemanticVoiceGlobalChangedListener!!.onSemanticVoiceStart()
                    }
                    LogManager.i(TAG, "updateView RESPONE_START_RECODING_CONTROL_BY_HEADSET_WITH_SPP")
                }
                EventID.STOP_RECODING_CONTROL_BY_HEADSET -> {
                    LogManager.i(TAG, "updateView STOP_RECODING_CONTROL_BY_HEADSET")
                    PropertyObservable.getInstance().fireEvent(
                            EventID.STOP_RECODING_CONTROL_BY_APP_SPP, null, null,
                            1.toByte())
                    stopRecord()
                }
                EventID.RESPONE_START_RECODING_ERROR -> LogManager.i(TAG, "updateView RESPONE_START_RECODING_ERROR 设备响应超时，请重新尝试或重新连接BLE")
                EventID.RESPONE_START_RECODING_FAILED -> {
                    // Expects the device's error code as a String in the first extra argument.
                    val errorCode = obj[0] as String
                    LogManager.i(TAG, "updateView RESPONE_START_RECODING_FAILED 设备端返回错误码 " + errorCode)
                }

                EventID.RECEIVE_BLE_VOICE_STREAM_DATAS -> {
                    // Expects the audio as a ByteArray in the first extra and appends it whole,
                    // whatever the current mode.
                    val bytes = obj[0] as ByteArray
                    mTrSession!!.appendAudioData(bytes, bytes.size)
                }
                else -> {
                }
            }
        }
    }


    /**
     * Tears down the subscription, the latest recorder, both sessions and the track. sManager
     * still holds this instance, so getInstance keeps returning it afterwards.
     */
    fun speechDestroy() {
        PropertyObservable.getInstance().removeListener(this)
        if (mPcmRecorder != null) {
            mPcmRecorder!!.stopThread()
        }
        if (mTrSession != null) {
            mTrSession!!.release()
        }
        if (mTTSSession != null) {
            mTTSSession!!.stopSpeak()
            mTTSSession!!.cancelSpeak()
            mTTSSession!!.release()
        }
        stopPlay()
    }

    /**
     * Clearing isAudio makes the reply listeners drop chunks still arriving from the cancelled
     * speech.
     */
    fun stopSpeak() {
        mTTSSession!!.stopSpeak()
        mTTSSession!!.cancelSpeak()
        isAudio = false
        stopPlay()
    }

    /**
     * Signals end of input to the recognizer without stopping any recorder or changing the audio
     * route.
     */
    fun stopAudioData() {
        Log.e(TAG, "stopAudioData")
        mTrSession!!.endAudioData()
    }


    /**
     * Armed only in automatic mode by the speech end and live semantic messages; the text result
     * cancels it.
     */
    private val mResultTimeoutChecker = Runnable {
        //超时关闭录音
        stopRecord()
    }
    //0-200 语音错误
    private val ERROR_CODE_BASIC = 200
    //201-206 频道与音乐的播放控制
    private val ANSWER_TYPE_CHANNEL_PRE = 201
    private val ANSWER_TYPE_CHANNEL_NEXT = 202
    private val ANSWER_TYPE_MUSIC_NEXT = 203
    private val ANSWER_TYPE_MUSIC_PRE = 204
    private val ANSWER_TYPE_MUSIC_PAUSE = 205
    private val ANSWER_TYPE_MUSIC_RESUME = 206
    /**
     * 播放第一曲
     */
    private val ANSWER_TYPE_MUSIC = 209
    private val ANSWER_TYPE_FM = 303 //引导到FM 界面的数据
    private val ANSWER_TYPE_MUSIC_REPLAY = 304//单曲循环
    private val ANSWER_TYPE_MUSIC_REPLAY_ALL = 305//列表循环
    private val ANSWER_TYPE_NEWS_LIST = 301   //资讯列表
    //400-411 切换到指定频道
    private val ANSWER_TYPE_CHANNEL_0 = 400
    private val ANSWER_TYPE_CHANNEL_1 = 401
    private val ANSWER_TYPE_CHANNEL_2 = 402
    private val ANSWER_TYPE_CHANNEL_3 = 403
    private val ANSWER_TYPE_CHANNEL_4 = 404
    private val ANSWER_TYPE_CHANNEL_5 = 405
    private val ANSWER_TYPE_CHANNEL_6 = 406
    private val ANSWER_TYPE_CHANNEL_7 = 407
    private val ANSWER_TYPE_CHANNEL_8 = 408
    private val ANSWER_TYPE_CHANNEL_9 = 409
    private val ANSWER_TYPE_CHANNEL_10 = 410
    private val ANSWER_TYPE_CHANNEL_11 = 411


    /**
     * Main progress listener: text-bearing callbacks receive the SDK's lParam converted to a
     * string.
     */
    interface OnSemanticVoiceGlobalChangedListener {
        fun onSemanticVoiceStart()

        fun onVoiceSpeckStart(strVoice: String)

        fun onVoiceSpeckCompleted(strVoice: String)

        fun onSemanticVoiceChange(strVoice: String)

        fun onSemanticVoiceCompleted(strVoice: String)

        fun onRobotCompleted(strVoice: String)

        fun onTrVoiceError(errorCode: Long, errorMsg: String?, type: String)

        /**
         * Receives the first list item for news, music and FM answers once their speech ends.
         */
        fun onMusicPlayCallback(listItemBean: SemanticParam.DataBean.ListItemsBean)

        /**
         * Fed by message 20003, parsed as an integer, with 0 used for a null value.
         */
        fun onVolumeLevel(volumeLevel: Int)
    }

    interface OnChannelNamePlayCompletedListener {
        /**
         * Fired once per channel-name playback, on the last chunk, on an error or on a failed
         * start.
         */
        fun onChannelPlayCompleted()
    }

    interface OnSemanticPlayCompletedListener {
        /**
         * Fired after the UI's onPlayCompleted when a plain reply's last chunk plays.
         */
        fun onSemanticPlayCompleted()
    }

    interface OnSpeechVoiceReadyListener {
        /**
         * Fired when the requested SCO link connects, before the session-start callback.
         */
        fun onSpeechVoiceReady()
    }


    /**
     * Selects the path in startRecognize(mode): PHONE starts PcmRecorder at once in automatic
     * mode, BLE asks the device over events, NORMAL goes through SCO, and SPP only restarts the
     * session.
     */
    enum class AudioMode {
        SPP,
        BLE,
        NORMAL,
        PHONE
    }

    companion object {

        private var sManager: SpeechRecognizeManager? = null

        /**
         * Not synchronized; the first caller's application context is kept, and later contexts are
         * ignored.
         */
        fun getInstance(context: Context): SpeechRecognizeManager {
            if (sManager == null) {
                sManager = SpeechRecognizeManager(context)
            }
            return sManager as SpeechRecognizeManager
        }
    }
}

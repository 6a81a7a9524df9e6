/*
 * Plays streamed 16 kHz mono 16-bit PCM on its own thread through a streaming AudioTrack, and
 * reports playback state and text progress to an ITtsListener. The owner calls startPlaying at
 * each new segment. The run loop then takes chunks from the queue held by the TtsStreamPlayer
 * singleton, writes them to the track, and finishes when a chunk marked isEnd is played or a stop
 * is requested. pause and resumePlayback switch pauseLock.running and wake the loop. A write cut
 * short by a pause puts its unplayed tail back at the head of the queue. Audio focus callbacks
 * drive the same pause and resume paths.
 */
package com.tencent.ai.sdk.playback;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.utils.Logger2;

import java.lang.reflect.Method;

/**
 * The run loop runs on this thread, while the owner and AudioManager focus callbacks call pause,
 * resumePlayback and stopPlayback from other threads; the shared flags are volatile or changed
 * under pauseLock.
 */
public class TtsAudioTrackPlayer extends Thread implements AudioManager.OnAudioFocusChangeListener
{
    /**
     * 释放标志
     */
    private volatile boolean released;
    /**
     * 播放器实例，用于音频播放
     */
    private AudioTrack audioTrack = null;
    /**
     * 暂停标志
     */
    private volatile boolean paused = false;
    /**
     * 音频焦点标志
     */
    private volatile boolean hasAudioFocus = false;
    /**
     * 焦点改变后再次获取焦点的标志
     */
    private boolean mResumeOnFocus = false;
    /**
     * 上下文
     */
    private Context context = null;
    /**
     * 引擎监听器
     */
    private ITtsListener listener = null;
    /**
     * 当前播放的数据
     */
    private AudioChunk currentChunk = null;
    /**
     * 结束标志位
     */
    private volatile boolean stopRequested = true;
    /**
     * 线程锁对象
     */
    private final PlaybackLock pauseLock = new PlaybackLock();
    /**
     * While false, requestFocus returns false without asking AudioManager, and abandonFocus and
     * onAudioFocusChange do nothing.
     */
    private boolean audioFocusEnabled = false;
    /**
     * Makes notifyInterrupted report at most once; startPlaying, resumePlayback and stopPlayback
     * clear it.
     */
    private boolean stopNotified = false;
    /**
     * Keeps run from calling onPlayInterrupted more than once per stop; startPlaying resets it.
     */
    private boolean interruptReported = false;


    /**
     * textOffset counts characters already reported through onProgressReturn; currentSegmentId and
     * currentText describe the segment whose length is reported next.
     */
    private int textOffset = 0;// 当前播放到的文本位置
    private int currentSegmentId = -1;
    private String currentText = "";


    private AudioManager audioManager;

    /**
     * Besides the focus request, this decides whether pause and resume also abandon and request
     * focus; only the transient-duck type does so.
     */
    private int focusType;

    private int streamType;


    /**
     * Creates the track but starts neither the thread nor playback. If the track is not
     * initialised or its constructor throws, audioTrack stays null, and run later reports error
     * 21004 and ends.
     */
    TtsAudioTrackPlayer(Context context,
                        ITtsListener listener,
                        int focusType,
                        int streamType) {
        super("AudioTrackPlayThread");
        Logger2.debug("AudioTrackPlayThread", "AudioTrackPlayThread init");
        this.context = context;
        this.focusType = focusType;
        this.streamType = streamType;
        released = false;
        this.listener = listener;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        int iRecBufSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        /** 采样率 */
        final int kSampleRate = 16000;
        try {
            // @formatter:off
            audioTrack = new AudioTrack(streamType,
                    kSampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    iRecBufSize,
                    AudioTrack.MODE_STREAM);
            // @formatter:on
            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                Logger2.error("AudioTrackPlayThread", "Create AudioTrack Error ", null);
                audioTrack.release();
                audioTrack = null;
            }
        } catch (Exception err0) {
            err0.printStackTrace();
            Logger2.debug("AudioTrackPlayThread", "printStackTrace ");
            audioTrack = null;
        }
    }

    /**
     * Resets the one-shot interrupt flags, drops any stale chunk, and sets running with a notify
     * under pauseLock so that a loop blocked in waitForResume wakes up, then reports onPlayBegin.
     */
    public void startPlaying() {
        stopNotified = false;
        requestFocus();
        Logger2.debug("AudioTrackPlayThread", "set Running");
        currentChunk = null;
        stopRequested = false;
        synchronized (pauseLock) {
            pauseLock.running = true;
            pauseLock.notify();
        }
        // 允许再次报告播放中断
        interruptReported = false;

        if (listener != null) {
            listener.onPlayBegin();
        }
    }

    /**
     * Each pass waits while paused, takes the next chunk, starts the track if needed and writes
     * the chunk. An empty queue gives a null chunk and a 200 ms sleep before trying again. The
     * loop leaves through break when the queue or track is missing, at the end of the utterance,
     * on a stop, or on any exception.
     */
    public void run() {
        // A release or stop on this instance ends the loop of this player thread.
        while (!released) {
            try {
                /* waiting for pause */
                TtsStreamQueue streamQueue = null;
                if (!waitForResume()) { // running
                    Logger2.debug("AudioTrackPlayThread", " wait for pause success");
                    // The queue is read again from the singleton on every pass, so run sees a
                    // queue that the owner replaced or set to null.
                    streamQueue = TtsStreamPlayer.getInstance(context).queue;
                    if (streamQueue == null) {
                        Logger2.error("AudioTrackPlayThread", "TTSStreamPlayer mStreamTTSQueue is null", null);
                        if (listener != null) {
                            listener.onPlayInterrupted();
                        }
                        break;
                    }
                    currentChunk = streamQueue.dequeue(false);
                }

                // The track is checked after the dequeue, so a failed track still takes one chunk
                // off the queue before reporting 21004.
                if (audioTrack == null) {
                    if (listener != null) {
                        listener.onError(21004, "Error on AudioTrack init");
                        listener.onPlayInterrupted();
                    }
                    Logger2.error("AudioTrackPlayThread", "audioTrack is null", null);
                    break;
                } else {
                    if (currentChunk == null) {
                        Logger2.debug("AudioTrackPlayThread", "AudioTrackPlayThread buffer == null");
                        SystemClock.sleep(200);
                    } else {
                        // report tts play text progress
                        reportProgress(streamQueue.utteranceId, currentChunk, false);

                        Logger2.debug("AudioTrackPlayThread", " here is audiotrack stat " + audioTrack.getPlayState());
                        // play is called only when the track is not already playing, which covers
                        // the first chunk and the restart after a pause.
                        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING && !released) {
                            Logger2.debug("AudioTrackPlayThread", "audioTrack.play");
                            audioTrack.play();
                        }

                        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && currentChunk.data != null
                                && !released) {
                            Logger2.debug(
                                    "AudioTrackPlayThread",
                                    "AudioTrackPlayThread buffer.mByteData=" + currentChunk.data + " buffer.isEnd="
                                            + currentChunk.isEnd);

                            // A streaming write blocks until the data is queued. It can return
                            // fewer bytes than requested if another thread pauses or stops the
                            // track during the call, and the branch below handles that case.
                            int writeCount = audioTrack.write(currentChunk.data, 0, currentChunk.data.length);

                            int textlen=writeCount / currentChunk.data.length * currentChunk.dataLen;
                            Logger2.debug(
                                    "AudioTrackPlayThread",
                                   "writeCount = " + writeCount + " currentData.mByteData.length= "
                                   + currentChunk.data.length + " currentData.dataLen = " + currentChunk.dataLen + " textlen = "+textlen);

                            // 暂停导致未写完时，将剩余没有播放完的数据重新放入队列头
                            if (!pauseLock.running && !stopRequested && writeCount != currentChunk.data.length
                                    && writeCount != 0 && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {

                                // At 16000 Hz mono 16-bit the track consumes 32 bytes per
                                // millisecond, so the latency gap in milliseconds times 32 gives
                                // bytes still buffered. Example with the fallbacks: (291 - 150) *
                                // 32 = 4512; a short write of 8000 bytes becomes 3488, and the
                                // requeued tail starts at byte 3488 so those buffered bytes play
                                // again after resume.
                                int latencyByte = (getStreamLatency() - getOutputLatency2()) * 32;
                                Logger2.debug("AudioTrackPlayThread", " latencyByte = " + latencyByte + " writeCount = " + writeCount);
                                if (writeCount > latencyByte) {
                                    writeCount -= latencyByte;
                                }

                                Logger2.debug("AudioTrackPlayThread", "writeCount = " +writeCount);
                                // The tail from writeCount to the end becomes the chunk's data and
                                // goes back to the head of the queue. continue skips the end and
                                // stop handling for this chunk.
                                byte[] queueback = new byte[currentChunk.data.length - writeCount];
                                System.arraycopy(currentChunk.data, writeCount, queueback, 0, currentChunk.data.length
                                        - writeCount);
                                currentChunk.data = queueback;
                                // 按比例扣减文本长度
                                currentChunk.dataLen = currentChunk.dataLen-textlen;
                                streamQueue.enqueueFirst(currentChunk, false);

                                // Reported once per pause, because stopNotified blocks repeat
                                // reports until resumePlayback clears it.
                                notifyInterrupted();
                                continue;
                            }
                        }

                        // The last chunk of an utterance flushes the progress of the segment it
                        // carries.
                        if (currentChunk.isEnd) {
                            reportProgress(streamQueue.utteranceId, currentChunk, true);
                        }

                        if (stopRequested && !interruptReported) {
                            if (listener != null) {
                                listener.onPlayInterrupted();
                            }
                            interruptReported = true;
                        }

                        // Sleeping for the estimated latency lets audio already in the track
                        // buffer play out before finishPlayback stops and releases it.
                        // finishPlayback also sets released.
                        if (stopRequested || currentChunk.isEnd) {
                            int streamEstimatedLatency = getStreamLatency();
                            Logger2.debug("AudioTrackPlayThread", "before stopPlay getStreamEstimatedLatency = "
                                    + streamEstimatedLatency);
                            SystemClock.sleep(streamEstimatedLatency);
                            finishPlayback();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.debug("AudioTrackPlayThread", " error");
                e.printStackTrace();
                // An exception raised while stopping or releasing is not reported as an
                // interruption.
                if (!released && !stopRequested) {
                    notifyInterrupted();
                }
                break;
            }
        }

        // Any exit path releases the track and asks the owner to clear the queue, but only
        // if this is still the current thread.
        if (audioTrack != null) {
            audioTrack.release();
        }
        // With the fields null, later pause, resume and stop calls skip the track.
        audioTrack = null;
        currentChunk = null;
        TtsStreamPlayer.getInstance(context).onPlayThreadEnd(this);
        Logger2.debug("AudioTrackPlayThread", "end thread");
    }

    // 报告播放进度
    private void reportProgress(String text, AudioChunk chunk, boolean finish) {
        // Progress is reported per segment, not per chunk. Nothing is reported for chunks with
        // taskId -1 or once textOffset reaches the length of the text argument, which run passes
        // as the queue's utteranceId.
        if (chunk != null && chunk.taskId == -1 || textOffset >= text.length()) {
            return;
        }

        // 新的segment
        if (chunk != null && chunk.newSegment && !finish) {
            // A chunk that opens a segment only records its id and text. The segment's length is
            // reported when a chunk with another taskId arrives or when the last chunk finishes.
            textOffset = 0;
            currentSegmentId = chunk.taskId;
            currentText = chunk.text;
            return;
        }

        // 结束或者播放新的chunk
        if (finish || chunk != null && currentSegmentId != chunk.taskId) {
            // Example: text length 10, textOffset 6, currentText length 5. textLength is clipped
            // to 4, onProgressReturn(6, 4) is sent, and textOffset becomes 10, so later calls
            // return early.
            int textLength = currentText.length();
            // 避免越界
            if (textOffset + textLength > text.length()) {
                textLength = text.length() - textOffset;
            }
            listener.onProgressReturn(textOffset, textLength);

            textOffset += textLength;
            currentSegmentId = chunk.taskId;
            currentText = chunk.text;
        }
    }

    /**
     * stopPlayback stops and releases the track before onPlayCompleted is sent, so the listener
     * hears of completion only after the audio has stopped.
     */
    private void finishPlayback() {
        stopPlayback();
        Logger2.debug("AudioTrackPlayThread", "AudioTrackPlayThread onTextToVoiceComplete");
        if (listener != null) {
            listener.onPlayCompleted();
        }
    }

    /**
     * Synchronized so that reports from the playback thread and from other threads cannot both
     * pass the stopNotified check.
     */
    private synchronized void notifyInterrupted() {
        if (!stopNotified) {
            if (listener != null) {
                listener.onPlayInterrupted();
            }
            stopNotified = true;
        }
    }

    /**
     * 等待暂停开关打开
     * 
     * @return 始终返回 false
     */
    boolean waitForResume() {
        Logger2.debug("AudioTrackPlayThread",
                "waitForPause, lock.isRunning is " + pauseLock.running + ", isStop is " + stopRequested);
        // Returns false on every path, so run dequeues after each call. When running, no lock is
        // taken. When paused, it blocks until running is set or a stop is requested, then drops
        // the chunk held before the pause.
        if (pauseLock.running) {
            return false;
        }

        synchronized (pauseLock) {
            // The loop re-checks after each wake because wait can return spuriously. stopPlayback
            // sets running and notifies, which ends the wait.
            while (!pauseLock.running && !stopRequested) {
                try {
                    Logger2.debug("AudioTrackPlayThread",
                            "start waitForPause, lock.isRunning is " + pauseLock.running + ", isStop is "
                                    + stopRequested);
                    pauseLock.wait();
                    Logger2.debug("AudioTrackPlayThread",
                            "end waitForPause, lock.isRunning is " + pauseLock.running + ", isStop is " + stopRequested);
                } catch (Exception ignored) {
                }
            }

            Logger2.debug("MediaPlayer", "TTS Resume, data is " + currentChunk);
            if (currentChunk != null) {
                currentChunk = null; // flush old data while resume
            }
            return false;
        }
    }

    public void release() {
        Logger2.debug("AudioTrackPlayThread", " release Voice");
        stopRequested = true;
        // Setting this flag ends the loop of this player thread.
        released = true;
        // Stops, flushes and releases the track directly, without touching pauseLock or audio
        // focus.
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.stop();
            audioTrack.flush();
            audioTrack.release();
        }
    }

    /**
     * pause: stop AudioTrack, pause AudioTrackPlayThread
     */
    public void pause() {
        Logger2.debug("AudioTrackPlayThread", " pause Voice");
        paused = true;
        synchronized (pauseLock) {
            // Clearing running under the lock makes the next waitForResume block. The flush drops
            // audio not yet played, and a write in progress may return short, so run requeues the
            // rest.
            pauseLock.running = false;
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                // Only transient-duck focus is given up on pause; full gain focus is kept while
                // paused.
                if (focusType == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
                    abandonFocus();
                }
                audioTrack.pause();
                audioTrack.flush();
            }
            Logger2.debug("AudioTrackPlayThread", " Set isRunning  to false");
        }
    }

    /**
     * resume: start AudioTrack && AudioTrackPlayThread, both pause/resume!!!
     */
    public void resumePlayback() {
        Logger2.debug("AudioTrackPlayThread", " resumeVoice Voice");
        paused = false;
        stopNotified = false;
        synchronized (pauseLock) {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                if (focusType == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
                    requestFocus();
                }
                // play followed by flush restarts the track with an empty buffer. notifyAll then
                // wakes the loop, which drops its old chunk and dequeues the requeued tail.
                audioTrack.play();
                audioTrack.flush();
            }

            pauseLock.running = true;
            pauseLock.notifyAll();
        }
    }

    public void stopPlayback() {
        Logger2.debug("AudioTrackPlayThread", "AudioTrackPlayThread stopVoice");
        // Sets released as well, so the run loop ends after its current step; finishPlayback
        // reaches this from the playback thread itself.
        released = true;
        stopRequested = true;
        stopNotified = false;
        synchronized (pauseLock) {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                Logger2.debug("AudioTrackPlayThread", "AudioTrackPlayThread audioTrack stop");
                try {
                    audioTrack.pause();
                    abandonFocus();
                    audioTrack.stop();
                    audioTrack.flush();
                    audioTrack.release();
                } catch (Exception e) {
                    Logger2.debug("AudioTrackPlayThread", "stop voice exception ");
                }
            }
            // Forcing running to true and notifying wakes a loop blocked in waitForResume, so it
            // can see released and exit.
            if (!pauseLock.running) {
                pauseLock.running = true;
                pauseLock.notifyAll();
            }
        }
    }

    /**
     * 获取音频焦点，成功返回true，失败返回false。
     * 
     * @return 获取焦点成功返回true，失败返回false。
     */
    boolean requestFocus() {
        if (!audioFocusEnabled) {
            return false;
        } else {
            // After a transient loss that paused playback, the old focus request is dropped before
            // asking again.
            if (mResumeOnFocus) {
                Log.d("AudioTrackPlayThread", "requestAudioFocus: abandonAudioFocus for stopByAudioFocus first...");
                mResumeOnFocus = false;
                abandonFocus();
            }

            Log.d("AudioTrackPlayThread",
                    "requestAudioFocus: get AudioFocus... focusType=" + focusType + " streamType=" + streamType);
            // Focus already held is not requested twice; the method then returns true.
            if (!hasAudioFocus) {
                int result = audioManager.requestAudioFocus(this, streamType, focusType);
                if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != result) {
                    hasAudioFocus = false;
                    Log.d("AudioTrackPlayThread", "get focus failed");
                    return false;
                }
            }
            hasAudioFocus = true;
            Log.d("AudioTrackPlayThread", "get focus success");
            return true;
        }
    }

    /**
     * 已获得焦点时释放音频焦点
     */
    void abandonFocus() {
        Log.d("AudioTrackPlayThread", "abandonAudioFocus: drop AudioFocus...");
        if (audioFocusEnabled &&  hasAudioFocus) {
            hasAudioFocus = false;
            Log.d("AudioTrackPlayThread", "abandom focus success");
                audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * 音频焦点改变接口
     * 
     * @param focusChange 焦点
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("AudioTrackPlayThread", "onAudioFocusChange: " + focusChange);
        if (!audioFocusEnabled) {
            return;
        } else {
            // A permanent loss pauses without setting mResumeOnFocus, so a later gain does not
            // restart playback.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                hasAudioFocus = false;
                this.pause();
                audioManager.abandonAudioFocus(this);
                Log.d("AudioTrackPlayThread", "onAudioFocusChange: AUDIOFOCUS_LOSS ");
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                hasAudioFocus = true;
                if (mResumeOnFocus) {
                    this.resumePlayback();
                    mResumeOnFocus = false;
                }
                Log.d("AudioTrackPlayThread", "onAudioFocusChange: AUDIOFOCUS_GAIN ");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // A transient loss sets resume-on-gain only when it pauses a track that was not
                // already paused, so a pause made by the caller stays in place after focus
                // returns.
                if (!paused) {
                    pause();
                    mResumeOnFocus = true;
                }
                Log.d("AudioTrackPlayThread", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT ");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                if (!paused) {
                    pause();
                    mResumeOnFocus = true;
                }
                Log.d("AudioTrackPlayThread", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ");
            }
        }
    }

    /**
     * 实例化PlaybackThread时使用的锁对象
     */
    static class PlaybackLock {
        /**
         * running的控制
         */
        public volatile boolean running = false;
    }

    /**
     * Returns milliseconds. Callers use it to wait for buffered audio to drain before stopping and
     * to size the requeue offset.
     */
    private int getStreamLatency() {
        // 1、 利用AudioTrack的getLatency获取，该方法为隐藏方法
        try {
            // Any reflection failure, including a missing method or a null track, falls through to
            // the next source.
            Method m = (audioTrack).getClass().getMethod("getLatency", (Class<?>[]) null);
            Integer getLatencyResult = (Integer) m.invoke(audioTrack, (Object[]) null);
            Logger2.debug("AudioTrackPlayThread", "getStreamEstimatedLatency() getLatencyResult: " + getLatencyResult);
            if (getLatencyResult != null) {
                return getLatencyResult;
            }
        } catch (Exception e) {
            Logger2.debug("AudioTrackPlayThread", "getLatency Exception =" + e.getMessage());
        }

        // 2、利用audiomanager的getOutputLatency（audoTrackd的steamtype）获取
        try {
            Method method = audioManager.getClass().getMethod("getOutputLatency", int.class);
            int streamType = audioTrack.getStreamType();
            Integer latency = (Integer) method.invoke(audioManager, streamType);
            Logger2.debug("AudioTrackPlayThread", "getStreamEstimatedLatency() streamType: " + streamType + ", latency: "
                    + latency);
            if (latency != null) {
                return latency;
            }
        } catch (Exception e) {
            Logger2.debug("AudioTrackPlayThread", "getOutputLatency Exception =" + e.getMessage());
        }

        // 3、最终返回默认值 291ms
        return 291;
    }



    /**
     * Only the AudioManager output latency, with 150 ms as the fallback. run subtracts it from
     * getStreamLatency and treats the difference as audio held in the track.
     */
    private int getOutputLatency2() {
        try {
            Method method = audioManager.getClass().getMethod("getOutputLatency", int.class);
            int streamType = audioTrack.getStreamType();
            Integer latency = (Integer) method.invoke(audioManager, streamType);
            Logger2.debug("AudioTrackPlayThread", "getOutputLatency() streamType: " + streamType + ", latency: "
                    + latency);
            if (latency != null) {
                return latency;
            }
        } catch (Exception e) {
            Logger2.debug("AudioTrackPlayThread", "getOutputLatency Exception =" + e.getMessage());
        }

        // 默认值 150ms
        return 150;
    }
}

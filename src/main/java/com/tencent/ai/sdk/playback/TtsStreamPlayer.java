/*
 * Owns the single play thread and the current chunk queue for streamed speech. playByAudioTrack
 * wraps each synthesized piece in an AudioChunk and refreshes the queue from TtsSolution's engine
 * config. When setListener has set needsStart, it also starts a new TtsAudioTrackPlayer. Then it
 * appends the chunk, and the player thread reads queue back through getInstance. The stop, pause
 * and resume methods forward to the thread and return 21000, or 10000 if the thread call throws.
 */
package com.tencent.ai.sdk.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsMessage;
import com.tencent.ai.sdk.tts.TtsSolution;
import com.tencent.ai.sdk.utils.Logger2;

public class TtsStreamPlayer {

	private Context context = null;
	private int defaultRate = 0;
	private ITtsListener listener = null;
	private MediaPlayer mediaPlayer = null;
	private Object lock = new Object();
	public TtsStreamQueue queue = null;
	private static volatile TtsStreamPlayer instance = null;
	private TtsAudioTrackPlayer playThread = null;
	private boolean needsStart = false;
	private int focusType = AudioManager.AUDIOFOCUS_GAIN;
	private int streamType = AudioManager.STREAM_MUSIC;
	
	public TtsStreamPlayer(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Double-checked singleton: the context from the first call is kept and later contexts are
	 * ignored.
	 */
	public static TtsStreamPlayer getInstance(Context context) {
		if (instance == null) {
			synchronized (TtsStreamPlayer.class) {
				if (instance == null) {
					instance = new TtsStreamPlayer(context);
				}
			}
		}
		return instance;
	}
	
	public void setListener(ITtsListener listener) {
		this.listener = listener;
		// Arms creation of a new play thread on the next playByAudioTrack; both stop methods
		// disarm it, so no thread is created until this is called again.
		needsStart = true;
	}

	/**
	 * 设置播放AudioTrack的类型
	 */
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}
	
	/**
	 * 设置播放AudioTrack的焦点
	 */
	public void setFocusType(int focusType) {
		// Other focus types are ignored and the previous value stays.
		if (focusType == AudioManager.AUDIOFOCUS_GAIN
				|| focusType == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
			this.focusType = focusType;
		}
	}

	/**
	 * 流合成方式（带userid接口)使用audiotrack播放返回的数据
	 * @param taskMsg: 合成任务信息
	 * @param clearQueue: 是否为新的片段
	 * @param byteArray: 合成的音频片段
	 * @param dataLength: 数据长度
	 * @param isEnd: 是否为最后一段
	 */
	public void playByAudioTrack(TtsMessage taskMsg, boolean clearQueue,
			byte[] byteArray, int dataLength, boolean isEnd) {
		Logger2.debug("TTSStreamPlayer", "playTTSByAudioTrack byteArray="
				+ byteArray + " isEnd=" + isEnd);

		AudioChunk buffer = new AudioChunk();
		buffer.data = byteArray;
		buffer.isEnd = isEnd;
		buffer.msgId = taskMsg.msgId;
		buffer.taskId = taskMsg.taskId;
		buffer.text = taskMsg.text;
		buffer.dataLen = dataLength;
		buffer.hasDataLen = dataLength > 0;
		buffer.newSegment = clearQueue;

		// The queue is replaced on every call, so the player thread follows whichever queue the
		// engine config currently holds.
		synchronized (lock) {
			queue = TtsSolution.getInstance().getEngineConfig();
		}
		Logger2.debug("TTSStreamPlayer", queue + " " + needsStart);
		if (queue != null && needsStart) {
			Logger2.debug("TTSStreamPlayer", "AudioTrackPlayThread start");
			playThread = new TtsAudioTrackPlayer(context, listener, focusType, streamType);
			playThread.start();
			needsStart = false;
		}
		
		// A new segment wakes the thread and resets its flags before the segment's first chunk is
		// enqueued.
		if (clearQueue) {
			playThread.startPlaying();
		}

		synchronized (lock) {
			if (queue != null) {
				queue.enqueue(buffer, false);
			}
		}
		
		return;
	}

	/**
	 * Clears and detaches the queue, so the thread's next dequeue sees null, then releases the
	 * thread's track. The thread reference is kept.
	 */
	public int stopPlayback() {
		needsStart = false;
		synchronized (lock) {
			if (queue != null) {
				queue.clearAll();
				queue.sessionId = -1;
				queue = null;
			}
		}

		if (playThread != null) {
			try {
				playThread.release();
			} catch (Exception e) {
				return 10000;
			}
		}
		return 21000;
	}

	public void onPlayThreadEnd(TtsAudioTrackPlayer thread) {
		synchronized (lock) {
			// Compared by identity, so only the end of the current thread clears the queue.
			if (thread == this.playThread && this.queue != null) {
				Logger2.debug("TTSStreamPlayer", "on Audio track end, clear data");
				this.queue.clearAll();
			}
		}
	}

	/**
	 * 流合成方式（带userid接口)停止AudioTrack使用
	 */
	public int stopAudioTrack() {
		// Unlike stopPlayback, the queue object stays attached. The thread is dropped after its
		// stopPlayback, which also wakes it if it is paused.
		needsStart = false;
		synchronized (lock) {
			if (queue != null) {
				queue.clearAll();
				queue.sessionId = -1;
				Logger2.debug("TTSStreamPlayer", "stopTTSAudioTrack  StreamTTSQueue.clearAll");
			}
		}
		if (playThread != null) {
			try {
				playThread.stopPlayback();
				playThread = null;
			} catch (Exception e) {
				return 10000;
			}
		}
		return 21000;
	}

	/**
	 * 流合成方式（带userid接口) pauseTTSAudioTrack 使用
	 */
	public int pausePlayback() {
		if (playThread != null) {
			try {
				playThread.pause();
			} catch (Exception e) {
				return 10000;
			}
		}
		return 21000;
	}

	/**
	 * 流合成方式（带userid接口) resumeTTSAudioTrack 使用
	 */
	public int resumePlayback() {
		if (playThread != null) {
			try {
				playThread.resumePlayback();
			} catch (Exception e) {
				return 10000;
			}
		}
		return 21000;
	}

}

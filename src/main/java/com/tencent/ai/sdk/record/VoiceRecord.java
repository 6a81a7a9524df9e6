/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on a worker thread and passes each buffer,
 * the recording state and error codes to a VoiceRecordListener. start ends any running session and
 * launches a new RecordingRunnable. That runnable first joins the previous thread, then creates or
 * reuses the AudioRecord, starts it and loops on read until stop raises its end flag. The
 * AudioRecord field is shared by successive runnables. The join keeps only one thread using it,
 * and the worker stops, releases and clears it when its loop ends. Listener callbacks are made on
 * the worker thread.
 */
package com.tencent.ai.sdk.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.ai.sdk.utils.Logger2;

public class VoiceRecord {

	private static final String TAG = "VoiceRecord";
	
	/**
	 * Guards only each runnable's mIsEnd flag, shared between the caller thread and the worker.
	 */
	protected Object syncObj = new Object();

	/**
	 * Sample rate in Hz, used both for the minimum buffer size and for the AudioRecord.
	 */
	protected int mFrequency = 16000;

	/**
	 * Shared across sessions; set by init and cleared after release, so a later session builds a
	 * new instance.
	 */
	private AudioRecord mRecordInstance = null;
	
	private VoiceRecordListener mListener;
	private RecordingRunnable mRecordThread;
	private Thread mThread;
	
	public void setListener(VoiceRecordListener l) {
		mListener = l;
	}

	public int start() {
		
		// A second start ends the thread still running; the new thread has its own flags and waits
		// for the old one to release the recorder before it records.
		stop();
		try {
			// The previous Thread is read before mThread is overwritten, so the new worker can
			// join it.
			mRecordThread = new RecordingRunnable(mThread);
			mThread = new Thread(mRecordThread);
			mThread.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -1;
		}
		// 0 means only that the thread was launched; recorder failures arrive later through
		// onGetError.
		return 0;
		
	}

	/**
	 * Only raises the end flag; the worker thread notices the flag after its current read returns
	 * and then releases the recorder.
	 */
	public void stop() {
		if (mRecordThread != null) {
			mRecordThread.stop();
		}
	}
	
	/**
	 * data is the same array on every call and is overwritten by the next read; only the first
	 * length bytes are valid.
	 */
	private void onGetRecordData(byte[] data , int length ) {
		if (mListener != null) {
			mListener.onGetRecordData(data, length);
		}
	}
	
	private void changeStateAndNotify( int state )
	{	
		if (mListener != null) {
			mListener.onGetRecordState(state);
		}
		
	}
	
	private void handleError( int error   ) {
		if (mListener != null) {
			mListener.onGetError(error);
		}
		
	}
	
	private class RecordingRunnable implements Runnable {
		/**
		 * Set by stop on the caller thread under syncObj; read by the worker after each read.
		 */
		private boolean mIsEnd = false;

		/**
		 * Touched only by the worker; once true the loop ends, and the catch block no longer
		 * reports an error.
		 */
		private boolean mIsExit = false;

		/**
		 * Minimum buffer size in bytes, also the size of each read. For example, a 1280-byte
		 * buffer holds 640 samples, which is 40 ms at 16000 Hz.
		 */
		int mRecordBufferSize = 0;

		private Thread mPrevious;

		RecordingRunnable(Thread previous) {
			mPrevious = previous;
		}

		private boolean init() {
			Logger2.log(TAG, "init()...");
			try {
				// A negative result is an AudioRecord error code, reported to the listener as
				// 10110.
				mRecordBufferSize = AudioRecord.getMinBufferSize(
						mFrequency, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				
				if (mRecordBufferSize < 0) {
					handleError(10110);
					return false;
				}

				// An instance left from an earlier session is reused unless it is uninitialized;
				// otherwise a new one is created with the minimum buffer size.
				if (mRecordInstance == null
						|| mRecordInstance.getState() == AudioRecord.STATE_UNINITIALIZED)
					mRecordInstance = new AudioRecord(
							MediaRecorder.AudioSource.MIC, mFrequency,
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, mRecordBufferSize);
				int state = mRecordInstance.getState();
				Logger2.log(TAG, "init()... state = "+ state);
				if ( state != AudioRecord.STATE_INITIALIZED) {
					handleError(-303);
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				handleError(10112);
				return false;
			} 
			return true;
		}

		public boolean startup() {

			mIsExit = false;

			final long startTime = System.currentTimeMillis();

			if (mRecordInstance.getState() == AudioRecord.RECORDSTATE_STOPPED) {
				try {
					Logger2.log(TAG, "start Recording");
					mRecordInstance.startRecording();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					Logger2.log(TAG, "start Recording failed");
					handleError(10112);
					return false;
				}
				Logger2.log(TAG, "start recording deltaTime = " + (System.currentTimeMillis()-startTime));
				return true;
			} else {
				// Reports 10112, and run then skips the read loop without sending a state.
				handleError(10112);
				return false;
			}
		}

		/**
		 * Only raises the flag under syncObj; the worker thread releases the recorder once its
		 * loop has ended.
		 */
		public void stop() {
			synchronized (syncObj) {
				mIsEnd = true;
			}
		}

		public void run() {
			final long startTime = System.currentTimeMillis();
			// Raises this thread to Android's urgent-audio priority before any setup.
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			
			if (mPrevious != null) {
				try {
					// If interrupted while waiting, this session returns without touching the
					// recorder or notifying the listener.
					mPrevious.join();
				} catch (InterruptedException e) {
					return;
				}
				mPrevious = null;
			}
			// init has already reported its error, so run just returns, and no state is sent.
			if (!init()) {
				return;
			}
			Logger2.log(TAG, "record init deltaTime = " + (System.currentTimeMillis()-startTime));

			try {
				byte[] recordBuffer = new byte[mRecordBufferSize];
				
				Logger2.log(TAG, "mRecordBufferSize: " + mRecordBufferSize);

				
				final long startTime2 = System.currentTimeMillis();
				
				if (startup()) {
					Logger2.log(TAG, "record start deltaTime = " + (System.currentTimeMillis()-startTime2));
					// 0: recording started
					changeStateAndNotify(0) ;
					
					// Each pass does one blocking read, delivers it, then checks the end flag, so
					// the buffer being read when stop is called is still delivered.
					while (mIsExit == false) {
						int count = mRecordInstance.read(recordBuffer, 0,
								mRecordBufferSize);
						// Negative counts are AudioRecord errors; throwing sends them to the catch
						// below, which reports 10112 and state 1.
						if (AudioRecord.ERROR_INVALID_OPERATION == count) {
							throw new IllegalStateException(
									"read() returned AudioRecord.ERROR_INVALID_OPERATION");
						} else if (AudioRecord.ERROR_BAD_VALUE == count) {
							throw new IllegalStateException(
									"read() returned AudioRecord.ERROR_BAD_VALUE");
						} else if (count < 0) {
							throw new IllegalStateException("read() returned " + count);
						} else {
							onGetRecordData(recordBuffer, count);
						}

						boolean isEnd = false;
						synchronized (syncObj) {
							isEnd = mIsEnd;
						}
						if (isEnd) {
							mIsExit = true;
							// 1: recording ended
							changeStateAndNotify(1) ;
						}							
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If the loop has already sent state 1, a later exception is not reported again,
				// so the listener sees state 1 once.
				if (!mIsExit) {
					handleError(10112);
					// 1: recording ended
					changeStateAndNotify(1) ;
				}
			} 
			
			// Releases only an initialized recorder and nulls the field, so the next session's
			// init creates a new one.
			if (mRecordInstance != null
					&& AudioRecord.STATE_INITIALIZED == mRecordInstance
							.getState()) {
				try {
					mRecordInstance.stop();
					mRecordInstance.release();
					mRecordInstance = null;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			
			Logger2.log(TAG, "RecordingRuannable is exit");
		}
	}
}

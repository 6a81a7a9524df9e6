/*
 * Wraps two native Speex libraries for file encoding, file decoding and live stream decoding, and
 * reports progress through one registered OnSpeexListener. File jobs are queued on a single-thread
 * executor and run one at a time, each sending a start state, then an error state or an end state
 * that carries the native result. Stream decoding uses two threads: a feeder that drains queued
 * byte arrays into native code, and a decoder thread that makes the native decode call between its
 * start and end callbacks. The methods that start or feed work check initialized first; the
 * constructor sets it from native setup, and release clears it.
 */
package com.jieli.jlspeex;

import android.text.TextUtils;
import android.util.Log;

import com.jieli.jlspeex.interfaces.OnSpeexListener;
import com.jieli.jlspeex.utils.Constants;
import com.jieli.jlspeex.utils.SpeexState;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Speex压缩管理器
 */
public class SpeexManager implements Constants {

    /**
     * These values are passed to the native stream decoder and compared with getDecodeStreamState;
     * applyStreamState treats any value other than 1 as stop.
     */
    public static final int STATE_DECODE_STREAM_STOP = 0;
    public static final int STATE_DECODE_STREAM_START = 1;
    /**
     * Only the log helper reads this flag; it starts true, and nothing here changes it.
     */
    private boolean logEnabled = true;

    /**
     * False when a library fails to load, when native setup returns false, or after release; the
     * public work methods check it before they call native code.
     */
    private boolean initialized;
    private OnSpeexListener listener;
    private DecodeStream decodeStream;
    private ExecutorService executor;

    /**
     * Feeder thread for live stream data; the first start request creates it, and the thread
     * clears this field itself when its loop ends.
     */
    private AddAudioStream addAudioStream;

    /**
     * Both libraries load before initNativeID runs. UnsatisfiedLinkError is an Error, not an
     * Exception, so it is named in the catch to keep a missing library from failing construction;
     * in that case the executor stays null.
     */
    public SpeexManager() {
        try {
            System.loadLibrary("jlspeex");
            System.loadLibrary("jnispeex");
            initialized = initNativeID();
            executor = Executors.newSingleThreadExecutor();
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            initialized = false;
        }
    }

    /**
     * 将音频文件转为Speex压缩文件
     *
     * @param input  输入文件的路径
     * @param output 输出Speex文件的路径
     */
    private native int encodeAudioFile(String input, String output);

    private native boolean initNativeID();

    /**
     * 将Speex压缩文件转为音频文件
     *
     * @param input  输入Speex文件的路径
     * @param output 输出文件的路径
     */
    private native int decodeAudioFile(String input, String output);

    /**
     * 开始或者停止Speex解码
     *
     * @param state 0是停止解码, 1是开始解码
     */
    private native void decodeAudioStream(int state);

    /**
     * 输入数据
     */
    private native void saveAudioSteam(byte[] data);

    private native int getDecodeStreamState();

    public void registerOnSpeexListener(OnSpeexListener listener) {
        this.listener = listener;
    }

    /**
     * Returns -1 without calling native code when not initialized; otherwise the native result
     * goes unchanged into the end callback.
     */
    private int encodeFileInternal(String inputFile, String outputFile) {
        if (!initialized) return -1;
        return encodeAudioFile(inputFile, outputFile);
    }

    public void encodeFile(String input, String output) {
        if (!initialized) {
            if (listener != null) {
                SpeexState state = new SpeexState(-1, 0, 60931, "speex lib init failed.");
                listener.onEncodeFileStateChange(state);
            }
            return;
        }
        // After release the executor is shut down, so requests are dropped here with no callback.
        if (executor == null || executor.isShutdown()) return;
        // EncodeFile is a Thread, but submit only calls its run on the executor's single worker,
        // so file jobs run one after another in submission order.
        executor.submit(new EncodeFile(input, output));
    }

    /**
     * Unlike the encode path, this does not check initialized; decodeFile checks it before queuing
     * the job.
     */
    private int decodeFileInternal(String inputFile, String outputFile) {
        return decodeAudioFile(inputFile, outputFile);
    }

    public void decodeFile(String input, String output) {
        if (!initialized) {
            if (listener != null) {
                SpeexState state = new SpeexState(-1, 0, 60931, "speex lib init failed.");
                listener.onDecodeFileStateChange(state);
            }
            return;
        }
        if (executor == null || executor.isShutdown()) return;
        executor.submit(new DecodeFile(input, output));
    }

    public int getStreamState() {
        // Without the native library no stream can run, so it reads as stopped.
        if (!initialized) return STATE_DECODE_STREAM_STOP;
        return getDecodeStreamState();
    }

    /**
     * Returns true only when a change was applied. Asking for the state the native side already
     * reports, e.g. 1 while decoding runs, reports code 60929 and returns false without touching
     * any thread.
     */
    public boolean decodeVoiceStream(int state) {
        if (!initialized) {
            if (listener != null) {
                SpeexState speexState = new SpeexState(-1, 0, 60931, "speex lib init failed.");
                listener.onDecodeStreamStateChange(speexState);
            }
            return false;
        }
        if (state == getDecodeStreamState()) {
            if (listener != null) {
                SpeexState speexState = new SpeexState(-1, 0, 60929, "speex state no change.");
                listener.onDecodeStreamStateChange(speexState);
            }
            return false;
        }
        applyStreamState(state);
        return true;
    }

    /**
     * Data is dropped without a callback until a start request has created the feeder thread.
     */
    public void addVoiceStream(byte[] data) {
        if (!initialized) {
            if (listener != null) {
                SpeexState state = new SpeexState(-1, 0, 60931, "speex lib init failed.");
                listener.onDecodeStreamStateChange(state);
            }
            return;
        }
        if (addAudioStream != null) {
            addAudioStream.addData(data);
        }
    }

    /**
     * Start ensures a live feeder, replacing one that is missing or has stopped, before it
     * launches the decoder, so queued data has a consumer. Stop ends only the decoder; the feeder
     * keeps running until release.
     */
    private void applyStreamState(int state) {
        if (state == STATE_DECODE_STREAM_START) {     //启动数据线程
            if (addAudioStream == null || !addAudioStream.running) {
                addAudioStream = new AddAudioStream();
                addAudioStream.start();
            }
            startDecodeStream();
        } else {
            stopDecodeStream();
        }
    }

    /**
     * Keeps at most one decoder thread; a start while one exists does nothing.
     */
    private void startDecodeStream() {
        if (decodeStream == null) {
            decodeStream = new DecodeStream();
            decodeStream.start();
        }
    }

    /**
     * Sends the stop state to native code on the calling thread and drops the thread reference, so
     * the next start creates a new decoder.
     */
    private void stopDecodeStream() {
        if (decodeStream != null) {
            decodeStream.stopDecode();
            decodeStream = null;
        }
    }

    private void applyDecodeState(int state) {
        log("decodeStream :: state = " + state);
        decodeAudioStream(state);
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.w("SpeexManager", msg);
        }
    }

    /**
     * Clears initialized first so the public methods reject new work during teardown. shutdownNow
     * discards queued file jobs and interrupts a running one; the listener is cleared last.
     */
    public void release() {
        initialized = false;
        if (executor != null) {
            executor.shutdownNow();
        }
        if (addAudioStream != null) {
            addAudioStream.stopThread();
            addAudioStream = null;
        }
        stopDecodeStream();
        listener = null;
    }

    /**
     * Copies the listener into a local, so a release that nulls the field between the check and
     * the call cannot cause a NullPointerException.
     */
    protected void onDecodeStreamReceive(int dataLength, byte[] data) {
        OnSpeexListener speexListener = listener;
        if (speexListener != null) {
            speexListener.onStream(dataLength, data);
        }
    }

    /**
     * Null and empty arrays never reach native code.
     */
    private void saveVoiceData(byte[] data) {
        if (data == null || data.length <= 0) return;
        saveAudioSteam(data);      //save data to native.
    }

    private class DecodeStream extends Thread {
        private int state;

        /**
         * Sets the start state before the thread begins, so run passes 1 to the native decoder.
         */
        @Override
        public synchronized void start() {
            state = SpeexManager.STATE_DECODE_STREAM_START;
            super.start();
        }

        /**
         * Does not interrupt this thread; it only sends the stop state to native code.
         */
        public synchronized void stopDecode() {
            applyDecodeState(SpeexManager.STATE_DECODE_STREAM_STOP);
        }

        @Override
        public void run() {
            super.run();
            // The listener is read again before each callback because release may clear it while
            // the native call runs.
            OnSpeexListener speexListener = listener;
            if (speexListener != null) {
                SpeexState speexState = new SpeexState(1, 0, 0, null);
                speexListener.onDecodeStreamStateChange(speexState);
            }
            log("decodeStream before.");
            // The end callback, built from 2 and 1, is sent only after this native call returns.
            applyDecodeState(state);
            log("decodeStream after.");
            speexListener = listener;
            if (speexListener != null) {
                SpeexState speexState = new SpeexState(2, 1, 0, null);
                speexListener.onDecodeStreamStateChange(speexState);
            }
            // Clears the manager's reference so that a later start creates a new decoder thread,
            // unless a newer decoder thread has already taken its place.
            if (decodeStream == this) decodeStream = null;
        }
    }

    /**
     * Sends -1 with 60929 for an empty path before any start event. Otherwise it sends a start
     * event, then -1 with 60930 if the input file is missing, or else an end event with the native
     * result and the output path.
     */
    private class EncodeFile extends Thread {
        private String inputPath, outputPath;

        EncodeFile(String input, String output) {
            inputPath = input;
            outputPath = output;
        }

        @Override
        public void run() {
            super.run();
            if (TextUtils.isEmpty(inputPath) || TextUtils.isEmpty(outputPath)) {
                OnSpeexListener speexListener = listener;
                if (speexListener != null) {
                    SpeexState state = new SpeexState(
                            -1,
                            0,
                            60929,
                            null);
                    speexListener.onEncodeFileStateChange(state);
                }
                return;
            }

            OnSpeexListener speexListener = listener;
            if (speexListener != null) {
                SpeexState state = new SpeexState(1, 0, 0, null);
                speexListener.onEncodeFileStateChange(state);
            }

            if (!new File(inputPath).exists()) {
                speexListener = listener;
                if (speexListener != null) {
                    SpeexState state = new SpeexState(
                            -1,
                            0,
                            60930,
                            null);
                    speexListener.onEncodeFileStateChange(state);
                }
                return;
            }

            int result = encodeFileInternal(inputPath, outputPath);
            speexListener = listener;
            if (speexListener != null) {
                SpeexState state = new SpeexState(2, result, 0, outputPath);
                speexListener.onEncodeFileStateChange(state);
            }
        }
    }

    /**
     * Sends the same sequence of callbacks as EncodeFile, through onDecodeFileStateChange, with
     * the native decoder doing the work.
     */
    private class DecodeFile extends Thread {
        private String inputPath, outputPath;

        DecodeFile(String input, String output) {
            inputPath = input;
            outputPath = output;

        }

        @Override
        public void run() {
            super.run();
            if (TextUtils.isEmpty(inputPath) || TextUtils.isEmpty(outputPath)) {
                OnSpeexListener speexListener = listener;
                if (speexListener != null) {
                    SpeexState state = new SpeexState(
                            -1,
                            0,
                            60929,
                            null);
                    speexListener.onDecodeFileStateChange(state);
                }
                return;
            }
            OnSpeexListener speexListener = listener;
            if (speexListener != null) {
                SpeexState state = new SpeexState(1, 0, 0, null);
                speexListener.onDecodeFileStateChange(state);
            }

            if (!new File(inputPath).exists()) {
                speexListener = listener;
                if (speexListener != null) {
                    SpeexState state = new SpeexState(
                            -1,
                            0,
                            60930,
                            null);
                    speexListener.onDecodeFileStateChange(state);
                }
                return;
            }
            int result = decodeFileInternal(inputPath, outputPath);
            speexListener = listener;
            if (speexListener != null) {
                SpeexState state = new SpeexState(2, result, 0, outputPath);
                speexListener.onDecodeFileStateChange(state);
            }
        }
    }

    private class AddAudioStream extends Thread {
        /**
         * The queue is unbounded, so put never blocks for capacity, and producers can get ahead of
         * the native consumer without limit.
         */
        final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        private volatile boolean running;
        /**
         * The worker sets this before it checks for data and clears it while it handles an item;
         * addData notifies only while it is set.
         */
        private volatile boolean waiting;

        public void addData(byte[] data) {
            try {
                queue.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Notifies only when the worker said it was waiting; the worker sets the flag before it
            // checks isEmpty, so a skipped notify is not lost.
            if (waiting) {
                synchronized (queue) {
                    queue.notify();
                }
            }
        }

        @Override
        public synchronized void start() {
            // Sets running before the thread starts, so the loop does not exit on its first check.
            this.running = true;
            super.start();
        }

        /**
         * Only clears the flag; a worker blocked in wait does not see it until something wakes it.
         */
        public synchronized void stopThread() {
            this.running = false;
        }

        @Override
        public void run() {
            // The worker holds the queue monitor for its whole loop; wait releases the monitor so
            // addData can enter to notify.
            synchronized (queue) {
                while (running) {
                    waiting = true;
                    if (queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        waiting = false;
                        byte[] data = queue.poll();
                        if (data == null) continue;
                        try {
                            // Any exception from saving ends the whole thread rather than skipping
                            // just this chunk.
                            saveVoiceData(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            running = false;
                            break;
                        }
                    }
                }
            }
            // Data still queued when the loop ends is discarded, and the manager reference is
            // cleared so the next start creates a new feeder.
            queue.clear();
            addAudioStream = null;
        }
    }
}

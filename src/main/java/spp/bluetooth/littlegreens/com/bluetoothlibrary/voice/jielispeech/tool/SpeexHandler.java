/*
 * Turns Speex voice frames into PCM in two ways and reports the outcome through
 * OnSpeexHandlerListener. For file decoding, a SaveFile thread queues the frames given to
 * saveFile; once stopSaveFile clears its flag, it writes them to the .spx path and posts a request
 * to decode that file into the .pcm path, which ends in onAsrStart or onAsrError. For stream
 * decoding, startDecodeStream and stopDecodeStream post to the same main-looper handler,
 * addDecodeStreamData feeds SpeexManager while its stream runs, and decoded buffers come back
 * through onStream. Decoder control and the callbacks sent through the handler run on the main
 * thread, while frame queuing and file writing run on the caller's thread and the save thread.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.tool;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.jieli.jlspeex.SpeexManager;
import com.jieli.jlspeex.interfaces.OnSpeexListener;
import com.jieli.jlspeex.utils.SpeexState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.model.BaseError;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.util.FileUtil;

/**
 *
 * @ClassName: SpeexHandler
 * @Description: Speex语音解码
 *
 */
public class SpeexHandler {
    private String TAG = "SpeexHandler";
    private static final String SPEEX_DATA = "jl_speex.spx";
    private static final String PCM_DATA = "jl_ai_data.pcm";
    /**
     * Bundle keys that carry both paths in a single MSG_DECODE_FILE message.
     */
    private static final String KEY_IN_FILE = "in_file";
    private static final String KEY_OUT_FILE = "out_file";
    private static final String DIR_AUDIO = "audio";

    /**
     * Handler message codes: file decode 0x1A08, ASR start 0x1A09, error 0x1A0A, stream control
     * 0x1A0B. The switch needs only that they differ.
     */
    private static final int MSG_DECODE_FILE = 0x1A08;
    private static final int MSG_HANDLER_ERROR = MSG_DECODE_FILE + 2;
    private static final int MSG_START_ASR = MSG_DECODE_FILE + 1;
    private static final int MSG_DECODE_STREAM = MSG_DECODE_FILE + 3;

    /**
     * Set to null by release; the handler paths check for null before using it.
     */
    private SpeexManager mSpeexManager;
    private Handler handler;
    private SaveFile mSaveFile;
    /**
     * True from the moment a file decode is started until the decoder reports state 2. While it is
     * true, further MSG_DECODE_FILE requests are dropped, not queued.
     */
    private volatile boolean isDecoding;

    private String outSpeexPath;
    private String outFilePath;
    private OnSpeexHandlerListener mOnSpeexHandlerListener;

    public SpeexHandler(Context context) {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg == null) return false;
                switch (msg.what) {
                    case MSG_DECODE_FILE:
                        Bundle data = msg.getData();
                        if (data != null) {
                            String outPutFile = data.getString(KEY_OUT_FILE);
                            String inputFile = data.getString(KEY_IN_FILE);
                            // Both paths must be non-empty and no decode may be running; the flag
                            // is set only after the call, so a failed start does not block later
                            // requests.
                            if (mSpeexManager != null && !isDecoding && !TextUtils.isEmpty(inputFile) && !TextUtils.isEmpty(outPutFile)) {
                                Log.i(TAG, " decodeFile start --> ");
                                mSpeexManager.decodeFile(inputFile, outPutFile);
                                isDecoding = true;
                            }
                        }
                        break;
                    case MSG_START_ASR:
                        String filePath = (String) msg.obj;
                        // The decoded path is passed on only if that file exists on disk.
                        if (FileUtil.checkFileExist(filePath) && mOnSpeexHandlerListener != null) {
                            mOnSpeexHandlerListener.onAsrStart(filePath);
                        }
                        break;
                    case MSG_HANDLER_ERROR:
                        // arg1 carries the error code and obj the message text, whether they came
                        // from the save thread or from decoder callbacks.
                        int errCode = msg.arg1;
                        String errMsg = (String) msg.obj;
                        if (mOnSpeexHandlerListener != null) {
                            mOnSpeexHandlerListener.onAsrError(new BaseError(5, errCode, errMsg));
                        }
                        break;
                    case MSG_DECODE_STREAM:
                        if (mSpeexManager == null) return false;
                        // arg1 is 1 to start, which restarts a stream that is already running, and
                        // 0 to stop.
                        int op = msg.arg1;
                        int state = mSpeexManager.getStreamState();
                        Log.i(TAG, "MSG_DECODE_STREAM :: op = " + op + ", streamState = " + state);
                        if (op == 1) {
                            if (state == SpeexManager.STATE_DECODE_STREAM_START) {
                                mSpeexManager.decodeVoiceStream(SpeexManager.STATE_DECODE_STREAM_STOP);
                                // Blocks the main thread for 100 ms so the stop can show in
                                // getStreamState before the restart check.
                                SystemClock.sleep(100);
                                state = mSpeexManager.getStreamState();
                            }
                            // The state is read again after a stop, so the restart happens once
                            // the stream reads 0.
                            if (state == SpeexManager.STATE_DECODE_STREAM_STOP) {
                                mSpeexManager.decodeVoiceStream(SpeexManager.STATE_DECODE_STREAM_START);
                            }
                        } else {
                            // Stop acts only on a started stream; in any other state the message
                            // does nothing.
                            if (state == SpeexManager.STATE_DECODE_STREAM_START) {
                                mSpeexManager.decodeVoiceStream(SpeexManager.STATE_DECODE_STREAM_STOP);
                            }
                        }
                        break;
                }
                return false;
            }
        });
        // FileUtil builds the audio directory from the app package name and DIR_AUDIO. The .spx
        // and .pcm names are fixed, so every instance in the app uses the same two files unless
        // setOutFilePath is called.
        String filePath = FileUtil.splicingFilePath(context.getApplicationContext().getPackageName(), DIR_AUDIO, null, null);
        outSpeexPath = filePath + "/" + SPEEX_DATA;
        outFilePath = filePath + "/" + PCM_DATA;
        // One decoder per handler, with the listener registered once; release frees it and sets it
        // to null.
        mSpeexManager = new SpeexManager();
        mSpeexManager.registerOnSpeexListener(onSpeexListener);
    }

    public String getOutSpeexPath() {
        return outSpeexPath;
    }

    public String getOutFilePath() {
        return outFilePath;
    }

    /**
     * 设置解码后pcm文件路径
     */
    public void setOutFilePath(String outFilePath) {
        // Empty or unchanged paths are ignored. A change stops the current thread, which still
        // writes its frames and decodes them into the path it was built with, and then starts a
        // new thread for the new path.
        if (!TextUtils.isEmpty(outFilePath) && !outFilePath.equals(this.outFilePath)) {
            this.outFilePath = outFilePath;
            stopSaveFile();
            startFileThread(outSpeexPath, outFilePath);
        }
    }

    public void startFileThread() {
        startFileThread(outSpeexPath, outFilePath);
    }

    public boolean isSaveFile() {
        return mSaveFile != null && mSaveFile.isSaving;
    }

    /**
     * 开启保存语音数据spx桢线程
     */
    public void startFileThread(String inSpeexPath, String outPcmPath) {
        // A new thread replaces the old one only when none exists, the old one has stopped saving,
        // or it was cancelled. Otherwise the running thread keeps its own paths and these
        // arguments are ignored.
        if (mSaveFile == null || !mSaveFile.isSaving || mSaveFile.isCancel) {
            mSaveFile = new SaveFile(inSpeexPath, outPcmPath);
            mSaveFile.start();
        }
    }

    /**
     * 关闭保存语音数据spx桢线程
     */
    public void cancelSaveFile() {
        // Reaches only a thread that is still saving. Its queued frames are discarded, no file is
        // written and no error is reported, and clearing the reference makes saveFile do nothing
        // until a new thread starts.
        if (mSaveFile != null && mSaveFile.isSaving) {
            mSaveFile.cancelSaveFile();
            mSaveFile = null;
        }
    }

    /**
     * 保存语音数据spx桢
     */
    public void saveFile(byte[] data) {
        // Frames that arrive while no save thread is saving are dropped.
        if (mSaveFile != null && mSaveFile.isSaving) {
            mSaveFile.saveFile(data);
        }
    }

    /**
     * 关闭保存语音数据spx桢线程
     */
    public void stopSaveFile() {
        Log.w(TAG, "-stopSaveFile-");
        // Clearing isSaving lets the thread leave its wait loop, write the queued frames and
        // request the decode. The reference is dropped at once, so the thread finishes on its own.
        if (mSaveFile != null) {
            mSaveFile.stopSave();
            mSaveFile = null;
        }
    }
    /**
     * 保存语音数据spx桢线程
     */
    private class SaveFile extends Thread {
        /**
         * File the queued Speex frames are written to; outPath is where the decoded PCM goes.
         */
        private String inPath;
        private String outPath;
        /**
         * Set to true by start(), with isCancel and fileSize cleared there, so a stop, a cancel or
         * frames that come before run() begins are not overwritten.
         */
        private volatile boolean isSaving;
        private volatile boolean isCancel;
        /**
         * FIFO filled by saveFile on the caller's thread and drained by run after saving ends, so
         * frames reach the file in arrival order.
         */
        private LinkedBlockingQueue<byte[]> mQueue;
        /**
         * Total bytes queued; three 40-byte frames give 120. clearQueue resets it to 0, which
         * tells run to write nothing.
         */
        private long fileSize;

        SaveFile(String inPath, String outPath) {
            super("SaveFile");
            this.inPath = inPath;
            this.outPath = outPath;
        }

        @Override
        public synchronized void start() {
            // The queue exists before the thread runs, so saveFile can queue frames as soon as
            // start returns.
            mQueue = new LinkedBlockingQueue<>();
            isSaving = true;
            isCancel = false;
            fileSize = 0;
            super.start();
        }

        private synchronized void cancelSaveFile() {
            isCancel = true;
        }

        private synchronized void stopSave() {
            this.isSaving = false;
        }

        private void saveFile(byte[] data) {
            // Null frames are skipped, and the size grows only when put succeeds; the queue has no
            // capacity set, so put does not wait for space in practice.
            if (data == null) return;
            boolean isOK = true;
            try {
                mQueue.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
                isOK = false;
            }
            if (isOK) {
                fileSize += data.length;
            }
        }

        @Override
        public void run() {
            super.run();
            Log.w(TAG, "saveFile Thread start");
            // Removes any .spx left from an earlier recording before this recording is collected.
            if (FileUtil.checkFileExist(inPath)) {
                FileUtil.deleteFile(new File(inPath));
            }
            // 等待保存结束或被取消
            while (true) {
                // Re-checks the two flags until one changes. Cancel is checked first, and only a
                // normal stop deletes the old PCM output before the new file is written.
                if (isCancel) {
                    clearQueue();
                    break;
                }
                if (isSaving) {
                    continue;
                }
                if (FileUtil.checkFileExist(outPath)) {
                    FileUtil.deleteFile(new File(outPath));
                }
                break;
            }
            Log.i(TAG, "save file end, file size = " + fileSize);
            // Frames are written only if some were queued. With none, a normal stop reports error
            // 0xeeef, while a cancel reports nothing.
            if (fileSize > 0) {
                FileOutputStream outputStream = null;
                boolean writeFailed = false;
                try {
                    outputStream = new FileOutputStream(inPath);
                    // poll is used instead of take, so the loop ends when the queue is empty and
                    // never waits for more frames.
                    while (!mQueue.isEmpty()) {
                        byte[] data = mQueue.poll();
                        if (data != null) {
                            outputStream.write(data);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A write failure is reported with the exception's hash as the code, and it
                    // stops the decode below, though the stream is still closed.
                    writeFailed = true;
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, e.hashCode(), 0, e.getMessage()));
                    }
                } finally {
                    if (outputStream == null) {
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, 0xee01, 0, "outputStream is null."));
                        }
                    } else {
                        try {
                            outputStream.flush();
                            outputStream.close();
                            if (!writeFailed) {
                                // The decode is requested only after flush and close succeed, so
                                // the decoder reads the complete .spx file.
                                decodeFile(inPath, outPath);
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            if (handler != null) {
                                handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, ex.hashCode(), 0, ex.getMessage()));
                            }
                        }
                    }
                }
            } else if (!isCancel && !isSaving) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, 0xeeef, 0, "save file is null."));
                }
            }
            // Queue and size are cleared on every exit path, so a finished thread holds no frames.
            clearQueue();
            Log.w(TAG, "saveFile Thread exit");
        }

        private void clearQueue() {
            if (mQueue != null) mQueue.clear();
            fileSize = 0;
        }
    }

    //解码器回调
    private OnSpeexListener onSpeexListener = new OnSpeexListener() {
        @Override
        public void onEncodeFileStateChange(SpeexState state) {
        }

        @Override
        public void onDecodeFileStateChange(SpeexState state) {
            if (state == null) return;
            // Every state goes to onSpeexState. State 2 ends a file decode: it clears isDecoding,
            // and with result 1 it posts the decoded path for ASR; any other result posts the
            // decoder's error code and content as an error.
            int stateCode = state.getState();
            if (mOnSpeexHandlerListener != null) {
                mOnSpeexHandlerListener.onSpeexState(stateCode);
            }
            if (2 == stateCode) {
                isDecoding = false;
                if (state.getResult() == 1) {
                    String path = state.getContent();
                    Log.e(TAG, "path : " + path);
                    if (handler != null)
                        handler.sendMessage(handler.obtainMessage(MSG_START_ASR, path));
                } else {
                    Log.e(TAG, "onDecodeFileStateChange : 解码失败.");
                    if (handler != null)
                        handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, state.getErrCode(), 0, state.getContent()));
                }
            }
        }

        @Override
        public void onDecodeStreamStateChange(SpeexState state) {
            if (state == null) return;
            int stateCode = state.getState();
            if (mOnSpeexHandlerListener != null) {
                mOnSpeexHandlerListener.onSpeexState(stateCode);
            }
            Log.w(TAG, "onDecodeStreamStateChange :: " + state);
            // A stream state other than 1 is reported as an error only when its result is 0; every
            // state is still passed to onSpeexState.
            if (stateCode != 1) {
                if (state.getResult() == 0) {
                    if (handler != null)
                        handler.sendMessage(handler.obtainMessage(MSG_HANDLER_ERROR, state.getErrCode(), 0, state.getContent()));
                }
            }
        }

        @Override
        public void onStream(int whichChannel, byte[] buf) {
            // Only buffers from a channel above 0 reach the listener.
            if (whichChannel > 0 && mOnSpeexHandlerListener != null) {
                mOnSpeexHandlerListener.onStream(buf);
            }
        }
    };

    /**
     * 解码Speex语音文件
     */
    private void decodeFile(String inFile, String outFile) {
        // Posts both paths to the main-thread handler, which starts the decode there unless one is
        // already running.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = MSG_DECODE_FILE;
            Bundle data = new Bundle();
            data.putString(KEY_IN_FILE, inFile);
            data.putString(KEY_OUT_FILE, outFile);
            message.setData(data);
            handler.sendMessage(message);
        }
    }
    //////////////////////////////////////////Speex实时解码//////////////////////////////////////////////////////
    /**
     * 开始流解码
     */
    public void startDecodeStream() {
        if (handler != null) {
            // Because start is posted, frames given to addDecodeStreamData before the handler runs
            // this message are dropped.
            handler.sendMessage(handler.obtainMessage(MSG_DECODE_STREAM, 1, 0));
        }
    }

    /**
     * 添加流数据
     */
    public void addDecodeStreamData(byte[] data) {
        // Runs on the caller's thread. Frames are added only while the stream is started; in any
        // other state they are dropped without notice.
        if (mSpeexManager.getStreamState() == SpeexManager.STATE_DECODE_STREAM_START) {
            mSpeexManager.addVoiceStream(data);
        }
    }

    /**
     * 停止流解码
     *
     */
    public void stopDecodeStream() {
        if (handler != null) {
            // arg1 0 selects stop; the handler ignores it if the stream is not started.
            handler.sendMessage(handler.obtainMessage(MSG_DECODE_STREAM, 0, 0));
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public void release() {
        // After this, handler messages that check the decoder do nothing. Pending decode, ASR,
        // error and stream posts are removed, but the save thread is not stopped here.
        if (mSpeexManager != null) {
            mSpeexManager.release();
            mSpeexManager = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Called when the object is collected; it stops the save thread and repeats release's
        // cleanup.
        stopSaveFile();
        stopDecodeStream();
        if (mSpeexManager != null) {
            mSpeexManager.release();
            mSpeexManager = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.finalize();
    }

    public void setOnSpeexHandlerListener(OnSpeexHandlerListener listener) {
        mOnSpeexHandlerListener = listener;
    }

    /**
     * onSpeexState receives raw decoder state codes, onStream decoded stream buffers, onAsrStart
     * the path of a decoded PCM file that exists, and onAsrError each error posted through the
     * handler.
     */
    public interface OnSpeexHandlerListener {
        void onSpeexState(int state);

        void onStream(byte[] stream);

        void onAsrStart(String filePath);

        void onAsrError(BaseError error);
    }
}

package spp.speech.jackwaiting.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 录音线程：16k 单声道 16bit PCM，逐帧回调给识别会话
 */
public class PcmRecorder extends Thread {

    private static final int SAMPLE_RATE = 16000;

    private final RecordListener mListener;
    private volatile boolean isRunning = false;
    private volatile boolean mStopRequested = false;

    public interface RecordListener {
        void onRecord(byte[] buffer, int bufferSize);
    }

    public PcmRecorder(RecordListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            return;
        }
        byte[] buffer = new byte[Math.max(minSize, 4096)];
        isRunning = true;
        audioRecord.startRecording();
        while (isRunning && !mStopRequested) {
            int size = audioRecord.read(buffer, 0, buffer.length);
            if (size > 0 && mListener != null) {
                mListener.onRecord(buffer, size);
            }
        }
        audioRecord.stop();
        audioRecord.release();
    }

    /**
     * 停止录音线程，返回线程是否在运行中被停止
     */
    public boolean stopThread() {
        mStopRequested = true;
        if (!isRunning) {
            return false;
        }
        isRunning = false;
        return true;
    }
}

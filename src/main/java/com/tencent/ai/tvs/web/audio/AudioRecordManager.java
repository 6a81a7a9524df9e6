/*
 * Captures 16 kHz mono 16-bit microphone audio into an in-memory PCM buffer and returns it as a
 * WAV byte array. One lazily created instance owns an AudioRecord, a ByteArrayOutputStream and a
 * volatile status (idle, ready or recording). startRecord, stopRecord and releaseRecord run on the
 * caller's thread and post messages to a HandlerThread created in initRecord. That thread's
 * handler starts, stops, polls and releases the recorder. While recording, a read message re-posts
 * itself every 200 ms and appends each chunk to the buffer. The expected order is start, then stop
 * (which returns the WAV bytes), and finally release, which tears down the thread.
 */
package com.tencent.ai.tvs.web.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.ai.tvs.base.log.DMLog;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Desc 录音
 *
 */

public class AudioRecordManager {

    private static final String TAG = "AudioRecordManager";

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialisation makes it one per class loader.
     */
    private static class AudioRecordManagerHolder {
        private static final AudioRecordManager INSTANCE = new AudioRecordManager();
    }

    private AudioRecordManager() {
    }

    private AudioRecord audioRecord;
    private ByteArrayOutputStream pcmBuffer;
    /**
     * Volatile because the caller thread reads it while the handler thread writes it.
     */
    private volatile int status = AUDIO_STATUS_IDLE;
    /**
     * Five times the platform minimum for this format. For example, a minimum of 1280 bytes would
     * give 1280 * 2000 / 400 = 6400 bytes. It serves as both the recorder's internal buffer size
     * and the size of each read chunk.
     */
    public static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(
            16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2000 / 400;

    //record logic
    private static final int AUDIO_STATUS_IDLE = 0;
    /**
     * States are only ever compared for equality, so their numeric order carries no meaning.
     */
    private static final int AUDIO_STATUS_READY = 2;
    private static final int AUDIO_STATUS_RECORD = 1;
    private HandlerThread recordThread;
    private Handler handler;
    private static final int MSG_BG_START_RECORD = 2;
    private static final int MSG_BG_STOP_RECORD = 3;
    private static final int MSG_BG_READ_RECORD = 4;
    private static final int MSG_BG_RELEASE_RECORD = 5;


    public static AudioRecordManager getInstance() {
        return AudioRecordManagerHolder.INSTANCE;
    }

    /**
     * Returns true once the start message is posted. The actual startRecording runs later on the
     * handler thread, and a failure there is only logged. It returns false only when initRecord
     * throws.
     */
    public boolean startRecord() {
        DMLog.i(TAG, "startRecord");
        try {
            if (status == AUDIO_STATUS_IDLE) {
                initRecord();
            }
            if (handler != null) {
                handler.sendEmptyMessage(MSG_BG_START_RECORD);
            }
            return true;
        } catch (Exception e) {
            DMLog.e(TAG, "startRecord: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * stop record
     */
    public byte[] stopRecord() {
        DMLog.i(TAG, "stopRecord");
        byte[] pcmData = null;
        // Returns null whenever status is not yet recording, including when a start has been
        // posted but the handler has not yet run it.
        if (status != AUDIO_STATUS_RECORD) {
            return null;
        }
        // Pending polls are cancelled before the buffer is copied below, so no further queued
        // reads append to it.
        handler.removeMessages(MSG_BG_READ_RECORD);
        if (pcmBuffer != null) {
            byte[] data = pcmBuffer.toByteArray();
            // Byte rate is 16000 * 1 channel * 2 bytes = 32000. The RIFF size is the PCM length
            // plus 36, which is the 44-byte header minus its first 8 bytes. For example, one
            // second of audio (32000 bytes) gives a RIFF size of 32036.
            byte[] wavHeader = getWavHeader(data.length, data.length + 36, 16000, 1, 32000);
            ByteBuffer pcm = ByteBuffer.allocate(wavHeader.length + data.length);
            pcm.put(wavHeader, 0, wavHeader.length);
            ((Buffer) pcm).position(wavHeader.length);
            pcm.put(data, 0, data.length);
            pcmData = pcm.array();
        }
        // Posted after the copy, so the recorder halts on the handler thread and status drops back
        // to ready. A later startRecord reuses this recorder and thread, and the start handler
        // resets the buffer.
        handler.sendEmptyMessage(MSG_BG_STOP_RECORD);
        return pcmData;
    }

    /**
     * release the audio record
     */
    public void releaseRecord() {
        DMLog.i(TAG, "releaseRecord");
        // When idle, either nothing was initialised or release already ran.
        if (status == AUDIO_STATUS_IDLE) {
            return;
        }
        // Release runs on the handler thread after any queued messages; the HandlerThread then
        // quits its own looper.
        handler.sendEmptyMessage(MSG_BG_RELEASE_RECORD);
    }


    /**
     * init audio record and start record thread
     *
     * @throws Exception if the audio record could not be initialized
     */
    protected void initRecord() throws Exception {
        DMLog.i(TAG, "doInitRecord");
        // Only from idle does this create a recorder, a buffer and a new HandlerThread; repeated
        // calls do nothing.
        if (status != AUDIO_STATUS_IDLE) {
            return;
        }
        if (null == audioRecord) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    BUFFER_SIZE);
        }
        // A failed construction shows up through getState. The recorder is released and nulled so
        // the next call retries from scratch, and the exception reaches startRecord, which returns
        // false.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            throw new Exception("Audio Record UNINITIALIZED");
        }
        if (pcmBuffer == null) {
            pcmBuffer = new ByteArrayOutputStream();
        }
        // Ready means the recorder and the thread exist but capture has not begun.
        status = AUDIO_STATUS_READY;
        DMLog.i(TAG, "doInitRecord: mAudioStatus = [" + status + "]");
        recordThread = new HandlerThread("AudioHandleThread");
        recordThread.start();
        handler = new Handler(recordThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                DMLog.i(TAG, "mAudioRecordHandler: msg = [" + msg + "]");
                switch (msg.what) {
                    case MSG_BG_START_RECORD:
                        // Starts only from ready, so a duplicate start message while already
                        // recording is ignored. The reset drops audio from the previous take.
                        if (status != AUDIO_STATUS_RECORD
                                && status != AUDIO_STATUS_IDLE) {
                            try {
                                pcmBuffer.reset();
                                audioRecord.startRecording();
                                status = AUDIO_STATUS_RECORD;
                                DMLog.i(TAG, "mAudioRecordHandler: mAudioStatus = [" + status + "]");
                                // The first poll comes 200 ms after capture begins.
                                handler.sendEmptyMessageDelayed(MSG_BG_READ_RECORD, 200);
                            } catch (Exception e) {
                                DMLog.e(TAG, "mAudioRecordHandler.MSG_BG_START_RECORD: "
                                        + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        break;
                    case MSG_BG_STOP_RECORD:
                        if (status == AUDIO_STATUS_RECORD) {
                            if (null != audioRecord && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                                audioRecord.stop();
                            }
                            status = AUDIO_STATUS_READY;
                            DMLog.i(TAG, "mAudioRecordHandler: mAudioStatus = [" + status + "]");
                        }
                        break;
                    case MSG_BG_READ_RECORD:
                        if (status == AUDIO_STATUS_RECORD) {
                            byte[] buffer = new byte[BUFFER_SIZE];
                            // r是实际读取的数据长度，一般而言r会小于buffersize
                            int r = 0;
                            if (null != audioRecord && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                                // Reads at most BUFFER_SIZE bytes. A zero or negative result, such
                                // as an error code, is not written, and polling carries on while
                                // status stays recording.
                                r = audioRecord.read(buffer, 0, BUFFER_SIZE);
                            }
                            if (pcmBuffer != null && r > 0) {
                                pcmBuffer.write(buffer, 0, r);
                            }
                            // Each poll schedules the next, so the chain only ends when status
                            // changes or stopRecord removes the pending message.
                            handler.sendEmptyMessageDelayed(MSG_BG_READ_RECORD, 200);
                        }
                        break;
                    case MSG_BG_RELEASE_RECORD:
                        // Stops and frees the recorder, closes and drops the buffer, and returns
                        // to idle, so the next initRecord builds everything anew.
                        if (status != AUDIO_STATUS_IDLE) {
                            if (null != audioRecord
                                    && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                                audioRecord.stop();
                                audioRecord.release();
                                audioRecord = null;
                            }
                            if (pcmBuffer != null) {
                                try {
                                    pcmBuffer.close();
                                } catch (Exception e) {
                                    DMLog.e(TAG, "mAudioRecordHandler.MSG_BG_RELEASE_RECORD: "
                                            + e.getMessage());
                                }
                                pcmBuffer = null;
                            }
                            status = AUDIO_STATUS_IDLE;
                            DMLog.i(TAG, "mAudioRecordHandler: mAudioStatus = [" + status + "]");
                            // Quits this handler's own looper, ending the HandlerThread. The
                            // handler field still refers to the old handler until initRecord
                            // replaces it.
                            getLooper().quit();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 得到声音文件的头
     *
     * @param totalAudioLen  pcm音频数据大小(byte字节长度)
     * @param totalDataLen   wave音频数据文件字长(byte字节长度)
     * @param longSampleRate 采样率（单位 hz）
     * @param channels       通道数
     * @param byteRate       码率
     */
    private byte[] getWavHeader(long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) {
        // A fixed 44-byte PCM WAV header in which every multi-byte field is little-endian, low
        // byte first.
        byte[] header = new byte[44];
        // RIFF/WAVE header
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        // riff chunk size
        header[4] = (byte) (totalDataLen & 0xff);
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // fmt chunk
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // fmt chunk size
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // format tag
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        // sample rate
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        // average bytes
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // block align
        header[32] = 2;
        header[33] = 0;
        // bits per sample
        header[34] = 16;
        header[35] = 0;
        // data chunk
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // data size
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        return header;
    }
}

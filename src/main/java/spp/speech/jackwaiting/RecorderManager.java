package spp.speech.jackwaiting;

/**
 * 录音管理：录音数据回调
 */
public class RecorderManager {

    public interface RecordListener {
        void onRecord(byte[] buffer, int bufferSize);
    }
}

/*
 * Turns speech-synthesis engine events into one optional status callback that receives an outcome
 * code paired with a caller-supplied data value. Audio chunks streamed back by the engine go to
 * the manager for playback. Completion is reported at the end of the stream or when playback
 * completes. On an error, the manager's playback is stopped before the error is reported.
 */
package spp.speech.jackwaiting.interfaces;

import android.support.v4.util.Consumer;
import android.support.v4.util.Pair;

import com.lorsarex.logger.LogManager;
import com.tencent.ai.sdk.tts.ITtsListener;

import spp.speech.jackwaiting.SpeechRecognizeManager;

public class MyTtsListener<T> implements ITtsListener {
    public static final String TAG = "SpeechRecognizeManager";
    /**
     * Optional: when it is null, as with the two-argument constructor, events are only logged or
     * passed on for playback.
     */
    private Consumer<Pair<Integer, T>> playStatusCallback;
    private SpeechRecognizeManager speechRecognizeManager;
    /**
     * Sent unchanged as the second element of every status pair, so the callback can tell which
     * request the status is for.
     */
    private T data;

    /**
     * These codes are the first element of each reported pair.
     */
    public static final int SPEEK_COMPLETED = 1;
    public static final int SPEEK_STOP = 2;
    public static final int SPEEK_ERROR = 3;

    public MyTtsListener(SpeechRecognizeManager speechRecognizeManager, T data) {
        this.speechRecognizeManager = speechRecognizeManager;
        this.data = data;
    }

    public MyTtsListener(SpeechRecognizeManager speechRecognizeManager, T data, Consumer<Pair<Integer, T>> playStatusCallback) {
        this.speechRecognizeManager = speechRecognizeManager;
        this.data = data;
        this.playStatusCallback = playStatusCallback;
    }

    public Consumer<Pair<Integer, T>> getPlayStatusCallback() {
        return playStatusCallback;
    }

    /**
     * No engine callback calls this; callers invoke it to report a stop.
     */
    public void onSpeekStop() {
        if (playStatusCallback != null) {
            playStatusCallback.accept(new Pair<>(SPEEK_STOP, data));
        }
    }

    @Override
    public void onPlayBegin() {
        LogManager.i(TAG, "播放开始：onPlayBegin");
    }

    @Override
    public void onPlayCompleted() {
        LogManager.i(TAG, "播放结束：onPlayCompleted");
        if (playStatusCallback != null) {
            playStatusCallback.accept(new Pair<>(SPEEK_COMPLETED, data));
        }
    }

    @Override
    public void onPlayInterrupted() {
        LogManager.i(TAG, "播放被中断：onPlayInterrupted");
    }

    @Override
    public void onProgressRuturnData(byte[] bytes, boolean isEnd) {
        LogManager.i(TAG, "音频流返回 - data size : " + bytes.length + ", isEnd : " + isEnd);
        // Each chunk is handed over in arrival order, together with the end flag.
        speechRecognizeManager.playInModeStream(bytes, isEnd);
        if (isEnd) {
            if (playStatusCallback != null) {
                playStatusCallback.accept(new Pair<>(SPEEK_COMPLETED, data));
            }
        }
    }

    @Override
    public void onError(int code, String errorMsg) {
        LogManager.i(TAG, "播报出现错误：onError code=" + code + " errorMsg=" + errorMsg);
        // The stop request comes before the error report, so the callback runs after playback is
        // told to stop.
        speechRecognizeManager.stopPlay();
        if (playStatusCallback != null) {
            playStatusCallback.accept(new Pair<>(SPEEK_ERROR, data));
        }
    }

    @Override
    public void onProgressReturn(int i, int i2) {

    }
}

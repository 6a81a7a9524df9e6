/*
 * Offline text-to-speech that drives a native synthesizer through TTSOfflineInterface and streams
 * the audio it returns into the shared TtsStreamPlayer. init must succeed first: it registers this
 * object as a SpeechManager callback and sets ready, and until then every public control except
 * isLoaded returns 20002. speak stores the listener under a fresh session id and starts synthesis.
 * The native side reports back through handleMessage, which routes each result or error to its
 * session by id. Audio chunks are optionally cached to a file per session, and they are played
 * only when their session matches the one in the TtsSolution engine config.
 */
package com.tencent.ai.sdk.tts.offline;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.BaseSdkManager;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TTSOfflineInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.playback.TtsStreamPlayer;
import com.tencent.ai.sdk.playback.TtsStreamQueue;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsMessage;
import com.tencent.ai.sdk.tts.TtsSolution;
import com.tencent.ai.sdk.utils.FileUtils2;
import com.tencent.ai.sdk.utils.Logger2;

import java.io.FileOutputStream;

import org.json.JSONObject;

public class OfflineTtsSolution extends BaseSdkManager implements Handler.Callback {

    /**
     * Listeners keyed by session id, read and changed only inside synchronized (listeners); an
     * entry is removed when its session ends or fails, and all are cleared by release.
     */
    private final SparseArray<ITtsListener> listeners = new SparseArray<>();

    /**
     * Set when the native synthesize call returns 0 and cleared by an end chunk or an error
     * callback; stop calls the native cancel only while this is true.
     */
    private boolean speaking = false;

    /**
     * A value of 1 means the next played chunk starts a stream, so the player's listener is bound
     * then; it grows by one per non-final chunk and returns to 1 on the final chunk or on stop.
     */
    private int sequence = 1;

    private final TtsSolution session;

    private TTSOfflineInterface ttsInterface;

    private boolean ready = false;

    /**
     * When true, each session's audio chunks are also written to a "tts" output stream named by
     * the utterance id.
     */
    private boolean cacheEnabled = true;

    /**
     * The cache stream currently open together with the session it belongs to; at most one exists
     * at a time.
     */
    private PendingFile pendingFile;

    public OfflineTtsSolution(TtsSolution session) {
        assertNULL(session);
        this.session = session;
        ttsInterface = new TTSOfflineInterface();
    }

    /**
     * Returns 20002 without registering when the native library did not load; otherwise it returns
     * the native create result, and only 0 marks the solution ready. The callback is registered
     * before create, so it stays registered even when create fails.
     */
    public int init(String resourceFilePath) {
        if (!ttsInterface.isLoadSuccess()) {
            return 20002;
        }
        SpeechManager.getInstance().addCallback(OfflineTtsSolution.class.hashCode(), this);
        int createState = ttsInterface.aisdkTTSCreate(resourceFilePath,
                SpeechManager.getInstance().getTVSCallback());
        if (createState == 0) {
            ready = true;
        }
        return createState;
    }

    /**
     * Stops current playback first, and returns 20000 before any session is created if stop does
     * not yield 21000. The new session id keys the listener and is also handed to the native
     * synthesize call, so later callbacks that carry it find this listener. The reset engine
     * config receives the id, the text as utteranceId and the listener; onPlaySpeech later
     * compares incoming sessions against it.
     */
    public int speak(String text, ITtsListener listener) {
        if (!ttsInterface.isLoadSuccess() || !ready) {
            return 20002;
        }
        int speechState = stop();
        if (speechState != 21000) {
            return 20000;
        }
        int sessionId = nextVersionNumber();
        synchronized (listeners) {
            listeners.put(sessionId, listener);
        }
        TtsStreamQueue request = session.resetEngineConfig();
        request.sessionId = sessionId;
        request.utteranceId = text;
        request.listener = listener;
        int ttsState = ttsInterface.aisdkTTSSynthesize(text, request.sessionId);
        if (ttsState == 0) {
            speaking = true;
        }
        return ttsState;
    }

    /**
     * The return value is the player's result.
     */
    public int pause() {
        if (!ttsInterface.isLoadSuccess() || !ready) {
            return 20002;
        }
        TtsStreamPlayer player = TtsStreamPlayer.getInstance(SpeechManager.getApplication());
        return player.pausePlayback();
    }

    public int resume() {
        if (!ttsInterface.isLoadSuccess() || !ready) {
            return 20002;
        }
        TtsStreamPlayer player = TtsStreamPlayer.getInstance(SpeechManager.getApplication());
        return player.resumePlayback();
    }

    /**
     * A nonzero native cancel result returns -1 and leaves the player running. Otherwise sequence
     * is reset so the next chunk rebinds the player listener, and the player's stopAudioTrack
     * result is returned.
     */
    public int stop() {
        if (!ttsInterface.isLoadSuccess() || !ready) {
            return 20002;
        }
        if (speaking) {
            int ret = ttsInterface.aisdkTTSCancel();
            if (ret != 0) {
                return -1;
            }
        }
        sequence = 1;
        TtsStreamPlayer player = TtsStreamPlayer.getInstance(SpeechManager.getApplication());
        return player.stopAudioTrack();
    }

    /**
     * Any failure returns 10000. On success the player's 21000 is passed through.
     */
    public int cancelSynthesis() {
        if (!ttsInterface.isLoadSuccess() || !ready) {
            return 20002;
        }
        int cancelState = ttsInterface.aisdkTTSCancel();
        if (cancelState != 0) {
            return 10000;
        }
        TtsStreamPlayer player = TtsStreamPlayer.getInstance(SpeechManager.getApplication());
        int stopState = player.stopAudioTrack();
        if (stopState != 21000) {
            return 10000;
        }
        return stopState;
    }

    public int setSpeaker(int speaker) {
        if (!ttsInterface.isLoadSuccess() || !ready) {
            return 20002;
        }
        return ttsInterface.aisdkTTSSetSpeaker(speaker);
    }

    /**
     * Listeners are cleared first, so dispatchCallback drops any later callbacks. The
     * SpeechManager callback is removed only when both the native cancel and the player stop
     * succeed; otherwise 10000 is returned and the callback stays registered.
     */
    public int release() {
        if (!ttsInterface.isLoadSuccess() || !ready) {
            return 20002;
        }
        synchronized (listeners) {
            listeners.clear();
        }
        int ttsState = ttsInterface.aisdkTTSCancel();
        if (ttsState != 0) {
            return 10000;
        }
        TtsStreamPlayer player = TtsStreamPlayer.getInstance(SpeechManager.getApplication());
        int speechState = player.stopPlayback();
        if (speechState != 21000) {
            return 10000;
        }
        SpeechManager.getInstance().removeCallback(OfflineTtsSolution.class.hashCode());
        return speechState;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // -999 marks a callback coming from the native SDK
        if (msg.what == CommonInterface.AISDK_CALLBACK_MSGID) {
            TVSCallBack.MsgData data = (TVSCallBack.MsgData) msg.obj;
            if (data != null) {
                // The key carries the session id as decimal text; Integer.parseInt throws
                // NumberFormatException when it is not.
                dispatchCallback(data.cmd, Integer.parseInt(data.key), data.result, data.extra);
            }
        }
        // Returns true for every message, including those with other what values.
        return true;
    }

    private void dispatchCallback(final int cmd, final int sessionId, final String result, final byte[] extra) {
        Logger2.debug("TtsOfflineSolution", "cmd is " + cmd + "__key is " + sessionId + "__result is " + result);
        ITtsListener listener;
        synchronized (listeners) {
            listener = listeners.get(sessionId);
        }
        // Callbacks for unknown or already finished sessions are dropped here, and commands other
        // than result and error are ignored.
        if (listener == null) {
            return;
        }
        if (cmd == TTSOfflineInterface.AISDK_CMD_TTS_RESULT) {
            handleTtsResult(sessionId, listener, result, extra);
        } else if (cmd == TTSOfflineInterface.AISDK_CMD_TTS_ERROR) {
            speaking = false;
            handleTtsError(sessionId, listener, result);
        }
    }

    private void handleTtsResult(int sessionId, ITtsListener listener, String result, byte[] extra) {
        try {
            Logger2.debug("TtsOfflineSolution", "handleTTSCallback result is " + result);
            JSONObject jsonMsg = new JSONObject(result);
            String utteranceId;
            // A nonzero rc ends the session with onPlayInterrupted and forgets its listener, but
            // it does not clear speaking or call onError.
            if (jsonMsg.optInt("rc") != 0) {
                JSONObject errorMsg = jsonMsg.getJSONObject("error");
                int errCode = errorMsg.optInt("code");
                String errMsg = errorMsg.optString("message");
                listener.onPlayInterrupted();
                synchronized (listeners) {
                    listeners.remove(sessionId);
                }
                Logger2.error("TtsOfflineSolution",
                        "tts speech error, errCode = " + errCode + "--errMsg = " + errMsg, null);
                return;
            }

            JSONObject resultMsg = jsonMsg.getJSONObject("result");
            int isEnd = resultMsg.optInt("code");
            String utt = resultMsg.optString("data");
            // When the data text is empty, the session id as text is used instead; this value
            // names the cache file.
            if (!TextUtils.isEmpty(utt)) {
                utteranceId = utt;
            } else {
                utteranceId = String.valueOf(sessionId);
            }

            // Code 1 chunks are cached here and then fall through to the non-final onPlaySpeech
            // call below. Any code other than 1 or 2 reaches that call without caching.
            if (isEnd == 1) { // audio chunk
                if (cacheEnabled) {
                    // A cache file still open for another session is closed without the current
                    // chunk and dropped before a new one is opened.
                    if (pendingFile != null && pendingFile.msgId != sessionId) {
                        FileUtils2.write(pendingFile.file, null, true);
                        pendingFile = null;
                    }
                    // Example: the first code 1 chunk of session 7 opens a stream named by the
                    // utterance id, each later chunk of session 7 appends its extra bytes, and the
                    // code 2 call closes the stream.
                    if (pendingFile == null) {
                        pendingFile = new PendingFile(sessionId,
                                FileUtils2.openOutputStream("tts", utteranceId));
                    }
                    if (pendingFile != null && null != extra && sessionId == pendingFile.msgId) {
                        FileUtils2.write(pendingFile.file, extra, false);
                    }
                }

            } else if (isEnd == 2) { // end
                // Code 2 closes the cache stream, plays extra as the final chunk and removes the
                // listener, so later callbacks for this session are dropped.
                if (cacheEnabled) {
                    if (pendingFile != null) {
                        FileUtils2.write(pendingFile.file, null, true);
                        pendingFile = null;
                    }
                }

                speaking = false;
                onPlaySpeech(sessionId, extra, true);
                synchronized (listeners) {
                    listeners.remove(sessionId);
                    return;
                }
            }

            onPlaySpeech(sessionId, extra, false);
        } catch (Exception e) {
        }
    }

    /**
     * Stops playback only when the failed session is the current engine config session, then
     * reports error 3001 with the raw result text, then onPlayInterrupted, and finally forgets the
     * listener.
     */
    private void handleTtsError(int sessionId, ITtsListener listener, String result) {
        cancelIfCurrent(sessionId);
        listener.onError(3001, result);
        listener.onPlayInterrupted();
        synchronized (listeners) {
            listeners.remove(sessionId);
            return;
        }
    }

    private void cancelIfCurrent(int msgId) {
        TtsStreamQueue queue = session.getEngineConfig();
        if (queue != null && msgId == queue.sessionId) {
            stop();
        }
    }

    /**
     * Chunks from any session other than the engine config's are not played. enabled is read and
     * then cleared, so only the first chunk of a session sees the config's original value and
     * later chunks pass false.
     */
    private void onPlaySpeech(int sessionId, byte[] vecSpeechData, boolean isEnd) {
        Logger2.debug("TtsOfflineSolution", "onPlaySpeech, " + sessionId);
        TtsStreamQueue queue = session.getEngineConfig();
        if (queue != null && sessionId == queue.sessionId) {
            Logger2.debug("TtsOfflineSolution", "onPlaySpeech, sMsgId " + queue.sessionId);
            boolean enabled = queue.enabled;
            queue.enabled = false;
            onTextToSpeechSuccess(enabled, sessionId, queue.utteranceId, vecSpeechData, 0, isEnd);
        }
    }

    private void onTextToSpeechSuccess(boolean enabled, int sessionId, String text, byte[] speechData,
            int stage, boolean isEnd) {
        Logger2.debug("TtsOfflineSolution", "onTextToSpeechSuccess text: " + text);
        if (speechData != null) {
            onTextToSpeechStreamMode(enabled, sessionId, text, speechData, stage, isEnd);
        }
    }

    private void onTextToSpeechStreamMode(boolean enabled, int sessionId, String text, byte[] vecSpeechData,
            int stage, boolean isEnd) {
        if (vecSpeechData == null) {
            Logger2.debug("TtsOfflineSolution", "onTextToSpeechStreamMode null == vecSpeechData");
            return;
        }
        // On the first chunk of a stream, the shared player's listener is bound to the current
        // session's listener.
        if (sequence == 1) {
            TtsStreamQueue queue = session.getEngineConfig();
            if (queue != null && queue.sessionId == sessionId) {
                TtsStreamPlayer listenerPlayer = TtsStreamPlayer
                        .getInstance(SpeechManager.getApplication());
                listenerPlayer.setListener(queue.listener);
            }
        }

        // Example: chunks A and B (not final) and then C (final) move sequence from 1 to 2 to 3
        // and then back to 1, so only A triggers setListener.
        if (!isEnd) {
            ++sequence;
        } else {
            sequence = 1;
        }
        TtsStreamPlayer player = TtsStreamPlayer.getInstance(SpeechManager.getApplication());
        TtsMessage message = new TtsMessage(sessionId, -1, text, true);
        player.playByAudioTrack(message, enabled, vecSpeechData, stage, isEnd);
    }

    public boolean isLoaded() {
        return ttsInterface.isLoadSuccess();
    }

    /**
     * Pairs an open cache stream with the session id that owns it, so chunks from another session
     * are never written into it.
     */
    class PendingFile {

        public final int msgId;

        public final FileOutputStream file;

        public PendingFile(int msgId, FileOutputStream file) {
            this.msgId = msgId;
            this.file = file;
        }
    }
}

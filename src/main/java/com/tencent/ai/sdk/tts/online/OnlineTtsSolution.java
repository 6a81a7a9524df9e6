/*
 * Online text-to-speech that sends text through TtsOnlineInterface and streams the returned audio
 * into the shared TtsStreamPlayer. init registers this object under a fixed SpeechManager callback
 * id. speak cancels any earlier request, creates currentRequest with a fresh session id, stores
 * the listener under that id and starts synthesis. While the session is playing, the text is split
 * into pieces that are queued on currentRequest, and each later piece is sent from the result
 * callback of the piece before it. handleMessage turns each callback key into a TtsMessage whose
 * msgId selects the listener; results go to that listener and, for the current request only, to
 * the player.
 */
package com.tencent.ai.sdk.tts.online;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.BaseSdkManager;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.TtsOnlineInterface;
import com.tencent.ai.sdk.playback.AudioChunk;
import com.tencent.ai.sdk.playback.TtsStreamPlayer;
import com.tencent.ai.sdk.playback.TtsStreamQueue;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsMessage;
import com.tencent.ai.sdk.tts.TtsSolution;
import com.tencent.ai.sdk.tts.text.TextSplitter;
import com.tencent.ai.sdk.utils.Logger2;

import java.util.Vector;

import org.json.JSONObject;

public class OnlineTtsSolution extends BaseSdkManager implements Handler.Callback {

    /**
     * Listeners keyed by session id, read and changed only inside synchronized (listeners).
     */
    private final SparseArray<ITtsListener> listeners = new SparseArray<>();

    private boolean speaking = false;

    /**
     * A value of 1 means the next played chunk starts a stream and rebinds the player listener; it
     * returns to 1 on the final chunk or on stop.
     */
    private int sequence = 1;

    /**
     * Request of the latest speak call; callbacks whose msgId differs from its sessionId are
     * neither played nor used to advance its queue.
     */
    public TtsStreamQueue currentRequest = null;

    private final TtsSolution session;

    private final TtsOnlineInterface ttsInterface;

    public OnlineTtsSolution(TtsSolution session) {
        this.session = session;
        ttsInterface = new TtsOnlineInterface();
    }

    /**
     * Always returns 0.
     */
    public int init() {
        SpeechManager speechManager = SpeechManager.getInstance();
        // callback id of the online TTS module
        speechManager.addCallback(-1159716426, this);
        return 0;
    }

    /**
     * Cancels native synthesis and stops the player first, and then replaces currentRequest, so
     * callbacks from the earlier request no longer match it. The spoken text goes into
     * utteranceId, while the text field takes session.getTtsType().
     */
    public int speak(String text, ITtsListener listener) {
        ttsInterface.aisdkCancelText2Speech();
        stop();

        speaking = true;

        int sessionId = nextVersionNumber();
        synchronized (listeners) {
            listeners.put(sessionId, listener);
        }
        currentRequest = new TtsStreamQueue();
        currentRequest.sessionId = sessionId;
        currentRequest.text = session.getTtsType();
        currentRequest.utteranceId = text;
        currentRequest.listener = listener;
        return synthesizeText(text);
    }


    /**
     * While playing, each piece from TextSplitter.split gets its own number from
     * nextVersionNumber, only the last is flagged isEnd, and only the first is sent now. Example:
     * three pieces get u1, u2 and u3 with isEnd false, false, true; u1 is sent and u2 and u3 wait
     * in the queue. An empty split leaves state at -1, so 10000 is returned. When not playing, the
     * whole text is sent as one final message.
     */
    private int synthesizeText(String text) {
        if (session.isPlaying()) {
            Vector<String> vector = TextSplitter.split(text, 2);
            for (int i = 0; i < vector.size(); ++i) {
                AudioChunk chunk = new AudioChunk();
                chunk.text = vector.elementAt(i);
                chunk.sessionId = currentRequest.sessionId;
                chunk.utteranceId = nextVersionNumber();
                chunk.isEnd = i + 1 == vector.size();
                currentRequest.enqueue(chunk, true);
            }
            AudioChunk audioChunk = currentRequest.dequeue(true);
            int state = -1;
            if (audioChunk != null) {
                String str = audioChunk.text;
                TtsMessage msg = new TtsMessage(audioChunk.sessionId, audioChunk.utteranceId,
                        audioChunk.text, audioChunk.isEnd);
                state = ttsInterface.aisdkText2Speech(str, msg.toJson());
            }
            if (state == 0) {
                return 21000;
            } else {
                return 10000;
            }
        } else {
            TtsMessage msg = new TtsMessage(currentRequest.sessionId,
                    nextVersionNumber(), text, true);
            return ttsInterface.aisdkText2Speech(text, msg.toJson()) == 0 ?
                    21000 : 10000;
        }
    }

    public int pause() {
        return TtsStreamPlayer.getInstance(SpeechManager.getApplication()).pausePlayback();
    }

    public int resume() {
        return TtsStreamPlayer.getInstance(SpeechManager.getApplication()).resumePlayback();
    }

    /**
     * Resets sequence so the next chunk rebinds the player listener; unlike cancel, it does not
     * cancel native synthesis.
     */
    public int stop() {
        sequence = 1;
        return TtsStreamPlayer.getInstance(SpeechManager.getApplication()).stopAudioTrack();
    }

    /**
     * Returns 10000 without touching the player when the native cancel is nonzero; otherwise it
     * returns 21000 only if stopAudioTrack reports 21000.
     */
    public int cancel() {
        if (ttsInterface.aisdkCancelText2Speech() != 0) {
            return 10000;
        }
        int ret = TtsStreamPlayer.getInstance(SpeechManager.getApplication()).stopAudioTrack();
        if (ret == 21000) {
            return 21000;
        }
        return 10000;
    }

    /**
     * Listeners are cleared first. If stopping the player fails, 10000 is returned before
     * synthesis is cancelled and before the callback is removed; otherwise the callback is removed
     * whatever the cancel returns, and the cancel result only chooses between 21000 and 10000.
     */
    public int release() {
        synchronized (listeners) {
            listeners.clear();
        }
        int state = TtsStreamPlayer.getInstance(SpeechManager.getApplication()).stopPlayback();
        if (state != 21000) {
            return 10000;
        }
        state = ttsInterface.aisdkCancelText2Speech();
        SpeechManager.getInstance().removeCallback(-1159716426);
        if (state == 0) {
            return 21000;
        }
        return 10000;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // -999 marks a callback coming from the native SDK
        if (msg.what == CommonInterface.AISDK_CALLBACK_MSGID) {
            TVSCallBack.MsgData data = (TVSCallBack.MsgData) msg.obj;
            if (data != null) {
                dispatchCallback(data.cmd, data.key, data.result, data.extra);
            }
        }
        return true;
    }

    private void dispatchCallback(final int cmd, final String key, final String result,
            final byte[] input) {
        Logger2.debug("OnlineTtsSolution", "cmd is " + cmd + "__key is " + key + "__result is " + result);
        // The raw key becomes a TtsMessage whose msgId picks the listener and whose isEnd flag is
        // later read by isFinished.
        TtsMessage ttsMessage = new TtsMessage(key);
        ITtsListener listener;
        synchronized (listeners) {
            listener = listeners.get(ttsMessage.msgId);
        }
        if (listener == null) {
            return;
        }

        // Command 4000 goes to the result path and 4001 to the error path; other commands are
        // ignored.
        if (cmd == 4000) {
            handleResult(ttsMessage, listener, result, input);
        } else if (cmd == 4001) {
            handleError(ttsMessage, listener, result);
        }
    }

    /**
     * Stops playback only for the current request while the session is playing. The error code
     * stays -1 and the message stays empty when the result is not JSON or has no error object;
     * onPlayInterrupted fires before onError, and then the listener is removed.
     */
    private void handleError(TtsMessage msg, ITtsListener listener, String errorMsg) {
        cancelIfCurrent(msg.msgId);

        listener.onPlayInterrupted();
        String errString = "";
        int errorCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(errorMsg);
            if (jsonObject.has("error")) {
                JSONObject jsonError = jsonObject.getJSONObject("error");
                errorCode = jsonError.optInt("code");
                errString = jsonError.optString("message");
            }
        } catch (Exception e) {
            Logger2.error("OnlineTtsSolution", "Error on parse result", e);
        }

        listener.onError(errorCode, errString);
        synchronized (listeners) {
            listeners.remove(msg.msgId);
            return;
        }
    }

    private void handleResult(TtsMessage msg, ITtsListener listener, String result,
            byte[] resultData) {
        try {
            Logger2.debug("OnlineTtsSolution", "result is " + result);
            JSONObject jsonMsg = new JSONObject(result);
            // A nonzero rc reports an interruption and the error code with the full result text,
            // then forgets the listener.
            if (jsonMsg.optInt("rc") != 0) {
                JSONObject errorMsg = jsonMsg.getJSONObject("error");
                int errCode = errorMsg.optInt("code");
                String errMsg = errorMsg.optString("message");

                listener.onPlayInterrupted();
                listener.onError(errCode, result);
                synchronized (listeners) {
                    listeners.remove(msg.msgId);
                }
                Logger2.error("OnlineTtsSolution",
                        "tts speech error, errCode = " + errCode + "--errMsg = " + errMsg, null);
                return;
            }

            JSONObject audioMessage = jsonMsg.getJSONObject("result");
            int isEnd = audioMessage.optInt("code");
            audioMessage.optString("data");

            // Every chunk goes to the listener and, at stage 1, to the player; the listener is
            // removed once isFinished reports that the session is over.
            boolean isAudioFinished = isFinished(msg, isEnd != 0);
            listener.onProgressRuturnData(resultData, isAudioFinished);
            onPlaySpeech(msg, resultData, 1, isAudioFinished);

            if (isAudioFinished) {
                synchronized (listeners) {
                    listeners.remove(msg.msgId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false whenever code is 0. When code is nonzero and pieces remain queued for the
     * current request, the next piece is sent, and the session counts as finished only if that
     * send fails. When nothing is queued, or the dequeued piece has empty text, msg.isEnd decides.
     * Example: a nonzero code on u1 sends u2 and returns false; a nonzero code on u3 with an empty
     * queue returns true.
     */
    private boolean isFinished(TtsMessage msg, boolean processError) {
        boolean isEnd = msg.isEnd;
        if (processError && currentRequest != null && currentRequest.sessionId == msg.msgId
                && !currentRequest.isEmpty(true)) {
            AudioChunk audioChunk = currentRequest.dequeue(true);
            if (audioChunk != null && !TextUtils.isEmpty(audioChunk.text)) {
                String text = audioChunk.text;
                TtsMessage ttsMessage = new TtsMessage(audioChunk.sessionId,
                        audioChunk.utteranceId, audioChunk.text, audioChunk.isEnd);
                isEnd = ttsInterface.aisdkText2Speech(text, ttsMessage.toJson()) != 0;
            }
        }
        return processError && isEnd;
    }

    /**
     * Plays only while the session is playing and only for the current request; enabled is taken
     * and cleared on the first chunk, so later chunks pass false.
     */
    private void onPlaySpeech(TtsMessage msg, byte[] inputData, int stage, boolean isEnd) {
        if (session.isPlaying()) {
            Logger2.debug("OnlineTtsSolution", "onPlaySpeech, " + msg.msgId);
            if (currentRequest != null && msg.msgId == currentRequest.sessionId) {
                boolean enabled = currentRequest.enabled;
                currentRequest.enabled = false;
                onTextToSpeechSuccess(enabled, msg, currentRequest.utteranceId, inputData, stage,
                        isEnd);
            }
        }
    }

    private void cancelIfCurrent(int msgId) {
        if (session.isPlaying()) {
            if (currentRequest != null && msgId == currentRequest.sessionId) {
                stop();
            }
        }
    }

    private void onTextToSpeechSuccess(boolean cacheAudio, TtsMessage msg, String utteranceId,
            byte[] resultData, int stage, boolean isEnd) {
        Logger2.debug("OnlineTtsSolution", "onTextToSpeechSuccess text: " + utteranceId);
        if (resultData != null) {
            onTextToSpeechStreamMode(cacheAudio, msg, utteranceId, resultData, stage, isEnd);
        }
    }

    public void setVolume(int stage) {
        TtsStreamPlayer.getInstance(SpeechManager.getApplication()).setStreamType(stage);
    }

    public void setSpeed(int stage) {
        TtsStreamPlayer.getInstance(SpeechManager.getApplication()).setFocusType(stage);
    }

    private void onTextToSpeechStreamMode(boolean cacheAudio, TtsMessage msg,
            String utteranceId, byte[] resultData, int stage, boolean isEnd) {
        if (resultData == null) {
            Logger2.debug("OnlineTtsSolution",
                    "onTextToSpeechStreamMode null == vecSpeechData");
            return;
        }
        // Binds the player listener on the first chunk of the current request's stream; the
        // counter then advances or resets just as in the offline solution.
        if (sequence == 1 && currentRequest != null && currentRequest.sessionId == msg.msgId) {
            TtsStreamPlayer.getInstance(SpeechManager.getApplication())
                    .setListener(currentRequest.listener);
        }
        if (isEnd) {
            sequence = 1;
        } else {
            sequence++;
        }
        TtsStreamPlayer.getInstance(SpeechManager.getApplication())
                .playByAudioTrack(msg, cacheAudio, resultData, stage, isEnd);
    }
}

package com.tencent.ai.sdk.tvw;

import android.text.TextUtils;

import com.tencent.ai.sdk.common.ModeMessage;
import com.tencent.ai.sdk.recognition.RecognizerManager;
import com.tencent.ai.sdk.recognition.SessionLogger;
import com.tencent.ai.sdk.utils.Logger2;

import java.util.List;

/**
 * Singleton that drives keyword wake-up on the shared recognizer and receives its session
 * callbacks and scene changes.
 */
class TvwSolution implements SessionLogger, SceneKeyWords.SceneCallback {
	// handle passed to the recognizer for every call
	private static final int handle;
	private static int sequence;
	SceneKeyWords engine;

	private static volatile TvwSolution instance;

	private TvwAidlCallback listener;

	// 0 = idle, 1 = receiving audio, 2 = woken up, further audio is ignored
	private int state = 0;
	private int retryCount = 0;

    RecognizerManager tsr;
	private String modelPath;

	// id of the current wake-up session, renewed on every start
	private int sessionId;

	private boolean initialized = false;

	public TvwSolution() {
		tsr = RecognizerManager.getInstance();
	}

	static {
		// The same value is passed as the recognizer handle and as the handle inside every
		// ModeMessage, so callbacks and calls refer to one recognizer slot.
		handle = 523149226;
	}

	public static TvwSolution getInstance() {
		TvwSolution result = instance;
		if (result == null) {
			synchronized (TvwSolution.class) {
				result = instance;
				if (result == null) {
					instance = result = new TvwSolution();
				}
			}
		}
		return result;
	}

	/**
	 * Initializes the recognizer with the model directory.
	 *
	 * @param mvwModelPath
	 *            model directory, a trailing slash is removed
	 * @param listener
	 *            callback for wake-up results and errors
	 * @return 10102 if the path is empty, otherwise the recognizer's init result
	 */
	public int init(String mvwModelPath, TvwAidlCallback listener) {
		Logger2.debug("TvwSolution", "initTvw");
		this.listener = listener;
        // Only one trailing slash is stripped, so "models//" becomes "models/".
        mvwModelPath = mvwModelPath == null ? null : mvwModelPath.replaceFirst("/$", "");
        if(TextUtils.isEmpty(mvwModelPath)){
            return 10102;
        }
        this.modelPath = mvwModelPath;
        int init_status = tsr.init(handle, mvwModelPath, this);
        // Results 0 and 4 both count as a usable recognizer; any other code leaves the instance
        // uninitialized, and every later call returns 10111.
        if(init_status == 0 || init_status == 4){
            this.initialized = true;
        }
        // The scene engine is built even when the recognizer init failed.
        engine = new SceneKeyWords(mvwModelPath, this);
        return init_status;
    }

	/**
	 * Starts a new wake-up session for the given scene.
	 */
	public int start2(int sceneId) {
		if(!initialized){
			return 10111;
		}
		Logger2.debug("TvwSolution", "startTvw");
		// A fresh session id is sent with the start message, so results from an older session fail
		// isCurrentSession and are dropped.
		sessionId = nextSequence();
		int code = tsr.startVoice(handle, "keywords", true,
				new ModeMessage(0, handle, String.valueOf(sessionId)));
		if(code == 0){
			code = engine.setCurrentScene(sceneId);
		}
		// Every start resets the retry counter and the state back to idle.
		retryCount = 0;
		state = 0;
		return code;
	}

	/**
	 * Appends audio data to the recognizer.
	 *
	 * @param data
	 *            audio data
	 * @param dataLen
	 *            length of the audio data
	 * @return
	 */
	public int appendAudio(byte[] data, byte[] rewriteData, int dataLen) {
		if(!initialized){
			Logger2.debug("TvwSolution", "appendAudioData !isInit");
			return 10111;
		}
		// Once state is 2, audio is dropped and 0 is returned until the next start2 resets the
		// state.
		if (state != 2) {
            state = 1;
            return tsr.appendAudio(handle, data, dataLen, false);
		} else {
			Logger2.debug("TvwSolution", "识别已经处于解码过程中，不需要继续接受语音流");
			return 0;
		}
	}

	public int setThreshold(int sceneId, int prescision, int fpr) {
		if(!initialized){
			return 10111;
		}
		Logger2.debug("TvwSolution", "setThreshold");
		return engine.checkScene(sceneId, prescision, fpr);
	}

	public int endAudio() {
		if (!initialized) {
			return 10111;
		}
		// Only sets the state; the recognizer is not told, so later audio is discarded locally.
		state = 2;
		return 0;
	}

	public int release() {
		if (!initialized) {
			return 10111;
		}
		Logger2.debug("TvwSolution", "release mvw");
		// Clears only the static singleton; the recognizer, listener and engine of this object
		// stay as they are.
		if (instance != null) {
			synchronized (TvwSolution.class) {
				if (instance != null) {
					instance = null;
				}
			}
		}
		return 0;
	}

	public int setKeywords(int sceneId, String kwjson) {

		if(!initialized){
			return 10111;
		}
		Logger2.debug("TvwSolution", "setMvwKeyWords");
		return engine.setKeyWords(sceneId, kwjson);

	}

	public int setCoverKeywords(int sceneId, String kwjson) {
		if(!initialized){
			return 10111;
		}
		Logger2.debug("TvwSolution", "setTvwCoverKeyWords");
		return engine.addKeyWords(sceneId, kwjson);

	}

	public int setDefaultKeywords(int sceneId) {
		if(!initialized){
			return 10111;
		}
		Logger2.debug("TvwSolution", "setTvwDefaultKeyWords");
		return engine.resetScene(sceneId);

	}

	public int setParam(String paramId, String value) {
		if(!initialized){
			return 10111;
		}
		Logger2.debug("TvwSolution", "setParam");
		return 0;
	}

	public String getSceneContent(int sceneId) {
		if(!initialized){
			return "";
		}
		Logger2.debug("TvwSolution", "getSceneContent");
		return engine.getSceneJson(sceneId);
	}

	public void notifyError(long errorCode, String errorDescription) {
		if (this.listener != null) {
			this.listener.onError(errorCode, errorDescription);
		}
	}

	private void notifyWakeup(int sceneId, int score, String keywordsMatched) {
			if (this.listener != null) {
				// The value 500 is always passed as the third argument of onWakeup.
				this.listener.onWakeup(sceneId, score, 500, keywordsMatched);
			}
	}

	/**
	 * Synchronized on the class so concurrent starts never get the same session id.
	 */
	public static synchronized int nextSequence() {
		return ++sequence;
	}

	private boolean isCurrentSession(ModeMessage mm) {
		// The ModeMessage extra text must be a decimal number; anything else throws
		// NumberFormatException here.
		return mm != null && Integer.parseInt(mm.extraMsg) == sessionId;
	}

	@Override
	public void onSessionReset(ModeMessage mm) {
		// A reset gives a failed wake-up three fresh retries.
		retryCount = 0;
	}

	@Override
	public void onWakeupFailed(int errcode, ModeMessage mm) {
		// start2 sets retryCount back to 0, so the count is restored after each failed start and
		// the loop ends after three failed starts or when a start returns 0.
		while (retryCount < 3) {
			int attempt = retryCount + 1;
			// restart with the current scene until the start succeeds
			if (start2(engine.getCurrentScene()) == 0) {
				return;
			}
			retryCount = attempt;
		}
	}

	@Override
	public void onSilentTimeout(int type, String sessionId, String requestId, ModeMessage mm) {
		// Only timeout type 5007 restarts recognition; other types are ignored.
		if (type == 5007) {

			Logger2.debug("TvwSolution", "静音超时,需要重新启动");
			start2(engine.getCurrentScene());
		}

	}

	@Override
	public void onTsrStream(String requestId, RecognizerManager.RecognizerListener streamResult, ModeMessage mm) {
		if (streamResult != null) {

			Logger2.debug("TvwSolution", "onTsrReturnStream, " + streamResult.text + "__siltim = " + streamResult.silenceTime);
			// Stream results from a previous or invalidated session are skipped before any keyword
			// matching.
			if(!isCurrentSession(mm)){
				return;
			}
			if (streamResult != null && !TextUtils.isEmpty(streamResult.text)) {
				SceneKeyWords.KeyWordMatch match = engine.findKeyWord(streamResult.text);
				if (match != null) {
					Logger2.debug("TvwSolution", "免唤醒成功");
					state = 2;
					// invalidate the session so later results of it are ignored
					sessionId = -1;
					notifyWakeup(match.sceneId, match.keyWord.getScore(), match.keyWord.toString());
					// Restarting right away gives a new session id and puts the state back to 0,
					// so audio is accepted again.
					start2(engine.getCurrentScene());
				}
			}
		}
	}

	// checks the final text for a keyword, then restarts recognition
	@Override
	public void onTsrResult(String requestId, RecognizerManager.RecognizerListener result, ModeMessage mm) {
		if (result != null) {
			Logger2.debug("TvwSolution", "onTsrReturnResult, " + result.text);
			if (isCurrentSession(mm) && result != null && !TextUtils.isEmpty(result.text)) {
				SceneKeyWords.KeyWordMatch match = engine.findKeyWord(result.text);
				if (match != null) {
					Logger2.debug("TvwSolution", "免唤醒成功");
					notifyWakeup(match.sceneId, match.keyWord.getScore(), match.keyWord.toString());
				}
			}
		}
		// Recognition is restarted after every final result, whether it matched, was stale or was
		// null.
		start2(engine.getCurrentScene());
	}

	@Override
	public void onSceneChanged(final int requestId, final List<String> keywords,
							   final SceneKeyWords.Scene doneListener, final SceneKeyWords.Scene callback,
							   final boolean notifyResult) {
		// Keyword registration runs on its own thread, so the scene callback returns before the
		// recognizer has the new words.
		new Thread(new KeywordsChangeTask(this, keywords,
				requestId,
				callback,
				notifyResult, doneListener),
				"KeywordsChange").start();
	}
}

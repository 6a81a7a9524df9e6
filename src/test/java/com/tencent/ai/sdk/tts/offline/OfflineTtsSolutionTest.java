package com.tencent.ai.sdk.tts.offline;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TTSOfflineInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsSolution;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The offline speech engine's audio cache, fed with callbacks as the native synthesizer sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineTtsSolutionTest {

    @Test
    public void newSessionAudioStaysOutOfTheUnfinishedCacheFileOfTheLastSession() throws Exception {
        OfflineTtsSolution engine = new OfflineTtsSolution(TtsSolution.getInstance());
        ITtsListener listener = (ITtsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ITtsListener.class}, (proxy, method, args) -> null);
        SparseArray<ITtsListener> listeners = ReflectionHelpers.getField(engine, "listeners");
        listeners.put(901, listener);
        listeners.put(902, listener);
        String oldName = "old-" + System.nanoTime();

        // the first session is cut off after one chunk, and the next session's first chunk arrives
        engine.handleMessage(chunk(901, oldName, new byte[] {1, 2}));
        engine.handleMessage(chunk(902, "new-" + System.nanoTime(), new byte[] {3, 4}));

        File oldFile = new File(new File(System.getProperty("java.io.tmpdir"), "tts"), oldName);
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(oldFile.toPath()));
    }

    private static Message chunk(int sessionId, String utterance, byte[] audio) {
        String result = "{\"rc\":0,\"result\":{\"code\":1,\"data\":\"" + utterance + "\"}}";
        return Message.obtain(null, CommonInterface.AISDK_CALLBACK_MSGID, new TVSCallBack.MsgData(
                TTSOfflineInterface.AISDK_CMD_TTS_RESULT, result, String.valueOf(sessionId), audio));
    }
}

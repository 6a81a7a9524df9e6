package com.tencent.ai.sdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.lorsarex.library.speech.utils.SpeechToolsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Start-up of the voice SDK; its native library is not on the test machine, so it cannot start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechManagerTest {

    @Test
    public void startUpKeepsFailingWhileTheNativeLibraryIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        String appInfo = SpeechToolsKt.getAppInfo();

        assertEquals(-1, SpeechManager.getInstance().startUp(app, appInfo));
        // a second start-up is not told that the SDK is running
        assertEquals(-1, SpeechManager.getInstance().startUp(app, appInfo));
        assertFalse(SpeechManager.getInstance().isStartup());
    }
}

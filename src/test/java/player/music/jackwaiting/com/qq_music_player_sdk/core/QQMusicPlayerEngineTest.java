package player.music.jackwaiting.com.qq_music_player_sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import player.music.jackwaiting.com.qq_music_player_sdk.services.QQMusicApiControlService;

/**
 * QQ Music songs are played by the outside QQ Music app, reached through its API service. A fake
 * of that app's service records the actions the engine sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QQMusicPlayerEngineTest {

    static class FakeQQMusicApp extends IQQMusicApi.Stub {
        final List<String> actions = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        int playMode = -1;

        FakeQQMusicApp() {
            attachInterface(this, "com.tencent.qqmusic.third.api.contract.IQQMusicApi");
        }

        private static Bundle ok() {
            Bundle result = new Bundle();
            result.putInt("code", 0);
            return result;
        }

        @Override
        public Bundle execute(String action, Bundle params) {
            actions.add(action);
            if (params != null && params.containsKey("playMode")) {
                playMode = params.getInt("playMode");
            }
            return ok();
        }

        @Override
        public void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) {
            actions.add(action);
        }

        @Override
        public Bundle registerEventListener(List<String> list, IQQMusicApiEventListener listener) {
            events.addAll(list);
            return ok();
        }

        @Override
        public Bundle unregisterEventListener(List<String> list, IQQMusicApiEventListener listener) {
            return ok();
        }
    }

    @Test
    public void controlsReachTheQQMusicApp() {
        Application app = RuntimeEnvironment.getApplication();
        FakeQQMusicApp qqMusic = new FakeQQMusicApp();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.tencent.qqmusic", "com.tencent.qqmusic.third.api.QQMusicApiService"), qqMusic);

        QQMusicApiControlService service = QQMusicApiControlService.Companion.getInstance(app);
        List<Integer> states = new ArrayList<>();
        service.set0nQQMusicServiceConnectedChangeListener(states::add);
        List<Integer> answers = new ArrayList<>();
        service.setOnQQMusicAuthorizeCallBackListener(answers::add);
        assertTrue(service.bindQQMusicApiService());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isConnected());
        assertEquals(Arrays.asList(1), states);
        assertEquals(Arrays.asList("API_EVENT_PLAY_SONG_CHANGED", "API_EVENT_PLAY_LIST_CHANGED",
                "API_EVENT_PLAY_STATE_CHANGED"), qqMusic.events);

        QQMusicPlayerEngineImpl engine = QQMusicPlayerEngineImpl.Companion.getInstance(app);
        engine.play();
        engine.pause();
        engine.resume();
        engine.next();
        engine.prev();
        engine.setPlayMode(2);

        assertEquals(Arrays.asList("playMusic", "pauseMusic", "resumeMusic", "skipToNext", "skipToPrevious",
                "setPlayMode"), qqMusic.actions);
        assertEquals(2, qqMusic.playMode);
        // the app's answer to the synchronous call is handed on as authorized
        assertEquals(Arrays.asList(0), answers);
    }
}

package player.music.jackwaiting.com.qq_music_player_sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean;
import player.music.jackwaiting.com.qq_music_player_sdk.services.QQMusicApiControlService;
import player.music.jackwaiting.com.qq_music_player_sdk.services.QQMusicApiService;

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

    private static Bundle code(int code) {
        Bundle result = new Bundle();
        result.putInt("code", code);
        return result;
    }

    private static QQMusicApiService connect(FakeQQMusicApp qqMusic, List<Integer> answers) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.tencent.qqmusic", "com.tencent.qqmusic.third.api.QQMusicApiService"), qqMusic);
        QQMusicApiService service = new QQMusicApiService(app);
        service.setOnQQMusicAuthorizeCallBackListener(answers::add);
        assertTrue(service.bindQQMusicApiService());
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void aCallTheAppAnswersWithNothingOrNotYetAuthorizedGoesOn() {
        List<Bundle> replies = new ArrayList<>(Arrays.asList(null, code(103)));
        FakeQQMusicApp qqMusic = new FakeQQMusicApp() {
            @Override
            public Bundle execute(String action, Bundle params) {
                Bundle ok = super.execute(action, params);
                return "setPlayMode".equals(action) ? replies.remove(0) : ok;
            }
        };
        List<Integer> answers = new ArrayList<>();
        QQMusicApiService service = connect(qqMusic, answers);

        service.setPlayMode(1);
        service.setPlayMode(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // the app says hi again, so the call counts as authorized
        assertEquals(Arrays.asList("setPlayMode", "setPlayMode", "hi"), qqMusic.actions);
        assertEquals(Arrays.asList(0), answers);
    }

    @Test
    public void aListTheAppKeepsRefusingIsSentAgainOnceOnly() {
        FakeQQMusicApp qqMusic = new FakeQQMusicApp() {
            @Override
            public Bundle execute(String action, Bundle params) {
                super.execute(action, params);
                return code("hi".equals(action) ? 1 : 0);
            }

            @Override
            public void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) {
                super.executeAsync(action, params, callback);
                try {
                    callback.onReturn(code(103));
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        };
        List<Integer> answers = new ArrayList<>();
        QQMusicApiService service = connect(qqMusic, answers);
        QQMusicBean song = new QQMusicBean();
        song.setId("102065756");

        service.setPlaySongListById(new ArrayList<>(Collections.singletonList(song)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(2, Collections.frequency(qqMusic.actions, "playSongId"));
        assertEquals(Arrays.asList(2, 1, 2, 5, 1), answers);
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

package com.example.xm_businsess_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.galnevex.businesssdk.BusinessSDK;
import com.galnevex.businesssdk.player.IAidlPlayerListener;
import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.galnevex.businesssdk.player.core.local.PlayerService;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.util.AlbumPlayerLoader;
import com.galnevex.businesssdk.player.util.PlaybackSpeedManager;
import com.galnevex.businesssdk.player.util.PlayerSetting;
import com.galnevex.businesssdk.service.AudioPlayerListener;
import com.galnevex.businesssdk.service.AudioService;
import com.galnevex.businesssdk.view.mini.XMMiniPlayerView;
import com.melnetor.radioplayer.MainActivity;
import com.melnetor.radioplayer.MainApplication;
import com.melnetor.standin.backend.BackendStandIn;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The business SDK plugin (its method channel) as the Dart side calls it: the SDK
 * starts from initBusiniessSDK, then signs in with the tokens handed to it, finds an album and shows
 * its track page, subscribes, answers the play history and plays a track through the SDK's servers
 * (the backend stand-in and its seed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class BusinessSdkPluginTest {
    private static final String CHANNEL = "com.ximalaya.business_sdk";
    private BackendStandIn backend;
    private ActivityController<MainActivity> controller;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start("backend-seed.json");
        // the system binds the SDK's player service when the SDK asks for it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                Robolectric.buildService(PlayerService.class).create().get().onBind(new Intent()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
        dart.invokeFromDart(CHANNEL, "initBusiniessSDK", null);
    }

    @After
    public void tearDown() {
        BusinessSDK.getInstance().release();
        controller.pause().stop().destroy();
    }

    private DartExecutor.Reply call(String method, Map<String, ?> arguments) throws InterruptedException {
        DartExecutor.Reply reply = dart.invokeFromDart(CHANNEL, method, arguments);
        for (int i = 0; i < 500 && !reply.answered; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return reply;
    }

    private Map<String, String> lastCall(String hostPath) {
        List<Map<String, String>> calls = backend.calls(hostPath);
        return calls.get(calls.size() - 1);
    }

    private void signIn(String refreshToken, long expiresIn) throws InterruptedException {
        Map<String, Object> tokens = new HashMap<>();
        tokens.put("access_token", "xm-access-1");
        tokens.put("refresh_token", refreshToken);
        tokens.put("uid", "501");
        tokens.put("expires_in", expiresIn);
        assertEquals(true, call("setTokens", tokens).result);
    }

    @Test
    public void initStartsTheSdkWithItsMiniPlayer() throws Exception {
        assertTrue(BusinessSDK.isInitialized());
        assertTrue(XMMiniPlayerView.getInstance(controller.get()).getChildCount() > 0);
        Map<?, ?> device = (Map<?, ?>) call("getDeviceInfo", null).result;
        assertTrue(String.valueOf(device), device.size() > 0);
    }

    @Test
    public void tokensAboutToExpireAreRefreshedByTheServerUntilLogout() throws Exception {
        signIn("xm-refresh-1", 10);
        Map<?, ?> auth = (Map<?, ?>) call("getUserAuth", null).result;
        assertEquals("xm-access-2", auth.get("access_token"));
        assertEquals("xm-refresh-2", auth.get("refresh_token"));
        assertEquals("501", auth.get("uid"));
        assertEquals("xm-refresh-1", lastCall("api.service.example/ximalayaos-openapi-xm/oauth2/refresh_token").get("refresh_token"));

        assertEquals(true, call("logout", null).result);
        assertEquals("", call("getUserAuth", null).result);
    }

    @Test
    public void aRefreshTheServerRefusesClearsTheTokensAndTellsDart() throws Exception {
        signIn("xm-refresh-unknown", 10);
        assertEquals("", call("getUserAuth", null).result);
        DartExecutor.Sent sent = dart.sent.get(dart.sent.size() - 1);
        assertEquals("onXmlyTokenInvalid", sent.call.method);
        assertEquals(false, call("canUseXmlyPositionCache", null).result);
        assertEquals("", call("getUserInfo", null).result);
    }

    @Test
    public void searchFindsTheAlbumAndItsDetailAnswersTheTrackPage() throws Exception {
        Map<?, ?> found = (Map<?, ?>) call("requsetSearchAlbum", Collections.singletonMap("q", "恐龙")).result;
        Map<?, ?> album = (Map<?, ?>) ((List<?>) found.get("data")).get(0);
        assertEquals(801L, album.get("album_id"));

        Map<String, Object> args = new HashMap<>();
        args.put("albumId", String.valueOf(album.get("album_id")));
        args.put("page", 1);
        Map<?, ?> answer = (Map<?, ?>) call("openAlbumDetail", args).result;
        assertEquals(0, answer.get("code"));
        Map<?, ?> page = (Map<?, ?>) answer.get("data");
        assertEquals("恐龙百科", ((Map<?, ?>) page.get("album")).get("title"));
        List<?> tracks = (List<?>) page.get("tracks");
        assertEquals(2, tracks.size());
        assertEquals("三角龙", ((Map<?, ?>) tracks.get(1)).get("title"));

        args.put("page", 2);
        assertEquals(0, ((Map<?, ?>) call("onloadMore", args).result).get("code"));
        assertEquals("2", lastCall("api.service.example/xmly-iot-api/content/album/query/v2").get("page"));
    }

    @Test
    public void signedInUserInfoAnswersTheKeptTokens() throws Exception {
        signIn("xm-refresh-1", 7200);
        assertEquals("501", ((Map<?, ?>) call("requstUserInfo", null).result).get("uid"));
        Map<?, ?> info = (Map<?, ?>) call("getUserInfo", null).result;
        assertEquals("xm-access-1", info.get("access_token"));
        assertEquals(true, info.get("from_cache"));
    }

    @Test
    public void theUsersSubscriptionsComeFromTheServer() throws Exception {
        signIn("xm-refresh-1", 7200);
        assertEquals(1, ((Map<?, ?>) call("requestAlbumSubscribe", Collections.singletonMap("albumID", "801")).result).get("data"));
        List<?> albums = (List<?>) ((Map<?, ?>) call("requsetSubscribeAlbums", null).result).get("data");
        assertEquals(801L, ((Map<?, ?>) albums.get(0)).get("album_id"));
    }

    @Test
    public void playHistoryReachesDartAsAList() throws Exception {
        signIn("xm-refresh-1", 7200);
        Map<?, ?> history = (Map<?, ?>) call("requsetPlayHistory", null).result;
        assertEquals(0, history.get("code"));
        Map<?, ?> played = (Map<?, ?>) ((List<?>) history.get("data")).get(0);
        assertEquals("三角龙", ((Map<?, ?>) played.get("track")).get("title"));
        assertEquals(801L, ((Map<?, ?>) played.get("album")).get("album_id"));
        assertEquals(42, played.get("break_second"));
    }

    @Test
    public void startPlayWithTrackPlaysTheTrackDartNames() throws Exception {
        signIn("xm-refresh-1", 7200);
        Map<String, Object> args = new HashMap<>();
        args.put("albumId", "801");
        args.put("trackId", "9002");
        assertEquals(true, call("startPlayWithTrack", args).result);
        AudioService player = BusinessSDK.getInstance().getAudioService();
        String url = "http://127.0.0.1/xmly/9002.m4a";
        for (int i = 0; i < 500 && (player.getCurrentPlayable() == null || !url.equals(player.getCurrentPlayable().getUrl())); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("9002", player.getCurrentPlayable().getId());
        assertEquals(url, player.getCurrentPlayable().getUrl());
        String playUrls = "api.service.example/ximalayaos-openapi-xm/xfm/play/query_play_urls/v2";
        assertEquals("9002", lastCall(playUrls).get("track_id"));
        assertEquals("xm-access-1", lastCall(playUrls).get("access_token"));
    }

    @Test
    public void anAlbumThatFailsToLoadIsReportedToItsCallerAlone() throws Exception {
        List<Integer> codes = new ArrayList<>();
        List<Throwable> raised = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(raised::add);
        try {
            // the server has no album 802
            AlbumPlayerLoader.INSTANCE.playAlbumInfo("802", null, "", (success, message, code) -> {
                codes.add(code);
                return Unit.INSTANCE;
            });
            for (int i = 0; i < 500 && codes.isEmpty(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(Collections.singletonList(2007), codes);
        assertEquals(Collections.emptyList(), raised);
    }

    @Test
    public void aTrackPlayedToItsEndIsRestoredFromItsStart() {
        // the service's listener, with the player manager's listener answering the completion
        PlayerService.PlayerListenerImpl listener = new PlayerService.PlayerListenerImpl();
        listener.aidlPlayerListener = new IAidlPlayerListener.Default();
        listener.onTrackProgress(0, 95);
        listener.onTrackCompletion();
        assertEquals(0, PlayerSetting.getInstance(RuntimeEnvironment.getApplication()).getPlayProgress());
    }

    @Test
    public void aNewListLeavesShuffleForListOrderAsTheAlbumLoaderAsks() {
        ShadowLooper.idleMainLooper();
        FxPlayerManager player = FxPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        player.setPlaybackMode(PlaybackMode.SHUFFLE);
        List<Playable> tracks = new ArrayList<>();
        for (String id : new String[] {"9001", "9002", "9003"}) {
            Playable track = new Playable();
            track.setId(id);
            tracks.add(track);
        }
        player.setPlaylist(tracks, null);
        // nothing is selected yet when the loader asks for list order
        player.setPlaybackMode(PlaybackMode.NORMAL);
        assertEquals(PlaybackMode.NORMAL, PlayerSetting.getInstance(RuntimeEnvironment.getApplication()).getPlaybackMode());
    }

    @Test
    public void subscribeAndUnsubscribeReachTheServerWithTheUsersToken() throws Exception {
        signIn("xm-refresh-1", 7200);
        Map<String, Object> args = new HashMap<>();
        args.put("albumId", "801");
        args.put("isSubscribe", true);
        assertEquals(1, ((Map<?, ?>) call("requsetAlbumUpdateSubscribe", args).result).get("data"));
        args.put("isSubscribe", false);
        assertEquals(1, ((Map<?, ?>) call("requsetAlbumUpdateSubscribe", args).result).get("data"));
        assertEquals("xm-access-1", lastCall("ximalayaos-openapi-xm/xfm/subscribe/subscribe").get("access_token"));
        assertEquals("801", lastCall("ximalayaos-openapi-xm/xfm/subscribe/unsubscribe").get("album_id"));
    }

    @Test
    public void anAlbumsOwnNormalSpeedOutranksTheGlobalSpeed() throws Exception {
        signIn("xm-refresh-1", 7200);
        Application app = RuntimeEnvironment.getApplication();
        PlayerSetting.getInstance(app).setSpeed(1.5f);
        PlaybackSpeedManager.Companion.getInstance(app).setPlaybackSpeed("801", 1.0f, true);
        List<Float> speeds = new ArrayList<>();
        BusinessSDK.getInstance().getAudioService().addPlayerListener(new AudioPlayerListener() {
            @Override
            public void onPlaybackSpeedChanged(float speed) {
                speeds.add(speed);
            }
        });
        Map<String, Object> args = new HashMap<>();
        args.put("albumId", "801");
        args.put("trackId", "9002");
        assertEquals(true, call("startPlayWithTrack", args).result);
        for (int i = 0; i < 500 && speeds.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        PlayerSetting.getInstance(app).setSpeed(1.0f);
        PlaybackSpeedManager.Companion.getInstance(app).clearPlaybackSpeed("801");
        assertEquals(Collections.singletonList(1.0f), speeds);
    }
}

package com.sysazo.lib.playerengine.core.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import com.sysazo.lib.playerengine.api.Playlist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The MediaPlayer engine on Robolectric's media player: play state reported to the subclass,
 * the fade and ducking volume, and the state it publishes to the media session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerEngineTest {

    private static final String FIRST = "http://music.test/first.mp3";
    private static final String SECOND = "http://music.test/second.mp3";

    static class Engine extends PlayerEngineImpl {
        final List<Boolean> states = new ArrayList<>();

        Engine() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void onPlayStateChanged(boolean playing) {
            states.add(playing);
        }
    }

    @After
    public void releaseSession() {
        MediaSessionHelper.getInstance().release();
    }

    private static Engine engineWith(String... uris) {
        Engine engine = new Engine();
        Playlist playlist = new Playlist();
        for (String uri : uris) {
            playlist.addTrackUri(uri);
        }
        engine.setPlaylist(playlist);
        return engine;
    }

    @Test
    public void skippingToATrackThatFailsEndsThePlayingState() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(SECOND), new IOException("unreachable"));
        Engine engine = engineWith(FIRST, SECOND);

        engine.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.isLocalPlaying());
        engine.next();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(engine.isLocalPlaying());
        assertEquals(Arrays.asList(true, false), engine.states);
    }

    @Test
    public void duckingDuringTheFadeInKeepsTheLowerVolume() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Engine engine = engineWith(FIRST);
        engine.setFadeVolumeWhenStartOrPause(true);

        engine.play();
        shadowOf(Looper.getMainLooper()).idle();
        engine.setEngineVolume(0.2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0.2f, players.get(0).getLeftVolume(), 0.001f);
    }

    @Test
    public void sessionStateCarriesThePlaybackPosition() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Engine engine = engineWith(FIRST, SECOND);
        MediaSessionHelper helper = MediaSessionHelper.getInstance();
        helper.initMediaSession(RuntimeEnvironment.getApplication(), engine);

        engine.skipTo(1);
        shadowOf(Looper.getMainLooper()).idle();
        engine.lrcSeekTo(5_000);
        shadowOf(Looper.getMainLooper()).idle();
        helper.onPlaybackStateUpdated(PlaybackStateCompat.STATE_PLAYING);

        assertEquals(5_000, helper.getMediaSession().getController().getPlaybackState().getPosition());
    }
}

package com.lorsarex.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavan.melnetor.device.DeviceManager;
import com.lorsarex.player.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/**
 * Now playing, opened from the discover tab's player button while a track plays, shows the track's
 * title and artist and each control (back, play/pause, previous, next, list, timer, speed, more,
 * the 15 s steps) with a word or an image, none under another; its track list (listing the playing
 * track), sleep timer and "more" sheets lie over it on their own background, their rows and controls likewise.
 * The "more" sheet's singer row of a song with two singers lists both, and a tapped one opens its page.
 * With no device chosen the collect button's sheet asks for one and 去连接 shows the tab host's device tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class PlayerScreenTest {
    private static final String SONG_URL = "http://127.0.0.1/song/77.mp3";
    /** The tab host that the player was opened from */
    private MainActivity host;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        // a tap of an earlier test, on its own clock, may still count as the player's last one
        Field lastClick = Class.forName("com.lorsarex.player.utils.PlayToolsKt").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void nowPlayingShowsTheTrackAndEveryControl() throws Exception {
        // a news item as the voice assistant hands it to the player (SpeechHelper: the phone's list, uid 12)
        MusicBean song = new MusicBean();
        song.setSongUid("12");
        song.setSongFlag("77");
        song.setSongInfoID("77");
        song.setSongUrl(SONG_URL);
        song.setSongName("Morning Song");
        song.setSongArtist("Lin");
        song.setSongFrom("7");
        song.setSongType("2");
        song.setCanPlay(true);
        ActivityController<PlayerActivity> controller = playerOf(song);
        PlayerActivity player = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Morning Song", ((TextView) player.findViewById(R.id.musicNameTv)).getText().toString());
        assertEquals("Lin", ((TextView) player.findViewById(R.id.musicArtistTv)).getText().toString());
        ScreenCheck.assertTappable(player, "player", R.id.backIv, R.id.playBtn, R.id.previousBtn, R.id.nextBtn,
                R.id.listBtn, R.id.shut_down_Btn, R.id.speedTv, R.id.moreBtn, R.id.minusCircleView, R.id.plusCircleView);

        // the three sheets lie at the bottom over the player, each on its own background
        View tracks = openSheet(player, R.id.listBtn, "player-track-list");
        RecyclerView rows = tracks.findViewById(R.id.recyclerView);
        AppStart.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertSheet(player, "player-track-list", R.id.playModeTv, R.id.sortIv, R.id.closeBtn);
        ScreenCheck.assertTappable(tracks, rows.getChildAt(0));
        assertEquals("Morning Song", ((TextView) rows.getChildAt(0).findViewById(R.id.songNameTv)).getText().toString());
        tracks.findViewById(R.id.closeBtn).performClick();
        openSheet(player, R.id.shut_down_Btn, "player-timer");
        assertSheet(player, "player-timer", R.id.shut_down_check_1, R.id.shut_down_check_4, R.id.shut_down_check_7, R.id.close_btn);
        ShadowDialog.getLatestDialog().dismiss();
        openSheet(player, R.id.moreBtn, "player-more");
        assertSheet(player, "player-more", R.id.albumLayout, R.id.artistLayout, R.id.collectLayout, R.id.infoLayout,
                R.id.shareLayout, R.id.closeBtn);
        controller.pause().stop().destroy();
    }

    @Test
    public void aSingerOfASongWithTwoOpensFromTheSingerList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a song of two singers (3729: Miles Davis and Bill Evans), as the album page plays it
        MusicBean song = new MusicBean();
        song.setSongInfoID("912");
        song.setSongFlag("_912");
        song.setSongUrl("http://127.0.0.1/song/912.mp3");
        song.setSongName("Flamenco Sketches");
        song.setSongFrom("14");
        song.setSongType("0");
        song.setCanPlay(true);
        ActivityController<PlayerActivity> controller = playerOf(song);
        PlayerActivity player = controller.get();
        View more = openSheet(player, R.id.moreBtn, "player-more");
        TextView singers = more.findViewById(R.id.artistTv);
        AppStart.await(() -> singers.getText().toString().contains("Bill Evans"));

        more.findViewById(R.id.artistLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        View sheet = ScreenCheck.drawWithDialog(player, list, "player-singers");
        assertEquals("歌手列表", ((TextView) sheet.findViewById(R.id.titleTv)).getText().toString());
        RecyclerView rows = sheet.findViewById(R.id.rv);
        assertEquals(2, rows.getChildCount());
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.closeBtn));
        ScreenCheck.assertTappable(sheet, rows.getChildAt(1));
        assertEquals("Bill Evans", ((TextView) rows.getChildAt(1).findViewById(R.id.nameTv)).getText().toString());
        AppStart.drainStarted();
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent musician = shadowOf(app).getNextStartedActivity();
        assertEquals("com.eldavan.melnetor.find.music.detail.activity.MusicianDetailActivity", musician.getComponent().getClassName());
        assertEquals(41L, musician.getLongExtra("id", 0));
        assertTrue(!list.isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void collectingWithNoDeviceChosenSendsTheUserToTheDeviceTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusicBean song = new MusicBean();
        song.setSongInfoID("77");
        song.setSongFlag("_77");
        song.setSongUrl(SONG_URL);
        song.setSongName("Morning Song");
        song.setSongFrom("7");
        song.setSongType("2");
        song.setCanPlay(true);
        ActivityController<PlayerActivity> controller = playerOf(song);
        PlayerActivity player = controller.get();

        // no device chosen: the collect button asks for one; its close cancels
        assertNull(DeviceManager.getInstance().getCheckedNewDeviceBean());
        openSheet(player, R.id.collectBtn, "player-collect-device");
        View sheet = ScreenCheck.drawWithDialog(player, ShadowDialog.getLatestDialog(), "player-collect-device");
        assertEquals("去连接", ((TextView) sheet.findViewById(R.id.connectDeviceBtn)).getText().toString());
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.closeBtn));
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.connectDeviceBtn));
        sheet.findViewById(R.id.closeBtn).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // 去连接 leaves the player for the tab host's device tab
        openSheet(player, R.id.collectBtn, "player-collect-device");
        AppStart.drainStarted();
        ShadowDialog.getLatestDialog().findViewById(R.id.connectDeviceBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((android.widget.RadioButton) host.findViewById(com.melnetor.ohplay.R.id.rb_main_device)).isChecked());
        controller.pause().stop().destroy();
    }

    /**
     * Plays the song as the app's lists do (a 10-minute track), opens the tab host and, from the
     * discover tab's player button, the player.
     */
    private ActivityController<PlayerActivity> playerOf(MusicBean song) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getSongUrl()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        PlayerControlManager.getManagerInstance().play(app, Collections.singletonList(song), 0, false);
        AppStart.await(() -> PlayerInfoManager.getManagerInstance().getCurrentProgram() != null);
        host = AppStart.openTabHost();
        host.findViewById(com.eldavan.melnetor.find.R.id.find_iv_music_detail).performClick();
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Taps the player's button a second after the last tap (the player drops quicker taps) and returns its sheet. */
    private static View openSheet(PlayerActivity player, int button, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        player.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(name + " is not shown", sheet.isShowing());
        return sheet.getWindow().getDecorView();
    }

    private static void assertSheet(PlayerActivity player, String name, int... ids) throws Exception {
        View sheet = ScreenCheck.drawWithDialog(player, ShadowDialog.getLatestDialog(), name);
        for (int id : ids) {
            ScreenCheck.assertTappable(sheet, sheet.findViewById(id));
        }
    }
}

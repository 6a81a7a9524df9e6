package com.lorsarex.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galtario.base.utils.SPUtil;
import com.lorsarex.player.R;
import com.lorsarex.player.ui.view.SpeedLayout;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.standin.backend.BackendStandIn;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;

import io.paperdb.Paper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The now-playing screen shows the title of the track in the local player, and its play button
 * pauses and resumes that player; its speed steps through the speeds and the player follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static final String SONG_URL = "http://127.0.0.1/song/77.mp3";

    @Before
    public void start() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        BackendStandIn.start("backend-seed.json");

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_URL),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        MusicBean song = new MusicBean();
        song.setSongUrl(SONG_URL);
        song.setSongName("Morning Song");
        song.setSongArtist("Lin");
        song.setSongFrom("7");
        song.setSongType("2");
        song.setCanPlay(true);
        List<MusicBean> list = new ArrayList<>();
        list.add(song);
        PlayerControlManager.getManagerInstance().play(app, list, 0, false);
        await(() -> PlayerInfoManager.getManagerInstance().getCurrentProgram() != null);
    }

    @After
    public void stop() {
        AppStart.stop();
        OhPlayNetClient.getInstance().closeAll();
    }

    private PlayerActivity open() {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class);
        PlayerActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheLocalTrackAndItsPlayButtonToggles() throws Exception {
        PlayerActivity activity = open();

        TextView name = activity.findViewById(R.id.musicNameTv);
        assertEquals("Morning Song", name.getText().toString());

        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        await(player::isPlaying);
        activity.findViewById(R.id.playBtn).performClick();
        await(() -> !player.isPlaying());
        assertEquals(2, PlayerInfoManager.getManagerInstance().getPlayStatus());

        activity.findViewById(R.id.playBtn).performClick();
        await(player::isPlaying);
        assertNotEquals(2, PlayerInfoManager.getManagerInstance().getPlayStatus());
    }

    @Test
    public void speedStepsAndThePlayerFollows() throws Exception {
        PlayerActivity activity = open();
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        await(player::isPlaying);
        SpeedLayout speed = activity.findViewById(R.id.speedLayout);
        try {
            // another test's tap may still be inside the 600 ms double-tap window (the clock restarts each test)
            java.lang.reflect.Field lastClick = Class.forName("com.lorsarex.player.utils.PlayToolsKt").getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            speed.getSpeedTv().performClick();
            assertEquals("1.2X", speed.getSpeedTv().getText().toString());
            assertEquals(1.2f, LocalPlayer.getInstance(activity).getSpeed(), 0.001f);
            // a second tap within 600 ms counts as a double tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            speed.getSpeedTv().performClick();
            assertEquals("1.5X", speed.getSpeedTv().getText().toString());
            assertEquals(1.5f, LocalPlayer.getInstance(activity).getSpeed(), 0.001f);
        } finally {
            player.setSpeedTo(1.0f);
        }
    }

    @Test
    public void afterTheScreenIsRebuiltThePlayButtonFollowsThePlayer() throws Exception {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        await(player::isPlaying);
        // turned: the pager's pages come back from the saved state
        PlayerActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        player.setPause();
        await(() -> !player.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        ImageButton play = activity.findViewById(R.id.playBtn);
        assertEquals(R.drawable.play_btn_play_selector, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSleepTimerEndsAfterThePlayerScreenClosed() throws Exception {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        await(player::isPlaying);
        player.timeShutDown(1);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(player.isPlaying());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

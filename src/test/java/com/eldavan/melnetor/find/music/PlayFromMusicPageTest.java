package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicDailyRecommonedActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import main.player.FindMusic;

/**
 * "Play all" on the daily picks page hands the whole list to the player control, which stores it
 * as the local player's current playlist; the first song's link is asked for (3715) and it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayFromMusicPageTest {
    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void playAllQueuesTheDaysSongs() throws Exception {
        FindMusicDailyRecommonedActivity activity = MusicPageRig.open(FindMusicDailyRecommonedActivity.class, 9L, null);
        TextView count = activity.findViewById(R.id.tv_play_all_count);
        String two = activity.getString(R.string.find_song_count, 2);
        MusicPageRig.await(() -> two.contentEquals(count.getText()));

        activity.findViewById(R.id.ll_play_all).performClick();

        List<String> names = new ArrayList<>();
        for (MusicBean bean : MusicDaoManager.getInstance().getAllChannelMusicList()) {
            names.add(bean.getSongName());
        }
        assertTrue(names.toString(), names.contains("Autumn Leaves") && names.contains("Take Five"));
    }

    @Test
    public void playAllAsksForTheSongsLinkAndPlaysIt() throws Exception {
        String url = "http://127.0.0.1/song/911.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("mobilePlayFlag", true);
        FindMusicDailyRecommonedActivity activity = MusicPageRig.open(FindMusicDailyRecommonedActivity.class, 9L, null);
        TextView count = activity.findViewById(R.id.tv_play_all_count);
        String two = activity.getString(R.string.find_song_count, 2);
        MusicPageRig.await(() -> two.contentEquals(count.getText()));

        activity.findViewById(R.id.ll_play_all).performClick();

        assertEquals(911, FindMusic.SongLinkGetReq.parseFrom(MusicPageRig.lastSent(session, 3715)).getGid());
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        MusicPageRig.await(player::isPlaying);
        assertEquals("911", player.getCurrentTrackUri());
    }
}

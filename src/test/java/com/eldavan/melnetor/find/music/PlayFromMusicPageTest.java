package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicDailyRecommonedActivity;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * "Play all" on the daily picks page hands the whole list to the player control, which stores it
 * as the local player's current playlist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayFromMusicPageTest {

    @Before
    public void start() throws Exception {
        MusicPageRig.start();
    }

    @After
    public void stop() {
        MusicPageRig.stop();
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
}

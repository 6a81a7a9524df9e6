package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicDailyRecommonedActivity;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.player.FindMusic;

/** The daily picks page asks the backend for the day's list (3719) by its id and lists the songs. */
@RunWith(RobolectricTestRunner.class)
public class DailyRecommendTest {
    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = MusicPageRig.start();
    }

    @After
    public void stop() {
        MusicPageRig.stop();
    }

    @Test
    public void listsTheDaysSongs() throws Exception {
        FindMusicDailyRecommonedActivity activity = MusicPageRig.open(FindMusicDailyRecommonedActivity.class, 9L, null);

        TextView count = activity.findViewById(R.id.tv_play_all_count);
        String two = activity.getString(R.string.find_song_count, 2);
        MusicPageRig.await(() -> two.contentEquals(count.getText()));

        assertEquals(9L, FindMusic.DailyRecommendedMusicReq.parseFrom(MusicPageRig.lastSent(session, 3719)).getId());
        RecyclerView songs = activity.findViewById(R.id.rv_daily_music);
        assertEquals(2, songs.getAdapter().getItemCount());
    }
}

package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicMagazineReviewActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicThemeRecentReviewActivity;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import main.player.FindMusic;

/**
 * Past magazines: the months that have issues (4007), then the issues of the latest month (4003)
 * under a month header. Past themes: the theme history (4411) in a grid.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicReviewsTest {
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
    public void listsThePastMagazinesOfTheLatestMonth() throws Exception {
        FindMusicMagazineReviewActivity activity = MusicPageRig.open(FindMusicMagazineReviewActivity.class, 0L, null);
        RecyclerView magazines = activity.findViewById(R.id.rv_music_magazine);
        // the month header, then the one issue
        MusicPageRig.await(() -> magazines.getAdapter().getItemCount() == 2);

        String month = new SimpleDateFormat("yyyy-MM").format(new Date(1576800000L * 1000L));
        assertEquals(month, FindMusic.app_article_history_get_req.parseFrom(MusicPageRig.lastSent(session, 4003))
                .getTime().toStringUtf8());
    }

    @Test
    public void theSameMonthOfAnotherYearIsFetched() throws Exception {
        FindMusicMagazineReviewActivity activity = MusicPageRig.open(FindMusicMagazineReviewActivity.class, 0L, null);
        RecyclerView magazines = activity.findViewById(R.id.rv_music_magazine);
        MusicPageRig.await(() -> magazines.getAdapter().getItemCount() == 2);
        int sent = session.received(4003).size();
        // December of the year before the loaded December
        activity.onSureClick("2018-12", "2018年12月", "12月");

        MusicPageRig.await(() -> session.received(4003).size() > sent);
        assertEquals("2018-12", FindMusic.app_article_history_get_req.parseFrom(MusicPageRig.lastSent(session, 4003))
                .getTime().toStringUtf8());
    }

    @Test
    public void listsThePastThemes() throws Exception {
        FindMusicThemeRecentReviewActivity activity = MusicPageRig.open(FindMusicThemeRecentReviewActivity.class, 0L, null);
        RecyclerView themes = activity.findViewById(R.id.rv_theme_recent_review);
        MusicPageRig.await(() -> themes.getAdapter().getItemCount() == 2);

        assertEquals(1, FindMusic.theme_music_history_req.parseFrom(MusicPageRig.lastSent(session, 4411)).getPageNum());
    }
}

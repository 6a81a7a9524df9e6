package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicSongSheetByTagActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicSongSheetRecommendActivity;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import main.player.FindMusic;

/**
 * A tag's song sheet page asks for the sheets of that tag (3735) and shows them in a grid; the
 * recommended page first asks for its tags (3731) and then for the sheets of the first one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SongSheetByTagTest {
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
    public void listsTheTagsSongSheets() throws Exception {
        FindMusicSongSheetByTagActivity activity = MusicPageRig.open(FindMusicSongSheetByTagActivity.class, 21L,
                new Intent().putExtra("tagName", "Calm"));
        RecyclerView sheets = activity.findViewById(R.id.rv_common_resource);
        MusicPageRig.await(() -> sheets.getAdapter().getItemCount() == 2);

        assertEquals(21L, FindMusic.GetMusicByTagReq.parseFrom(MusicPageRig.lastSent(session, 3735)).getId());
    }

    @Test
    public void recommendListsTheSheetsOfItsFirstTag() throws Exception {
        FindMusicSongSheetRecommendActivity activity = MusicPageRig.open(FindMusicSongSheetRecommendActivity.class, 0L, null);
        RecyclerView sheets = activity.findViewById(R.id.rv_song_sheet);
        MusicPageRig.await(() -> sheets.getAdapter().getItemCount() == 2);

        // the one tag and the "more" cell
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_song_sheet_tags)).getAdapter().getItemCount());
        assertEquals(21L, FindMusic.GetMusicByTagReq.parseFrom(MusicPageRig.lastSent(session, 3735)).getId());
    }
}

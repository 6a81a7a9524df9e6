package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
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

import main.player.FindMusic;

/**
 * A tag's song sheet page asks for the sheets of that tag (3735) and shows them in a grid; the
 * recommended page first asks for its tags (3731), shows their names and asks for the sheets of
 * the first one.
 */
@RunWith(RobolectricTestRunner.class)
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

        // the one tag, shown by its name, and the "more" cell
        RecyclerView tags = activity.findViewById(R.id.rv_song_sheet_tags);
        assertEquals(2, tags.getAdapter().getItemCount());
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        tags.layout(0, 0, 1080, tags.getMeasuredHeight());
        assertEquals("Calm", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_tag_name)).getText().toString());
        assertEquals(21L, FindMusic.GetMusicByTagReq.parseFrom(MusicPageRig.lastSent(session, 3735)).getId());
    }
}

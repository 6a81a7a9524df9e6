package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicLabelDetailActivity;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.player.MainFindMusic;

/**
 * A label's page asks for the tag's songs, sheets and albums (3747), then its magazines (4413),
 * and shows one section per kind that has items.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelDetailTest {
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
    public void showsHotSongsAlbumsAndMagazinesOfTheLabel() throws Exception {
        FindMusicLabelDetailActivity activity = MusicPageRig.open(FindMusicLabelDetailActivity.class, 7L,
                new Intent().putExtra("tagName", "Jazz"));
        RecyclerView sections = activity.findViewById(R.id.rv_label_detail);
        // hot songs, related albums, related magazines (no song sheets in the reply)
        MusicPageRig.await(() -> sections.getAdapter().getItemCount() == 3);

        assertEquals(7L, MainFindMusic.AppTagInfoReq.parseFrom(MusicPageRig.lastSent(session, 3747)).getTagId());
        assertEquals(7L, MainFindMusic.AppMagazineTagInfoReq.parseFrom(MusicPageRig.lastSent(session, 4413)).getTagId());
    }
}

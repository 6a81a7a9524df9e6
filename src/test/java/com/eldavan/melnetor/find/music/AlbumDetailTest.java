package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.AlbumDetailActivity;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.player.FindMusic;

/** An album page asks for the album's songs (3707), then its detail (3705), and shows both. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest {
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
    public void showsTheAlbumWithItsArtistAndSongs() throws Exception {
        AlbumDetailActivity activity = MusicPageRig.open(AlbumDetailActivity.class, 55L, null);
        TextView name = activity.findViewById(R.id.tv_album_name);
        MusicPageRig.await(() -> "Kind of Blue".contentEquals(name.getText()));

        assertEquals(55L, FindMusic.SongListByMusicDetailReq.parseFrom(MusicPageRig.lastSent(session, 3707)).getMid());
        assertEquals(55L, FindMusic.AlbumDetailReq.parseFrom(MusicPageRig.lastSent(session, 3705)).getMid());
        assertEquals("Miles", ((TextView) activity.findViewById(R.id.tv_album_artist_name)).getText().toString());
        assertEquals(activity.getString(R.string.find_song_count, 2),
                ((TextView) activity.findViewById(R.id.tv_song_sheet_detail_total)).getText().toString());
    }
}

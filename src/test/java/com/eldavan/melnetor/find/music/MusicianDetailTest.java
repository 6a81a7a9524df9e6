package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.MusicianDetailActivity;
import com.eldavan.melnetor.find.music.detail.fragment.FindMusicianAlbumFragment;
import com.eldavan.melnetor.find.music.detail.fragment.FindMusicianSingleFragment;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.player.FindMusic;

/**
 * A musician's page asks for the singer (3709) and its two tabs ask for the singles (3711) and
 * the albums (3713) of that singer.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicianDetailTest {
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
    public void showsTheMusicianWithSinglesAndAlbums() throws Exception {
        MusicianDetailActivity activity = MusicPageRig.open(MusicianDetailActivity.class, 40L, null);
        TextView name = activity.findViewById(R.id.tv_singer_name);
        MusicPageRig.await(() -> "Miles Davis".contentEquals(name.getText()));
        assertEquals(40L, FindMusic.SingerDetailReq.parseFrom(MusicPageRig.lastSent(session, 3709)).getSingerId());

        FindMusicianSingleFragment singles = null;
        FindMusicianAlbumFragment albums = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindMusicianSingleFragment) singles = (FindMusicianSingleFragment) f;
            if (f instanceof FindMusicianAlbumFragment) albums = (FindMusicianAlbumFragment) f;
        }
        TextView singleCount = singles.requireView().findViewById(R.id.tv_play_all_count);
        String two = activity.getString(R.string.find_song_count, 2);
        MusicPageRig.await(() -> two.contentEquals(singleCount.getText()));
        FindMusicianAlbumFragment albumTab = albums;
        MusicPageRig.await(() -> albumTab.getMAlbums().size() == 1);

        assertEquals(40L, FindMusic.SongListBySingerIdReq.parseFrom(MusicPageRig.lastSent(session, 3711)).getSingerId());
        assertEquals(40L, FindMusic.SongListBySingerIdReq.parseFrom(MusicPageRig.lastSent(session, 3713)).getSingerId());
    }

    @Test
    public void albumsOfASingerTheServerDoesNotKnowShowTheFailedPage() throws Exception {
        // no seed row answers singer 99, so 3713 answers errorCode 404
        MusicianDetailActivity activity = MusicPageRig.open(MusicianDetailActivity.class, 99L, null);
        FindMusicianAlbumFragment[] albums = new FindMusicianAlbumFragment[1];
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindMusicianAlbumFragment) albums[0] = (FindMusicianAlbumFragment) f;
        }
        String failed = activity.getString(R.string.network_error);
        MusicPageRig.await(() -> MusicPageRig.shows(albums[0].requireView(), failed));
    }
}

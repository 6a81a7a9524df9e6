package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.FindAllAlbumActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindAllMagazineActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindAllSongSheetActivity;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.player.MainFindMusic;

/**
 * The "all" screens of a tag: albums, song sheets and music share one request (3745, with the kind
 * in its type); magazines have their own (4413).
 */
@RunWith(RobolectricTestRunner.class)
public class FindAllResourcesTest {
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
    public void listsAllAlbumsOfTheTag() throws Exception {
        FindAllAlbumActivity activity = MusicPageRig.open(FindAllAlbumActivity.class, 12L, null);
        RecyclerView albums = activity.findViewById(R.id.rv_all_resources);
        MusicPageRig.await(() -> albums.getAdapter().getItemCount() == 2);

        MainFindMusic.AppTagDetailsReq req = MainFindMusic.AppTagDetailsReq.parseFrom(MusicPageRig.lastSent(session, 3745));
        assertEquals(12L, req.getTagId());
        assertEquals(1, req.getType());
    }

    @Test
    public void aTagTheServerDoesNotKnowShowsTheFailedPage() throws Exception {
        // no seed row answers tag 99, so 3745 answers errorCode 404
        FindAllAlbumActivity activity = MusicPageRig.open(FindAllAlbumActivity.class, 99L, null);
        String failed = activity.getString(R.string.network_error);
        MusicPageRig.await(() -> MusicPageRig.shows(activity.getWindow().getDecorView(), failed));
    }

    @Test
    public void songSheetsOfATagTheServerDoesNotKnowShowTheFailedPage() throws Exception {
        FindAllSongSheetActivity activity = MusicPageRig.open(FindAllSongSheetActivity.class, 99L, null);
        String failed = activity.getString(R.string.network_error);
        MusicPageRig.await(() -> MusicPageRig.shows(activity.getWindow().getDecorView(), failed));
    }

    @Test
    public void listsAllMagazinesOfTheTag() throws Exception {
        FindAllMagazineActivity activity = MusicPageRig.open(FindAllMagazineActivity.class, 12L, null);
        RecyclerView magazines = activity.findViewById(R.id.rv_all_resources);
        MusicPageRig.await(() -> magazines.getAdapter().getItemCount() == 1);

        assertEquals(12L, MainFindMusic.AppMagazineTagInfoReq.parseFrom(MusicPageRig.lastSent(session, 4413)).getTagId());
    }
}

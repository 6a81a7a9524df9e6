package com.lorsarex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.eldavan.melnetor.find.music.detail.activity.MusicMagazineWebViewActivity;

import com.lorsarex.player.R;
import com.lorsarex.player.ui.activity.PlayerActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Now playing for a song: its detail page shows the song's tags (3701), its album (3725), its
 * singer (3729), the albums it is also on (3727) and the magazines of its tags (4009); a magazine
 * tapped there opens its page, built from the magazine's id.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySongDetailTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void nowPlayingShowsTheSongsDetails() throws Exception {
        RecyclerView sections = openNowPlaying();
        for (String shown : new String[]{"Cool Jazz", "Chet Sings", "Chet Baker", "Jazz at Night", "Jazz Weekly"}) {
            AppStart.await(() -> shows(sections, shown));
        }
    }

    @Test
    public void aRelatedMagazineOpensItsPageBuiltFromItsId() throws Exception {
        RecyclerView sections = openNowPlaying();
        AppStart.await(() -> shows(sections, "Jazz Weekly"));
        ArrayList<View> found = new ArrayList<>();
        sections.findViewsWithText(found, "Jazz Weekly", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MusicMagazineWebViewActivity page = Robolectric.buildActivity(MusicMagazineWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = page.findViewById(com.eldavan.melnetor.find.R.id.webView);
        assertEquals(WebViewUtils.MUSIC_MAGZINE_DETAIL + "31", shadowOf(web).getLastLoadedUrl());
    }

    /** plays a song from the app's start and opens now playing; its detail page's sections come back */
    private static RecyclerView openNowPlaying() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        MusicBean song = new MusicBean();
        song.setSongInfoID("911");
        song.setSongFlag("_911");
        song.setSongUrl("http://127.0.0.1/song/911.mp3");
        song.setSongName("Autumn Leaves");
        song.setSongFrom("14");
        song.setSongType("0");
        song.setCanPlay(true);
        PlayerControlManager.getManagerInstance().play(app, Collections.singletonList(song), 0, false);
        AppStart.await(() -> PlayerInfoManager.getManagerInstance().getCurrentProgram() != null);

        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class);
        PlayerActivity activity = controller.setup().get();
        PlayDetailFragment detail = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayDetailFragment) detail = (PlayDetailFragment) fragment;
        }
        return detail.requireView().findViewById(R.id.recyclerView);
    }

    /** lays the list out tall enough for every section and looks for the text in it */
    private static boolean shows(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}

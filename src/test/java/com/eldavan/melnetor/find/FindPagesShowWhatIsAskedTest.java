package com.eldavan.melnetor.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.find.radio.broad.BroadRadioDetailActivity;
import com.eldavan.melnetor.find.radio.detail.AnchorDetailActivity;
import com.lorsarex.player.ui.activity.PlayerActivity;
import com.lorsarex.player.ui.fragment.PlayDetailFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * With two podcasts, two stations and two albums in the seed, each podcast page (2021), station
 * page (2025) and the player's album page (2021 for the playing program's album) shows the one it
 * asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPagesShowWhatIsAskedTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void eachPodcastAndStationPageShowsTheOneAsked() throws Exception {
        assertEquals("晚安故事", title(AnchorDetailActivity.class, "id", 101L, R.id.anchorD_tv_title));
        assertEquals("儿歌精选", title(AnchorDetailActivity.class, "id", 102L, R.id.anchorD_tv_title));
        assertEquals("音乐之声", title(BroadRadioDetailActivity.class, "radioId", 31L, R.id.broadRD_tv_title));
        assertEquals("经济之声", title(BroadRadioDetailActivity.class, "radioId", 32L, R.id.broadRD_tv_title));
    }

    @Test
    public void eachAlbumPageShowsTheOneAsked() throws Exception {
        assertEquals("晚安故事", albumPage("101"));
        assertEquals("儿歌精选", albumPage("102"));
    }

    private static String title(Class<? extends Activity> page, String extra, long id, int titleId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra(extra, id);
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        TextView title = activity.findViewById(titleId);
        AppStart.await(() -> title.getText().length() > 0);
        return title.getText().toString();
    }

    /** plays a program of the album, opens the player as the find page's button does and swipes to its album page */
    private static String albumPage(String albumId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        MusicBean program = new MusicBean();
        program.setSongInfoID("88" + albumId);
        program.setSongFlag("_88" + albumId);
        program.setSongUrl("http://127.0.0.1/song/88" + albumId + ".mp3");
        program.setSongName("Program of " + albumId);
        program.setSongAlbumID(albumId);
        program.setSongFrom("7");
        program.setSongType("2");
        program.setCanPlay(true);
        PlayerControlManager.getManagerInstance().play(app, Collections.singletonList(program), 0, false);
        AppStart.await(() -> PlayerInfoManager.getManagerInstance().getCurrentProgram() == program);

        RouteUtils.getUtilInstance().goActivity("/play/PlayerActivity");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, started);
        PlayerActivity player = controller.setup().get();
        player.scorllViewPager(0);
        PlayDetailFragment detail = null;
        for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayDetailFragment) detail = (PlayDetailFragment) fragment;
        }
        RecyclerView sections = detail.requireView().findViewById(com.lorsarex.player.R.id.recyclerView);
        AppStart.await(() -> sections.findViewById(com.lorsarex.player.R.id.nameTv) != null);
        String name = ((TextView) sections.findViewById(com.lorsarex.player.R.id.nameTv)).getText().toString();
        controller.pause().stop().destroy();
        return name;
    }
}

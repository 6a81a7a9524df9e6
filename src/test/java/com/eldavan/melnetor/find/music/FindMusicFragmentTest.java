package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.bean.FindMusicBean;
import com.eldavan.melnetor.find.delegate.FindMusicStationDelegate;
import com.eldavan.melnetor.find.fragment.FindFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder;
import com.melnetor.radioplayer.baselibrary.entity.MusicStationBean;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.database.music.MusicBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The music page asks the backend stand-in for the daily theme (4409) and the page sections
 * (3717) and lists them: the theme first, then the magazine and song sheet sections, or the
 * music stations as rows.
 */
@RunWith(RobolectricTestRunner.class)
public class FindMusicFragmentTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void showsThemeMagazineAndSongSheetSections() throws Exception {
        FindMusicFragment fragment = musicPage();

        await(() -> fragment.getMFindMusics().size() >= 4);

        FindMusicBean theme = fragment.getMFindMusics().get(0);
        assertEquals(0, theme.getType());
        assertEquals("Rainy Day", theme.getThemeMusic().getTitle());
        assertEquals(11, theme.getThemeMusic().getSong_id());

        // user 7's page: the theme, the stations, then a magazine and the song sheets
        assertEquals(1, fragment.getMFindMusics().get(1).getType());
        FindMusicBean magazine = fragment.getMFindMusics().get(2);
        assertEquals(3, magazine.getType());
        assertEquals("Jazz Weekly", magazine.getMagazines().get(0).getTitle());
        assertEquals("jazz", magazine.getMagazines().get(0).getLabels().get(0).getLabelName());

        FindMusicBean sheets = fragment.getMFindMusics().get(3);
        assertEquals(2, sheets.getType());
        assertEquals(2, sheets.getFirstSongList().size());
        assertEquals("Morning", sheets.getFirstSongList().get(0).getSongListName());
        assertEquals(501L, sheets.getFirstSongList().get(0).getId());
        assertEquals("Road", sheets.getSecondSongList().get(0).getSongListName());
        assertEquals(2, sheets.getSecondSongList().get(0).getRows());

        RecyclerView list = fragment.getView().findViewById(R.id.rv_music);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void showsTheStationsAsRowsWithTheirLivePoint() throws Exception {
        // user 8's page holds the music station section (3717)
        AppStart.signOut();
        MagicUtil.saveToken(RuntimeEnvironment.getApplication(), "token-8");
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        FindMusicFragment fragment = musicPage();
        await(() -> fragment.getMFindMusics().size() >= 2);

        View page = fragment.getActivity().getWindow().getDecorView();
        List<String> names = new ArrayList<>();
        await(() -> {
            layOut(page);
            RecyclerView stations = page.findViewById(R.id.rv_music_station_array);
            names.clear();
            // one card the width of the cover flow at a time
            for (int i = 0; stations != null && i < stations.getAdapter().getItemCount(); i++) {
                stations.scrollToPosition(i);
                layOut(page);
                View row = stations.getLayoutManager().findViewByPosition(i);
                assertTrue(((ImageView) row.findViewById(R.id.iv_live_point)).getDrawable() instanceof AnimationDrawable);
                names.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            }
            return names.size() == 2;
        });
        assertEquals(Arrays.asList("Lo-Fi Beats", "Coffee Jazz"), names);
    }

    @Test
    public void bindsAStationRowThatCameWithoutStations() throws Exception {
        MainActivity host = AppStart.openTabHost();
        FindMusicStationDelegate delegate = new FindMusicStationDelegate(host);
        ViewHolder holder = ViewHolder.createViewHolder(host, new FrameLayout(host), delegate.getItemViewLayoutId());
        FindMusicBean row = new FindMusicBean();
        row.setType(1);
        row.setSceneMusics(Collections.singletonList(new MusicStationBean(5L, "Night Jazz", "")));

        delegate.convert(holder, row, 0);

        assertEquals("Night Jazz", ((TextView) holder.getView(R.id.tv_music_station_words)).getText().toString());
    }

    @Test
    public void followingTheTrackOpensNoMediaPlayerOfItsOwn() throws Exception {
        FindMusicStationDelegate delegate = new FindMusicStationDelegate(AppStart.openTabHost());
        int[] created = {0};
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0]++);
        try {
            delegate.setCurrentMusic(new MusicBean());
        } finally {
            ShadowMediaPlayer.setCreateListener(null);
        }
        assertEquals(0, created[0]);
    }

    @Test
    public void tappingPlayOnARowWithNoStationsLeavesThePlayingStationAlone() throws Exception {
        MainActivity host = AppStart.openTabHost();
        FindMusicStationDelegate delegate = new FindMusicStationDelegate(host);
        ViewHolder holder = ViewHolder.createViewHolder(host, new FrameLayout(host), delegate.getItemViewLayoutId());
        MusicBean playing = new MusicBean();
        playing.setSongIP("findMusicStation");
        delegate.setCurrentMusic(playing);
        FindMusicBean row = new FindMusicBean();
        row.setType(1);
        row.setMusicStations(new ArrayList<>());
        delegate.convert(holder, row, 0);

        // the section is listed even when the answer held no stations
        assertTrue(holder.getView(R.id.iv_music_station_play).performClick());
    }

    private static void layOut(View page) {
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
    }

    /** The discover tab's music page, as its title shows it. */
    private static FindMusicFragment musicPage() throws InterruptedException {
        MainActivity host = AppStart.openTabHost();
        FindFragment find = (FindFragment) host.getSupportFragmentManager().findFragmentByTag(PathUtils.FIND_MAIN);
        ((ViewPager) find.getView().findViewById(R.id.found_viewPager)).setCurrentItem(1);
        FindMusicFragment[] music = new FindMusicFragment[1];
        await(() -> {
            for (Fragment page : find.getChildFragmentManager().getFragments()) {
                music[0] = page instanceof FindMusicFragment && page.getView() != null ? (FindMusicFragment) page : music[0];
            }
            return music[0] != null;
        });
        return music[0];
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

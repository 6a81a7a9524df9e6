package com.eldavan.melnetor.find;

import static com.melnetor.ohplay.AppStart.open;
import static com.melnetor.ohplay.AppStart.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavan.melnetor.find.fragment.FindFragment;
import com.eldavan.melnetor.find.music.FindMusicFragment;
import com.eldavan.melnetor.find.music.detail.activity.AlbumDetailActivity;
import com.eldavan.melnetor.find.music.detail.activity.MusicianDetailActivity;
import com.eldavan.melnetor.find.radio.broad.BroadRadioDetailActivity;
import com.eldavan.melnetor.find.radio.detail.AnchorAllActivity;
import com.eldavan.melnetor.find.radio.detail.AnchorDetailActivity;
import com.eldavan.melnetor.find.radio.detail.ProgramListFragment;
import com.eldavan.melnetor.find.radio.hotprogram.HotProgramDetailActivity;
import com.eldavan.melnetor.find.radio.radio.AllRadioActivity;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.lorsarex.player.ui.activity.PlayerActivity;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.module_search.ui.activity.SearchActivity;
import com.melnetor.module_search.ui.fragment.SearchResultFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.standin.backend.BackendStandIn;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tab bar's three words switch the tabs; the discover tab shows its sections with their
 * words; from it the hot programs page, the search (hot words, results), a podcast and a station
 * found by the search, and an album page each show their title, their data and the controls of
 * their jobs with a word or an image, none under another. Qingting stations and programmes that
 * the tab's lists play reach the player with the Qingting service's stream. A paid card not bought
 * shows its hint, whose link opens the podcast; a podcast's episode picker loads the range picked;
 * the music page's station card swiped to plays its station. The tab's popup advert shows its
 * picture over it and closes. A podcast's two hosts and an album's two singers are listed on a
 * sheet, and the one tapped opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class DiscoverScreensTest {
    private MainActivity host;
    private RecyclerView sections;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        host = AppStart.openTabHost();
        FindFragment find = (FindFragment) host.getSupportFragmentManager().findFragmentByTag(PathUtils.FIND_MAIN);
        AppStart.await(() -> !find.getChildFragmentManager().getFragments().isEmpty());
        sections = find.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.find_radio_recyclerView);
        AppStart.await(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 5);
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void tabsAndTheDiscoverTabWithItsHotProgramsAndAlbum() throws Exception {
        ScreenCheck.assertTappable(host, "discover", com.melnetor.ohplay.R.id.rb_main_find, com.melnetor.ohplay.R.id.rb_main_device,
                com.melnetor.ohplay.R.id.rb_main_mine, R.id.findSearchTv, R.id.find_iv_music_detail, R.id.itemFR_tv_more, R.id.itemHC_ll_more);
        // the search words stand out from the title's colour (at least 3:1)
        TextView search = host.findViewById(R.id.findSearchTv);
        float words = Color.luminance(search.getCurrentTextColor()) + 0.05f;
        float title = Color.luminance(((ColorDrawable) ((View) search.getParent()).getBackground()).getColor()) + 0.05f;
        assertTrue(Math.max(words, title) / Math.min(words, title) >= 3);
        String[] tabs = {PathUtils.DEVICE_UI_DEVICEFRG, PathUtils.MINE_UI_MINEFRG, PathUtils.FIND_MAIN};
        int[] tabIds = {com.melnetor.ohplay.R.id.rb_main_device, com.melnetor.ohplay.R.id.rb_main_mine, com.melnetor.ohplay.R.id.rb_main_find};
        FragmentManager fragments = host.getSupportFragmentManager();
        for (int i = 0; i < tabs.length; i++) {
            host.findViewById(tabIds[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tabs[i], fragments.findFragmentByTag(tabs[i]).isVisible());
            ScreenCheck.assertTappable(host, "tab-" + i, tabIds);
        }

        sections.findViewById(R.id.itemAR_hot_ll_more).performClick();
        HotProgramDetailActivity hot = started(HotProgramDetailActivity.class);
        AppStart.await(() -> hot.findViewById(R.id.itemHPD_tv_title) != null);
        ScreenCheck.assertTappable(hot, "hot-programs", R.id.black_iv_back, R.id.itemHPD_iv_play);

        // an album page as its entries open it (the album's id)
        Intent album = new Intent(host, AlbumDetailActivity.class).putExtra("id", 55L);
        AlbumDetailActivity albumPage = open(AlbumDetailActivity.class, album);
        TextView name = albumPage.findViewById(R.id.tv_album_name);
        AppStart.await(() -> "Kind of Blue".contentEquals(name.getText()));
        AppStart.await(() -> albumPage.findViewById(R.id.rl_loading_parent).getVisibility() == View.GONE);
        ScreenCheck.assertTappable(albumPage, "album", R.id.detail_iv_back, R.id.detail_iv_music, R.id.detail_iv_share, R.id.ll_collect,
                R.id.ll_desc, R.id.ll_play_all, R.id.iv_see_music_detail);
    }

    @Test
    public void theMusicPagesStationRows() throws Exception {
        FindFragment find = (FindFragment) host.getSupportFragmentManager().findFragmentByTag(PathUtils.FIND_MAIN);
        ((ViewPager) find.getView().findViewById(R.id.found_viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        FindMusicFragment music = null;
        for (Fragment f : find.getChildFragmentManager().getFragments()) {
            music = f instanceof FindMusicFragment ? (FindMusicFragment) f : music;
        }
        View page = music.getView();
        RecyclerView stations = page.findViewById(R.id.rv_music);
        AppStart.await(() -> page.findViewById(R.id.rv_music_station_array) != null
                && ((RecyclerView) page.findViewById(R.id.rv_music_station_array)).getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the user scrolls the page to the stations
        View row = stations.findViewById(R.id.tv_music_station_name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View title = (View) find.getView().findViewById(R.id.findSearchTv).getParent();
        page.findViewById(R.id.nsv_music).scrollTo(0, row.getTop() - title.getBottom());
        View root = ScreenCheck.draw(host, "music-stations");
        for (int id : new int[]{R.id.iv_music_station_play, R.id.iv_music_station_current_play, R.id.iv_daily_recommendation_play}) {
            ScreenCheck.assertTappable(root, row.findViewById(id));
        }
        RecyclerView cards = row.findViewById(R.id.rv_music_station_array);
        TextView first = cards.getChildAt(0).findViewById(R.id.tv_title);
        assertTrue(first.getText().length() > 0);
        ScreenCheck.assertTappable(root, cards.getChildAt(0));

        // the user swipes from the middle station (Coffee Jazz) to the one before it, which plays
        PreferenceUtils.getInstance(host).putBoolean("mobilePlayFlag", true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/station/41.mp3"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        long t = SystemClock.uptimeMillis();
        float x = cards.getWidth() / 4f, y = cards.getHeight() / 2f;
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + x * 2 * i / 10, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x * 3, y, 0));
        AppStart.await(() -> "41".equals(PlayerInfoManager.getManagerInstance().getCurrentProgramId())
                && PlayerControlManager.getManagerInstance().isPlaying());
        ScreenCheck.draw(host, "music-station-swiped");
        assertEquals("Lo-Fi Beats", ((TextView) row.findViewById(R.id.tv_music_station_name)).getText().toString());
        ScreenCheck.assertTappable(root, cards.getChildAt(0));
    }

    @Test
    public void aPodcastersPageListsTheirPodcastsAndTheRelatedOnes() throws Exception {
        // the podcast found by the search, and its podcaster (2021: 老郭, id 31)
        host.findViewById(R.id.findSearchTv).performClick();
        SearchActivity search = started(SearchActivity.class);
        AppStart.await(() -> search.findViewById(com.melnetor.module_search.R.id.tvHotSearch) != null);
        EditText word = search.findViewById(com.melnetor.module_search.R.id.etSearch);
        word.setText("相声");
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppStart.await(() -> firstRow(search) != null);
        firstRow(search).performClick();
        AnchorDetailActivity podcast = started(AnchorDetailActivity.class);
        RecyclerView podcasters = podcast.findViewById(R.id.anchorD_recyclerView);
        AppStart.await(() -> podcasters.getAdapter().getItemCount() == 1);
        ScreenCheck.draw(podcast, "podcast-podcaster");
        podcasters.findViewHolderForAdapterPosition(0).itemView.performClick();

        // his page asks for his podcasts and the related ones (2069)
        AnchorAllActivity page = started(AnchorAllActivity.class);
        RecyclerView rows = page.findViewById(R.id.radioList_recyclerView);
        AppStart.await(() -> shown(inner(page, rows, 0, R.id.itemALR_recyclerView)) == 2
                && shown(inner(page, rows, 1, R.id.itemAC_recyclerView)) == 2);
        View root = ScreenCheck.draw(page, "podcaster");
        RecyclerView podcasts = inner(page, rows, 0, R.id.itemALR_recyclerView);
        RecyclerView related = inner(page, rows, 1, R.id.itemAC_recyclerView);
        assertEquals("评书连播", ((TextView) podcasts.getChildAt(1).findViewById(R.id.itemAL_tv_title)).getText().toString());
        assertEquals("儿歌精选", ((TextView) related.getChildAt(1).findViewById(R.id.itemACC_tv_title)).getText().toString());
        for (RecyclerView list : new RecyclerView[]{podcasts, related}) {
            ScreenCheck.assertTappable(root, list.getChildAt(0));
            ScreenCheck.assertTappable(root, list.getChildAt(1));
        }
    }

    @Test
    public void aPodcastsHostAndAnAlbumsSingerOpenFromTheirLists() throws Exception {
        // a search row or a category opens a podcast with its id: 说唱双簧 has two hosts
        AnchorDetailActivity podcast = open(AnchorDetailActivity.class, new Intent(host, AnchorDetailActivity.class).putExtra("id", 305L));
        RecyclerView podcasters = podcast.findViewById(R.id.anchorD_recyclerView);
        AppStart.await(() -> podcasters.getAdapter().getItemCount() == 2);
        ScreenCheck.draw(podcast, "podcast-two-hosts");
        podcasters.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppStart.drainStarted();
        assertEquals("老郭", pickFromList(podcast, "podcast-hosts", "查看主播", 1));
        assertEquals(31L, started(AnchorAllActivity.class).getIntent().getLongExtra("id", 0));

        // an album page of two singers, as its entries open it
        AlbumDetailActivity album = open(AlbumDetailActivity.class, new Intent(host, AlbumDetailActivity.class).putExtra("id", 57L));
        TextView name = album.findViewById(R.id.tv_album_name);
        AppStart.await(() -> "Everybody Digs".contentEquals(name.getText()));
        AppStart.await(() -> album.findViewById(R.id.rl_loading_parent).getVisibility() == View.GONE);
        ScreenCheck.assertTappable(album, "album-two-singers", R.id.ll_album_artist);
        album.findViewById(R.id.ll_album_artist).performClick();
        assertEquals("Bill Evans", pickFromList(album, "album-singers", "查看歌手", 1));
        Intent musician = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MusicianDetailActivity.class.getName(), musician.getComponent().getClassName());
        assertEquals(41L, musician.getLongExtra("id", 0));
    }

    /** Draws the host or singer list over its page, checks its title, close and rows, taps the row; its name. */
    private static String pickFromList(Activity page, String name, String title, int row) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        View sheet = ScreenCheck.drawWithDialog(page, list, name);
        assertEquals(title, ((TextView) sheet.findViewById(R.id.find_tv_see_flag)).getText().toString());
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.iv_close));
        RecyclerView rows = sheet.findViewById(R.id.rv_artist_list);
        assertEquals(2, rows.getChildCount());
        ScreenCheck.assertTappable(sheet, rows.getChildAt(0));
        ScreenCheck.assertTappable(sheet, rows.getChildAt(1));
        rows.getChildAt(row).performClick();
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_artist_name)).getText().toString();
    }

    private static int shown(RecyclerView list) {
        return list == null ? 0 : list.getChildCount();
    }

    /** the list inside a row of the podcaster's page, once the page is drawn */
    private static RecyclerView inner(Activity page, RecyclerView rows, int row, int id) {
        try {
            ScreenCheck.draw(page, "podcaster");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(row);
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    @Test
    public void aRecommendedPodcastCardPlaysItsProgramInThePlayer() throws Exception {
        ScreenCheck.draw(host, "discover");
        View cards = host.findViewById(R.id.itemAR_rl_parent);
        cards.requestRectangleOnScreen(new Rect(0, 0, cards.getWidth(), cards.getHeight()), true);
        ScreenCheck.assertTappable(host, "discover-podcast-cards", R.id.itemAR_tv_see_old, R.id.anchorR_iv_thumb1, R.id.anchorR_iv_thumb2, R.id.anchorR_iv_thumb3);

        // a new process: no tap before this one that the cards' double-tap guard would count
        Field lastTap = TigerUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        // the user lets the app play on mobile data (a setting)
        PreferenceUtils.getInstance(host).putBoolean("mobilePlayFlag", true);
        String stream = "http://127.0.0.1/qt/program/30002.m4a";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        host.findViewById(R.id.anchorR_iv_thumb3).performClick();
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // a Qingting programme: the player plays the stream that the Qingting service gives
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        AppStart.await(() -> playing("第三集") && "13".equals(player.getCurrentTrackUri()) && player.isLocalPlaying());
        assertEquals(stream, MusicDaoManager.getInstance().getMusicRealUrl("13").getUrl());
    }

    @Test
    public void theAdvertShowsOverTheDiscoverTabAndCloses() throws Exception {
        // the tab host, once shown, shows the popup advert (1161) that the discover tab queued
        AppStart.await(() -> advert() != null);
        Dialog advert = advert();
        ImageView picture = advert.findViewById(com.melnetor.radioplayer.baselibrary.R.id.iv_advert);
        AppStart.await(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(8, 8) == 0xFF3D7BD9);
        View panel = ScreenCheck.drawWithDialog(host, advert, "discover-advert");
        ScreenCheck.assertTappable(panel, picture);
        View close = panel.findViewById(com.melnetor.radioplayer.baselibrary.R.id.iv_close_advert);
        ScreenCheck.assertTappable(panel, close);
        close.performClick();
        assertFalse(advert.isShowing());
    }

    /** The advert on show, if any. */
    private static Dialog advert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(com.melnetor.radioplayer.baselibrary.R.id.iv_close_advert) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aPaidRecommendedCardNotBoughtShowsItsHintWhoseLinkOpensThePodcast() throws Exception {
        ScreenCheck.draw(host, "discover");
        View cards = host.findViewById(R.id.itemAR_rl_parent);
        cards.requestRectangleOnScreen(new Rect(0, 0, cards.getWidth(), cards.getHeight()), true);
        Field lastTap = TigerUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        // 第二集 is paid and user 7 hasn't bought it
        host.findViewById(R.id.anchorR_iv_thumb2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        View panel = ScreenCheck.drawWithDialog(host, hint, "charge-hint");
        TextView detail = panel.findViewById(R.id.findCH_tv_detail);
        ScreenCheck.assertTappable(panel, detail);
        assertEquals("查看详情", detail.getText().toString());

        AppStart.drainStarted();
        detail.performClick();
        AnchorDetailActivity podcast = started(AnchorDetailActivity.class);
        TextView title = podcast.findViewById(R.id.anchorD_tv_title);
        AppStart.await(() -> "晚安故事".contentEquals(title.getText()));
        assertFalse(hint.isShowing());
    }

    @Test
    public void thePodcastsEpisodePickerLoadsTheRangePicked() throws Exception {
        // a search row or a category opens a podcast with its id: 三国演义 has 45 episodes
        AnchorDetailActivity podcast = open(AnchorDetailActivity.class, new Intent(host, AnchorDetailActivity.class).putExtra("id", 104L));
        ViewPager pager = podcast.findViewById(R.id.anchor_viewpager);
        AppStart.await(() -> pager.getAdapter() != null);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            if (tabs.getItem(i) instanceof ProgramListFragment) {
                pager.setCurrentItem(i);
            }
        }
        ProgramListFragment programs = (ProgramListFragment) tabs.getItem(pager.getCurrentItem());
        AppStart.await(() -> programs.getView() != null && programs.programAdapter.getItemCount() == 2);
        podcast.findViewById(R.id.selectionLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            picker = dialog.isShowing() && dialog.findViewById(R.id.selectionD_recyclerView) != null ? dialog : picker;
        }
        View sheet = ScreenCheck.drawWithDialog(podcast, picker, "episode-picker");
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.selectionD_iv_close));
        RecyclerView ranges = sheet.findViewById(R.id.selectionD_recyclerView);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < ranges.getChildCount(); i++) {
            ScreenCheck.assertTappable(sheet, ranges.getChildAt(i).findViewById(R.id.selectionD_tv_name));
            words.add(((TextView) ranges.getChildAt(i).findViewById(R.id.selectionD_tv_name)).getText().toString());
        }
        assertEquals(Arrays.asList("1-20", "21-40", "41-45"), words);

        ranges.getChildAt(2).findViewById(R.id.selectionD_tv_name).performClick();
        AppStart.await(() -> programs.programAdapter.getItemCount() == 5);
        assertFalse(picker.isShowing());
        View root = ScreenCheck.draw(podcast, "episode-range");
        RecyclerView rows = programs.getView().findViewById(R.id.recyclerView);
        ScreenCheck.assertTappable(root, rows.getChildAt(0).findViewById(R.id.programTitleTv));
        assertEquals("第41回", ((TextView) rows.getChildAt(0).findViewById(R.id.programTitleTv)).getText().toString());
    }

    @Test
    public void theAllStationsListPlaysAQingtingStationAndNotOneTheServiceLacks() throws Exception {
        String stream = "http://127.0.0.1/qt/radio/20002.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        host.findViewById(R.id.itemFR_tv_more).performClick();
        AllRadioActivity all = started(AllRadioActivity.class);
        RecyclerView rows = all.findViewById(R.id.radioList_recyclerView);
        AppStart.await(() -> rows.getAdapter().getItemCount() == 4 && rows.getChildCount() > 0);
        ScreenCheck.draw(all, "all-stations");
        View play = rows.getChildAt(1).findViewById(R.id.itemSFC_iv_plat_state);
        ScreenCheck.assertTappable(rows.getRootView(), play);

        // a user who hasn't yet let the app play on mobile data (a setting)
        PreferenceUtils.getInstance(host).putBoolean("mobilePlayFlag", false);
        play.performClick();
        // on mobile data the app asks first, and the user goes on
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.melnetor.radioplayer.baselibrary.R.id.confirmBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(com.melnetor.radioplayer.baselibrary.R.id.confirmBtn).performClick();
        // 经济之声 is a Qingting station: the player plays the stream that the Qingting service gives
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        AppStart.await(() -> playing("经济之声") && "32".equals(player.getCurrentTrackUri()) && player.isLocalPlaying());
        assertEquals(stream, MusicDaoManager.getInstance().getMusicRealUrl("32").getUrl());

        // 中国之声's Qingting station is not in the service's data: the player stops
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        rows.getChildAt(2).findViewById(R.id.itemSFC_iv_plat_state).performClick();
        AppStart.await(() -> !backend.calls("api.open.qtfm.cn/media/radios/20009/editions").isEmpty());
        AppStart.await(() -> "33".equals(player.getCurrentTrackUri()) && !player.isLocalPlaying());
        assertEquals(null, MusicDaoManager.getInstance().getMusicRealUrl("33"));
    }

    private static boolean playing(String name) {
        List<MusicBean> list = MusicDaoManager.getInstance().getAllChannelMusicList();
        return list != null && list.stream().anyMatch(m -> name.equals(m.getSongName()));
    }

    @Test
    public void searchFindsAPodcastAndAStation() throws Exception {
        host.findViewById(R.id.findSearchTv).performClick();
        SearchActivity search = started(SearchActivity.class);
        AppStart.await(() -> search.findViewById(com.melnetor.module_search.R.id.tvHotSearch) != null);
        ScreenCheck.assertTappable(search, "search", com.melnetor.module_search.R.id.etSearch,
                com.melnetor.module_search.R.id.tvCancel, com.melnetor.module_search.R.id.tvHotSearch);

        EditText word = search.findViewById(com.melnetor.module_search.R.id.etSearch);
        word.setText("相声");
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppStart.await(() -> firstRow(search) != null);
        ScreenCheck.assertTappable(search, "search-results", com.melnetor.module_search.R.id.tvResultName,
                com.melnetor.module_search.R.id.ivArrow);

        firstRow(search).performClick();
        AnchorDetailActivity podcast = started(AnchorDetailActivity.class);
        TextView title = podcast.findViewById(R.id.anchorD_tv_title);
        AppStart.await(() -> title.getText().length() > 0 && podcast.findViewById(R.id.programTitleTv) != null);
        ScreenCheck.assertTappable(podcast, "podcast", R.id.detail_iv_back, R.id.tvAdd, R.id.anchorD_tv_desc, R.id.programDetailIv);

        // the search's broadcast title lists the stations found
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        MagicIndicator titles = search.findViewById(com.melnetor.module_search.R.id.searchIndicator);
        ((View) ((CommonNavigator) titles.getNavigator()).getPagerTitleView(1)).performClick();
        AppStart.await(() -> {
            View row = firstRow(search);
            return row != null && "相声广播".contentEquals(((TextView) row.findViewById(com.melnetor.module_search.R.id.tvResultName)).getText());
        });
        firstRow(search).performClick();
        BroadRadioDetailActivity station = started(BroadRadioDetailActivity.class);
        TextView stationTitle = station.findViewById(R.id.broadRD_tv_title);
        AppStart.await(() -> stationTitle.getText().length() > 0);
        ScreenCheck.assertTappable(station, "station", R.id.detail_iv_back, R.id.broadRD_iv_play, R.id.broadRD_ll_collect,
                R.id.detail_iv_share);
    }

    /** The first row of the result list on show, once the screen is laid out at 480x800. */
    private static View firstRow(SearchActivity search) {
        try {
            ScreenCheck.draw(search, "search-results");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Fragment f : all(search.getSupportFragmentManager())) {
            if (f instanceof SearchResultFragment && f.isVisible()) {
                ViewPager pager = f.getView().findViewById(com.melnetor.module_search.R.id.viewPager);
                Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
                RecyclerView list = page.getView() == null ? null : page.getView().findViewById(com.melnetor.module_search.R.id.rvSearchResult);
                return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
            }
        }
        return null;
    }

    private static List<Fragment> all(FragmentManager fm) {
        List<Fragment> found = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            found.add(f);
            if (f.isAdded()) found.addAll(all(f.getChildFragmentManager()));
        }
        return found;
    }
}

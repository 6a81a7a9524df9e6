package com.eldavan.melnetor.find.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.FindMusicFragment;
import com.eldavan.melnetor.find.music.detail.activity.AlbumDetailActivity;
import com.eldavan.melnetor.find.music.detail.activity.SongSheerDetailActivity;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The discover tab asks the backend for its page (servant 2015) and lists one row per section;
 * the top broadcast section only fills the carousel, so the seed's five sections give four rows.
 * The radio and music pages' banners show their pictures, and a tap opens the banner's item.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void showsTheSectionsOfThePage() throws Exception {
        FindFragment fragment = discoverTab();
        View view = fragment.getView();
        // the lists belong to the pager's child FindRadioFragment, added when the pager lays out
        await(() -> !fragment.getChildFragmentManager().getFragments().isEmpty());
        View radio = fragment.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView list = radio.findViewById(R.id.find_radio_recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // rows in page order: special FM, hot categories, recommended podcasts, hot programs, hot anchors
        assertEquals(5, list.getAdapter().getItemCount());
        RecyclerView carousel = radio.findViewById(R.id.itemFR_discreteScrollView);
        // the top broadcast section fills the carousel from its tag (servant 2017)
        await(() -> carousel.getAdapter().getItemCount() == 4);
        assertTrue(view.findViewById(R.id.findSearchTv).hasOnClickListeners());
    }

    @Test
    public void aScrollUnderTheNormalThemeAfterTheBlackOneKeepsTheNormalTitle() throws Exception {
        FindFragment find = discoverTab();
        await(() -> !find.getChildFragmentManager().getFragments().isEmpty());
        View radio = find.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView list = radio.findViewById(R.id.find_radio_recyclerView);
        View title = find.getView().findViewById(R.id.find_rl_title);
        // the loaded page sets the black theme; a failed reload sets the normal one again
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5
                && title.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) title.getBackground()).getColor() == 0xFF362B3A);
        find.updateTheme(false);
        // the radio page scrolls back under the title
        NestedScrollView scroll = radio.findViewById(R.id.find_radio_nestedScrollView);
        scroll.scrollTo(0, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFFFFFF, ((ColorDrawable) title.getBackground()).getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp")
    public void theRadioAndMusicPagesBannersShowTheirPicturesAndOpenTheirItems() throws Exception {
        // user 8, whose pages have banners, signs in
        Application app = RuntimeEnvironment.getApplication();
        AppStart.signOut();
        MagicUtil.saveToken(app, "token-8");
        MagicUtil.saveUserId(app, 8);
        UserInfoManager.INSTANCE.setUserId(8);
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        // a new process: no tap before these that the banners' double-tap guard would count
        Field lastTap = TigerUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        FindFragment find = discoverTab();
        MainActivity host = (MainActivity) find.getActivity();
        await(() -> !find.getChildFragmentManager().getFragments().isEmpty());
        View radio = find.getChildFragmentManager().getFragments().get(0).getView();
        // the radio page's banner (album 55 first) opens the album
        tapBanner(host, radio, "discover-radio-banner");
        TextView album = AppStart.started(AlbumDetailActivity.class).findViewById(R.id.tv_album_name);
        await(() -> "Kind of Blue".contentEquals(album.getText()));

        // the music page's banner (song sheet 88 first) opens the song sheet
        ((ViewPager) find.getView().findViewById(R.id.found_viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment music = find.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof FindMusicFragment).findFirst().get();
        tapBanner(host, music.getView(), "discover-music-banner");
        TextView sheet = AppStart.started(SongSheerDetailActivity.class).findViewById(R.id.tv_song_sheet_detail_title);
        await(() -> "Jazz Night".contentEquals(sheet.getText()));
    }

    /** Waits for the page's banner to show its first item's picture (the backend's blue one), draws it and taps it. */
    private static void tapBanner(MainActivity host, View page, String name) throws Exception {
        await(() -> {
            try {
                ScreenCheck.draw(host, name);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ViewPager pager = page.findViewById(R.id.findB_banner) == null ? null
                    : (ViewPager) ((ViewGroup) page.findViewById(R.id.findB_banner)).getChildAt(0);
            ImageView first = pager == null || pager.getChildCount() == 0 ? null : (ImageView) pager.getChildAt(0);
            return first != null && pager.getCurrentItem() == 0 && first.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(8, 8) == 0xFF3D7BD9;
        });
        View first = ((ViewGroup) ((ViewGroup) page.findViewById(R.id.findB_banner)).getChildAt(0)).getChildAt(0);
        ScreenCheck.assertTappable(ScreenCheck.draw(host, name), first);
        AppStart.drainStarted();
        first.performClick();
    }

    /** The tab host's discover tab, which the app shows first. */
    private static FindFragment discoverTab() {
        MainActivity host = AppStart.openTabHost();
        return (FindFragment) host.getSupportFragmentManager().findFragmentByTag(PathUtils.FIND_MAIN);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.music.detail.activity.AlbumDetailActivity;
import com.eldavan.melnetor.find.fragment.FindFragment;
import com.eldavan.melnetor.find.music.detail.activity.FindAllAlbumActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindAllMagazineActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindAllMusicActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindAllSongSheetActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicDailyRecommonedActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicDailySignatureDetailsActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicLabelDetailActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicMagazineReviewActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicSongSheetByTagActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicSongSheetRecommendActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicSongSheetTagsActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicThemeRecentReviewActivity;
import com.eldavan.melnetor.find.music.detail.activity.MusicStationDetailActivity;
import com.eldavan.melnetor.find.music.detail.activity.MusicianDetailActivity;
import com.eldavan.melnetor.find.music.detail.activity.SongSheerDetailActivity;
import com.eldavan.melnetor.find.radio.detail.DescDetailActivity;
import com.lorsarex.player.collect.CollectChannelFragment;
import com.lorsarex.module.share.ShareActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radio.netty.ResponseManager;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import main.player.Channel;
import main.player.FindMusic;

/**
 * The label, music station, musician, daily picks, song sheet, song sheet tags, sheets of a tag
 * and all albums pages, with the music tests' seed rows, each show their title, back and play all
 * with a word or an image, none under another view, once loaded under one title bar; the
 * musician's songs are listed and its play all plays them; its description page shows its cover,
 * name, close, back and music. The past magazines' month sheet shows the years and months side by
 * side, and a month picked there loads; an album's 加入频道 sheet lists the channels, and the one
 * tapped gets the album. The music page's theme plays today's song, shares it and opens the
 * past themes; its song sheets' 更多 opens 歌单推荐, whose 更多 after the tags opens 筛选歌单, and each
 * section's 更多 on a tag's page its full list.
 * From the music page's theme, the past themes list their issues, and an issue shows its words, play
 * and share, and its play plays the theme's song.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class MusicScreensTest {
    private final List<String> faults = new ArrayList<>();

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
    public void theMusicPagesShowTitleBackAndPlayAll() throws Exception {
        // the user has allowed playing over mobile data
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("mobilePlayFlag", true);
        FindMusicLabelDetailActivity label = MusicPageRig.open(FindMusicLabelDetailActivity.class, 7L,
                new Intent().putExtra("tagName", "Jazz"));
        RecyclerView sections = label.findViewById(R.id.rv_label_detail);
        MusicPageRig.await(() -> sections.getAdapter().getItemCount() == 3);
        loaded(label);
        check(label, "music-label", R.id.detail_iv_back, R.id.tv_title, R.id.detail_iv_music);

        MusicStationDetailActivity station;
        synchronized (ResponseManager.getInstance()) {
            station = MusicPageRig.open(MusicStationDetailActivity.class, 80L, new Intent().putExtra("type", 0));
        }
        TextView stationTitle = station.findViewById(R.id.detail_tv_title);
        MusicPageRig.await(() -> "Late Lounge".contentEquals(stationTitle.getText()));
        loaded(station);
        check(station, "music-station", R.id.detail_iv_back, R.id.tv_music_station_name, R.id.detail_iv_music);
        // the page's own collect and play buttons (the barrage page above has ones of the same ids)
        View row = (View) station.findViewById(R.id.iv_music_station_live_point).getParent();
        check("music-station collect", row.findViewById(R.id.iv_collect_btn));
        TextView collect = row.findViewById(R.id.iv_collect_btn);
        if (collect.getLayout().getHeight() > collect.getHeight() - collect.getCompoundPaddingTop() - collect.getCompoundPaddingBottom()) {
            faults.add("music-station collect: its word is clipped");
        }
        check("music-station play", row.findViewById(R.id.iv_barrage_bottom_play));
        // the station plays itself once its lists are shown
        MusicPageRig.await(() -> "80".equals(PlayerInfoManager.getManagerInstance().getCurrentProgramId()));

        MusicianDetailActivity musician = MusicPageRig.open(MusicianDetailActivity.class, 40L, null);
        TextView singer = musician.findViewById(R.id.tv_singer_name);
        MusicPageRig.await(() -> "Miles Davis".contentEquals(singer.getText()));
        TextView count = musician.findViewById(R.id.tv_play_all_count);
        MusicPageRig.await(() -> musician.getString(R.string.find_song_count, 2).contentEquals(count.getText()));
        // the page shows its tabs once its cover has had its time (750 ms)
        loaded(musician);
        check(musician, "musician", R.id.detail_iv_back, R.id.detail_iv_music, R.id.tv_singer_name, R.id.ll_play_all);
        // the description opens its own page: round cover, name and words, close, back and music
        AppStart.drainStarted();
        musician.findViewById(R.id.ll_musician_desc).performClick();
        check(AppStart.started(DescDetailActivity.class), "musician-desc", R.id.detail_iv_back,
                R.id.detail_iv_music, R.id.introDD_iv_thumb, R.id.introDD_tv_title, R.id.introDD_iv_close);
        RecyclerView songs = musician.findViewById(R.id.rv_musician_array);
        check("musician song", songs.getChildAt(0));
        check("musician song more", songs.getChildAt(0).findViewById(R.id.iv_see_music_detail));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/song/921.mp3"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        musician.findViewById(R.id.ll_play_all).performClick();
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        MusicPageRig.await(player::isPlaying);
        assertEquals("921", player.getCurrentTrackUri());

        FindMusicDailyRecommonedActivity daily = MusicPageRig.open(FindMusicDailyRecommonedActivity.class, 9L, null);
        loaded(daily);
        check(daily, "music-daily", R.id.detail_iv_back, R.id.detail_tv_title, R.id.detail_iv_music, R.id.ll_play_all);

        SongSheerDetailActivity sheet = MusicPageRig.open(SongSheerDetailActivity.class, 88L, null);
        TextView sheetTitle = sheet.findViewById(R.id.tv_song_sheet_detail_title);
        MusicPageRig.await(() -> "Jazz Night".contentEquals(sheetTitle.getText()));
        loaded(sheet);
        check(sheet, "song-sheet", R.id.detail_iv_back, R.id.detail_iv_music, R.id.tv_song_sheet_detail_title, R.id.ll_play_all, R.id.ll_collect);

        FindMusicSongSheetTagsActivity tags = MusicPageRig.open(FindMusicSongSheetTagsActivity.class, 0L, null);
        RecyclerView groups = tags.findViewById(R.id.rv_song_sheet_tag);
        MusicPageRig.await(() -> groups.getAdapter().getItemCount() == 2);
        loaded(tags);
        check(tags, "song-sheet-tags", R.id.detail_iv_back, R.id.detail_tv_title, R.id.detail_iv_music);

        FindMusicSongSheetByTagActivity byTag = MusicPageRig.open(FindMusicSongSheetByTagActivity.class, 21L,
                new Intent().putExtra("tagName", "Calm"));
        RecyclerView sheets = byTag.findViewById(R.id.rv_common_resource);
        MusicPageRig.await(() -> sheets.getAdapter().getItemCount() == 2);
        check(byTag, "song-sheets-of-tag", R.id.black_iv_back, R.id.black_tv_title);

        FindAllAlbumActivity all = MusicPageRig.open(FindAllAlbumActivity.class, 12L, null);
        RecyclerView albums = all.findViewById(R.id.rv_all_resources);
        MusicPageRig.await(() -> albums.getAdapter().getItemCount() == 2);
        check(all, "all-albums", R.id.detail_iv_back, R.id.detail_tv_title);

        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    @Test
    public void aPastMagazineMonthIsPicked() throws Exception {
        FindMusicMagazineReviewActivity reviews = MusicPageRig.open(FindMusicMagazineReviewActivity.class, 0L, null);
        RecyclerView magazines = reviews.findViewById(R.id.rv_music_magazine);
        MusicPageRig.await(() -> magazines.getAdapter().getItemCount() == 2);
        reviews.findViewById(R.id.tv_select_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog months = ShadowDialog.getLatestDialog();
        View sheet = ScreenCheck.drawWithDialog(reviews, months, "magazine-months");
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.tv_cancel));
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.tv_sure));
        // the years of the issues (4007), as the wheel writes them, beside the months
        WheelPicker years = sheet.findViewById(R.id.wp_year);
        View monthWheel = sheet.findViewById(R.id.wp_month);
        assertEquals("[2019, 2018]", years.getData().toString());
        assertTrue(years.getHeight() > 0 && monthWheel.getLeft() >= years.getRight() && monthWheel.getTop() == years.getTop());

        // the user turns the year wheel on by one, to 2018, and confirms its month
        int row = years.getHeight() / 7;
        long t = SystemClock.uptimeMillis();
        years.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 2 * row, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 10, 2 * row, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(t, t + 650, MotionEvent.ACTION_UP, 10, 2 * row, 0));
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ScreenCheck.drawWithDialog(reviews, months, "magazine-months-2018");
        }
        assertEquals("[10月]", ((WheelPicker) monthWheel).getData().toString());
        int asked = session.received(4003).size();
        sheet.findViewById(R.id.tv_sure).performClick();
        TextView month = reviews.findViewById(R.id.tv_select_time);
        assertEquals("2018年10月", month.getText().toString());
        MusicPageRig.await(() -> session.received(4003).size() > asked);
        assertEquals("2018-10", FindMusic.app_article_history_get_req.parseFrom(MusicPageRig.lastSent(session, 4003))
                .getTime().toStringUtf8());
        MusicPageRig.await(() -> {
            View root = reviews.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(ScreenCheck.WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ScreenCheck.HEIGHT, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, ScreenCheck.WIDTH, ScreenCheck.HEIGHT);
            ArrayList<View> found = new ArrayList<>();
            magazines.findViewsWithText(found, "October Issue", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        ScreenCheck.assertTappable(reviews, "magazine-2018-10", R.id.tv_select_time);
    }

    @Test
    public void anAlbumIsAddedToAChannelFromTheCollectSheet() throws Exception {
        // the user's Bluetooth radio, checked on the device tab
        AppStart.checkRadio("bt-01", "MW-P2");
        AlbumDetailActivity album = MusicPageRig.open(AlbumDetailActivity.class, 55L, null);
        TextView name = album.findViewById(R.id.tv_album_name);
        MusicPageRig.await(() -> "Kind of Blue".contentEquals(name.getText()));
        loaded(album);
        album.findViewById(R.id.ll_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CollectChannelFragment picker = (CollectChannelFragment) album.getSupportFragmentManager()
                .findFragmentByTag(PathUtils.COLLECT_ADD_TO_CHANNEL);
        RecyclerView channels = picker.requireView().findViewById(com.lorsarex.player.R.id.recyclerView);
        MusicPageRig.await(() -> channels.getAdapter().getItemCount() == 10);
        View sheet = ScreenCheck.drawWithDialog(album, picker.getDialog(), "collect-sheet");
        ScreenCheck.assertTappable(sheet, sheet.findViewById(com.lorsarex.player.R.id.closeBtn));
        ScreenCheck.assertTappable(sheet, sheet.findViewById(com.lorsarex.player.R.id.audioTitleTv));
        ScreenCheck.assertTappable(sheet, channels.getChildAt(0));
        ScreenCheck.assertTappable(sheet, channels.getChildAt(4));

        int sent = session.received(1401).size();
        channels.getChildAt(0).performClick();
        MusicPageRig.await(() -> session.received(1401).size() > sent);
        Channel.channel_audio_add_req add = Channel.channel_audio_add_req.parseFrom(MusicPageRig.lastSent(session, 1401));
        assertEquals(55L, add.getAudioId(0));
        MusicPageRig.await(() -> picker.getDialog() == null || !picker.getDialog().isShowing());
    }

    @Test
    public void todaysThemeIsPlayedAndSharedAndItsPastThemesOpen() throws Exception {
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("mobilePlayFlag", true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/song/11.mp3"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        RecyclerView rows = musicPage();
        View page = rows.getRootView();
        View theme = rows.getChildAt(0);
        for (int id : new int[]{R.id.tv_past_period, R.id.iv_play, R.id.iv_share}) {
            ScreenCheck.assertTappable(page, theme.findViewById(id));
        }

        theme.findViewById(R.id.iv_play).performClick();
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        MusicPageRig.await(player::isPlaying);
        assertEquals("11", player.getCurrentTrackUri());
        // the card shows its song playing
        MusicPageRig.await(() -> {
            page.measure(View.MeasureSpec.makeMeasureSpec(ScreenCheck.WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ScreenCheck.HEIGHT, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, ScreenCheck.WIDTH, ScreenCheck.HEIGHT);
            return rows.getChildAt(0).findViewById(R.id.iv_play).isSelected();
        });
        ScreenCheck.draw((Activity) rows.getContext(), "music-theme-playing");

        AppStart.drainStarted();
        rows.getChildAt(0).findViewById(R.id.iv_share).performClick();
        AppStart.started(ShareActivity.class);
        rows.getChildAt(0).findViewById(R.id.tv_past_period).performClick();
        AppStart.started(FindMusicThemeRecentReviewActivity.class);
    }

    @Test
    public void theMoreRowsOpenTheFullLists() throws Exception {
        // the music page's song sheets: 更多 opens 歌单推荐
        RecyclerView rows = musicPage();
        Activity host = (Activity) rows.getContext();
        ((ScrollView) host.findViewById(R.id.nsv_music)).scrollTo(0, 10000);
        View root = ScreenCheck.draw(host, "music-song-sheets");
        View more = rows.getChildAt(3).findViewById(R.id.tv_more_music_list);
        ScreenCheck.assertTappable(root, more);
        AppStart.drainStarted();
        more.performClick();
        // 歌单推荐: the cell after the tags, 更多, opens 筛选歌单
        FindMusicSongSheetRecommendActivity recommend = AppStart.started(FindMusicSongSheetRecommendActivity.class);
        RecyclerView tags = recommend.findViewById(R.id.rv_song_sheet_tags);
        RecyclerView sheets = recommend.findViewById(R.id.rv_song_sheet);
        MusicPageRig.await(() -> tags.getAdapter().getItemCount() == 2 && sheets.getAdapter().getItemCount() == 2);
        View cell = ScreenCheck.draw(recommend, "song-sheet-recommend");
        ArrayList<View> words = new ArrayList<>();
        tags.getChildAt(1).findViewsWithText(words, "更多", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        ScreenCheck.assertTappable(cell, tags.getChildAt(1));
        tags.getChildAt(1).performClick();
        TextView filter = AppStart.started(FindMusicSongSheetTagsActivity.class).findViewById(R.id.detail_tv_title);
        assertEquals("筛选歌单", filter.getText().toString());

        // a tag with more than five of each: every section's 更多 opens its full list of the tag
        FindMusicLabelDetailActivity label = MusicPageRig.open(FindMusicLabelDetailActivity.class, 8L,
                new Intent().putExtra("tagName", "Swing"));
        RecyclerView sections = label.findViewById(R.id.rv_label_detail);
        MusicPageRig.await(() -> sections.getAdapter().getItemCount() == 4);
        loaded(label);
        Class<?>[] lists = {FindAllMusicActivity.class, FindAllSongSheetActivity.class, FindAllAlbumActivity.class,
                FindAllMagazineActivity.class};
        View page = ScreenCheck.draw(label, "music-label-more");
        for (int i = 0; i < lists.length; i++) {
            View sectionMore = sections.getChildAt(i).findViewById(R.id.tv_label_detail_item_more);
            ScreenCheck.assertTappable(page, sectionMore);
            sectionMore.performClick();
            Intent next = shadowOf(label).getNextStartedActivity();
            assertEquals(lists[i].getName(), next.getComponent().getClassName());
            assertEquals(8L, next.getLongExtra("id", 0));
        }
    }

    /** The discover tab's music page, as its title shows it, with the theme and the sections of user 7. */
    private static RecyclerView musicPage() throws Exception {
        MainActivity host = AppStart.openTabHost();
        FindFragment find = (FindFragment) host.getSupportFragmentManager().findFragmentByTag(PathUtils.FIND_MAIN);
        ((ViewPager) find.getView().findViewById(R.id.found_viewPager)).setCurrentItem(1, false);
        FindMusicFragment[] music = new FindMusicFragment[1];
        MusicPageRig.await(() -> {
            for (Fragment page : find.getChildFragmentManager().getFragments()) {
                music[0] = page instanceof FindMusicFragment && page.getView() != null ? (FindMusicFragment) page : music[0];
            }
            return music[0] != null && music[0].getMFindMusics().size() >= 4;
        });
        RecyclerView rows = music[0].getView().findViewById(R.id.rv_music);
        // the page shows its sections once the first load has had its time (500 ms), at the stations; back to the top
        MusicPageRig.await(() -> rows.getAdapter().getItemCount() == 4 && rows.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ScrollView) rows.getParent()).scrollTo(0, 0);
        ScreenCheck.draw(host, "music-page");
        return rows;
    }

    @Test
    public void pastThemesListTheIssuesAndAnIssuePlaysItsSong() throws Exception {
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("mobilePlayFlag", true);
        MainActivity host = AppStart.openTabHost();
        FindFragment find = (FindFragment) host.getSupportFragmentManager().findFragmentByTag(PathUtils.FIND_MAIN);
        ((ViewPager) find.getView().findViewById(R.id.found_viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        FindMusicFragment music = null;
        for (Fragment f : find.getChildFragmentManager().getFragments()) {
            music = f instanceof FindMusicFragment ? (FindMusicFragment) f : music;
        }
        View page = music.getView();
        // the theme section's 往期 opens the past themes (4411)
        AppStart.await(() -> page.findViewById(R.id.tv_past_period) != null);
        AppStart.drainStarted();
        page.findViewById(R.id.tv_past_period).performClick();
        FindMusicThemeRecentReviewActivity review = AppStart.started(FindMusicThemeRecentReviewActivity.class);
        RecyclerView issues = review.findViewById(R.id.rv_theme_recent_review);
        MusicPageRig.await(() -> issues.getChildCount() == 2);
        View root = ScreenCheck.draw(review, "music-past-themes");
        ScreenCheck.assertTappable(root, review.findViewById(R.id.black_iv_back));
        ScreenCheck.assertTappable(root, issues.getChildAt(0));
        ScreenCheck.assertTappable(root, issues.getChildAt(1));

        // the second issue (4403) with its words, its play and its share
        issues.getChildAt(1).performClick();
        FindMusicDailySignatureDetailsActivity issue = AppStart.started(FindMusicDailySignatureDetailsActivity.class);
        TextView title = issue.findViewById(R.id.tv_past_period_title);
        MusicPageRig.await(() -> "Sunny Walk".contentEquals(title.getText()));
        ScreenCheck.assertTappable(issue, "music-past-theme-issue", R.id.black_iv_back, R.id.tv_past_period_title,
                R.id.tv_past_period_describe, R.id.iv_play, R.id.black_iv_share);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/song/12.mp3"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        issue.findViewById(R.id.iv_play).performClick();
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        MusicPageRig.await(() -> player.isPlaying() && "12".equals(player.getCurrentTrackUri()));
        assertEquals("6", PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongAlbumID());
    }

    /** The loading layer with its own back and music buttons is gone, leaving the page's title bar. */
    private static void loaded(Activity page) throws Exception {
        MusicPageRig.await(() -> page.findViewById(R.id.rl_loading_parent).getVisibility() == View.GONE);
    }

    private void check(String name, View view) {
        try {
            ScreenCheck.assertTappable(view.getRootView(), view);
        } catch (AssertionError e) {
            faults.add(name + ": " + e.getMessage());
        }
    }

    private void check(Activity page, String name, int... ids) throws Exception {
        try {
            ScreenCheck.assertTappable(page, name, ids);
        } catch (AssertionError e) {
            faults.add(name + ": " + e.getMessage());
        }
    }
}

package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.fragment.FindFragment;
import com.eldavan.melnetor.find.music.detail.activity.FindAllAlbumActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicDailyRecommonedActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicDailySignatureDetailsActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicLabelDetailActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicSongSheetByTagActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicSongSheetTagsActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicThemeRecentReviewActivity;
import com.eldavan.melnetor.find.music.detail.activity.MusicStationDetailActivity;
import com.eldavan.melnetor.find.music.detail.activity.MusicianDetailActivity;
import com.eldavan.melnetor.find.music.detail.activity.SongSheerDetailActivity;
import com.eldavan.melnetor.find.radio.detail.DescDetailActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radio.netty.ResponseManager;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The label, music station, musician, daily picks, song sheet, song sheet tags, sheets of a tag
 * and all albums pages, with the music tests' seed rows, each show their title, back and play all
 * with a word or an image, none under another view, once loaded under one title bar; the
 * musician's songs are listed and its play all plays them; its description page shows its cover,
 * name, close, back and music. From the music page's theme, the past themes list their issues, and
 * an issue shows its words, play and share, and its play plays the theme's song.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class MusicScreensTest {
    private final List<String> faults = new ArrayList<>();

    @Before
    public void start() throws Exception {
        MusicPageRig.start();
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

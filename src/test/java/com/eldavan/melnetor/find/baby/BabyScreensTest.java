package com.eldavan.melnetor.find.baby;

import static com.melnetor.ohplay.AppStart.open;
import static com.melnetor.ohplay.AppStart.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.fragment.ChildrenModeFragment;
import com.eldavan.melnetor.find.fragment.FindFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.bean.BabySearchInfo;
import com.melnetor.radioplayer.database.dao.BabySearchInfoDao;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.channel.activity.MyChannelActivityTest;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Assume;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * The kids' section from the app's start: the parent mode's home with its banner's picture and its
 * sections, the home again after children mode (each album once), a category and
 * the all-categories page, the children mode's card deck with its controls, its filter and its
 * play list, the like tab, and the search with its program and album tabs, each drawn with the
 * backend's kids' data and its controls checked; the kids' info birthday picked on its wheels (one to
 * come refused, a day past a shorter month's end turned to its last), and the
 * search history cleared through its question. A user without a kids' profile fills it in from the
 * discover tab's kids category.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the like list's play icons are GifImageViews, whose native decoder is not there under Robolectric
@Config(qualifiers = "w480dp-h800dp", shadows = MyChannelActivityTest.ShadowGifViewUtils.class)
public class BabyScreensTest {
    private MainActivity host;
    private BabyHomeActivity home;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("mobilePlayFlag", true);
        host = AppStart.openTabHost();
        // the discover tab's kids category opens the kids' home so
        home = open(BabyHomeActivity.class, new Intent(host, BabyHomeActivity.class));
        RecyclerView sections = home.findViewById(R.id.rvParentMode);
        AppStart.await(() -> sections.getAdapter() != null && home.findViewById(R.id.rvRecommendIcon) != null);
        AppStart.drainStarted();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void theHomeShowsItsSectionsAndItsButtonEntersChildrenMode() throws Exception {
        AppStart.await(() -> home.findViewById(R.id.rvRecommend) != null
                && ((RecyclerView) home.findViewById(R.id.rvRecommend)).getChildCount() == 2);
        // the banner shows the picture at its item's image address (the backend's blue picture)
        ViewGroup pages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bannerParentMode)).getChildAt(0);
        AppStart.await(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap().getPixel(8, 8) == 0xFF3D7BD9);
        View root = ScreenCheck.draw(home, "kids-home");
        ScreenCheck.assertTappable(root, pages.getChildAt(0));
        // the header, the buy bar, a category, the recommend tabs and an album of the list below them
        for (int id : new int[]{R.id.ivExit, R.id.llSearch, R.id.scanView, R.id.ivPlay, R.id.babyBuyLayout, R.id.tvTitle,
                R.id.tvPay, R.id.ivChildren}) {
            ScreenCheck.assertTappable(root, root.findViewById(id));
        }
        ScreenCheck.assertTappable(root, ((RecyclerView) root.findViewById(R.id.rvRecommendIcon)).getChildAt(0));
        ScreenCheck.assertTappable(root, ((RecyclerView) root.findViewById(R.id.rvRecommend)).getChildAt(0));

        root.findViewById(R.id.ivChildren).performClick();
        AppStart.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ChildrenModeFragment);
    }

    @Test
    public void backFromChildrenModeTheHomeListsEachAlbumOnce() throws Exception {
        BabyRecFragment rec = cards();
        SessionStandIn session = BackendStandIn.start("backend-seed.json").session();
        int asked = session.received(2053).size();
        rec.getView().findViewById(R.id.babyMain_iv_go_parent).performClick();
        // the parent mode asks for its albums again (2053) and lists the answer
        AppStart.await(() -> session.received(2053).size() > asked && home.findViewById(R.id.rvRecommend) != null
                && ((RecyclerView) home.findViewById(R.id.rvRecommend)).getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView albums = home.findViewById(R.id.rvRecommend);
        View root = ScreenCheck.draw(home, "kids-home-back");
        assertEquals(2, albums.getAdapter().getItemCount());
        ScreenCheck.assertTappable(root, albums.getChildAt(0));
    }

    @Test
    public void aCategoryOfTheHomeListsItsAlbumsInRows() throws Exception {
        RecyclerView icons = home.findViewById(R.id.rvRecommendIcon);
        AppStart.await(() -> icons.getChildCount() == 3);
        icons.getChildAt(0).performClick();
        BabyCategoryDetailActivity category = started(BabyCategoryDetailActivity.class);
        RecyclerView albums = category.findViewById(R.id.rvCategoryDetail);
        AppStart.await(() -> albums.getAdapter().getItemCount() == 2 && albums.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = ScreenCheck.draw(category, "kids-category");
        assertEquals("睡前故事", ((TextView) category.findViewById(R.id.tvTitle)).getText().toString());
        // the paid album shows its label and price, the free one neither
        View paid = albums.getChildAt(0);
        assertBeside(paid.findViewById(R.id.ivCategory), paid.findViewById(R.id.tvTitle));
        assertBeside(paid.findViewById(R.id.ivCategory), paid.findViewById(R.id.tvCount));
        assertEquals("9.9", ((TextView) paid.findViewById(R.id.tvCoin)).getText().toString());
        ScreenCheck.assertTappable(root, paid.findViewById(R.id.tvLabel));
        assertFalse(albums.getChildAt(1).findViewById(R.id.tvCoin).isShown());
        ScreenCheck.assertTappable(root, albums.getChildAt(1));
    }

    @Test
    public void theFilterDialogsConfirmDealsTheChosenKindOfCards() throws Exception {
        BabyRecFragment rec = cards();
        rec.getView().findViewById(R.id.babyMain_iv_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView groups = filter.findViewById(R.id.babySL_recyclerView);
        AppStart.await(() -> filter.isShowing() && groups.getChildCount() == 2);
        View panel = ScreenCheck.drawWithDialog(home, filter, "kids-filter");
        for (int id : new int[]{R.id.babySL_tv_cancel, R.id.babySL_tv_reset, R.id.babySL_tv_sure}) {
            ScreenCheck.assertTappable(panel, panel.findViewById(id));
        }
        // every choice of a group lies on the screen, 儿歌 second of the second group
        RecyclerView kinds = groups.getChildAt(1).findViewById(R.id.rvFilter);
        assertEquals(4, kinds.getChildCount());
        for (int i = 0; i < 4; i++) {
            ScreenCheck.assertTappable(panel, kinds.getChildAt(i));
        }
        kinds.getChildAt(1).performClick();
        ScreenCheck.drawWithDialog(home, filter, "kids-filter-chosen");
        panel.findViewById(R.id.babySL_tv_sure).performClick();

        RecyclerView cards = rec.getView().findViewById(R.id.babyMain_recyclerView);
        AppStart.await(() -> !filter.isShowing() && cards.getAdapter().getItemCount() == 2 && cards.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = ScreenCheck.draw(home, "kids-filtered-cards");
        TextView title = cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.itemBC_tv_title);
        assertEquals("儿歌精选", title.getText().toString());
        ScreenCheck.assertTappable(root, title);
    }

    @Test
    public void theFloatButtonShowsOnceACardPlaysAndOpensThePlayList() throws Exception {
        BabyRecFragment rec = cards();
        RecyclerView cards = rec.getView().findViewById(R.id.babyMain_recyclerView);
        // the guide that the deck opens with is closed as a user closes it
        ShadowDialog.getLatestDialog().findViewById(R.id.babyGS_iv_know).performClick();
        // the button is made once the card's picture has its height, and shows once a card plays
        AppStart.await(() -> rec.getView().findViewById(R.id.baby_iv_float) != null);
        cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.itemBC_iv_play).performClick();
        View button = rec.getView().findViewById(R.id.baby_iv_float);
        AppStart.await(() -> button.getVisibility() == View.VISIBLE);
        View root = ScreenCheck.draw(home, "kids-cards-float");
        ScreenCheck.assertTappable(root, button);

        ((View) button.getParent()).performClick();
        AppStart.await(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.babyPL_recyclerView) != null);
        Dialog list = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ScreenCheck.drawWithDialog(home, list, "kids-play-list");
        RecyclerView programs = sheet.findViewById(R.id.babyPL_recyclerView);
        assertEquals(2, programs.getChildCount());
        assertEquals("第一集", ((TextView) programs.getChildAt(0).findViewById(R.id.itemBPL_tv_title)).getText().toString());
        for (int id : new int[]{R.id.babyPL_tv_count, R.id.babyPL_iv_pre, R.id.babyPL_iv_start, R.id.babyPL_iv_next}) {
            ScreenCheck.assertTappable(sheet, sheet.findViewById(id));
        }
        ScreenCheck.assertTappable(sheet, programs.getChildAt(1));
        list.dismiss();

        // the like tab's card and list pages show it too, the list's above its rows
        Fragment children = home.getSupportFragmentManager().findFragmentById(R.id.flContent);
        children.getView().findViewById(R.id.babyN_rl_like).performClick();
        BabyLikeFragment like = child(children, BabyLikeFragment.class);
        AppStart.await(() -> shownFloat(child(like, BabyLikeCardFragment.class)) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root = ScreenCheck.draw(home, "kids-like-card-float");
        ScreenCheck.assertTappable(root, shownFloat(child(like, BabyLikeCardFragment.class)));
        like.getView().findViewById(R.id.babyLK_tv_list).performClick();
        AppStart.await(() -> shownFloat(child(like, BabyLikeListVerFragment.class)) != null);
        View rows = child(like, BabyLikeListVerFragment.class).getView();
        RecyclerView albums = rows.findViewById(R.id.babyLKL_recyclerView);
        AppStart.await(() -> albums.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root = ScreenCheck.draw(home, "kids-like-list-float");
        ScreenCheck.assertTappable(root, shownFloat(child(like, BabyLikeListVerFragment.class)));
        ScreenCheck.assertTappable(root, albums.getChildAt(0).findViewById(R.id.babyLKL_iv_play));
    }

    @Test
    public void allCategoriesAndTheChildrenModeDeckLikesAndSearch() throws Exception {
        RecyclerView icons = home.findViewById(R.id.rvRecommendIcon);
        AppStart.await(() -> icons.getAdapter() != null && icons.getChildCount() == icons.getAdapter().getItemCount());
        icons.getChildAt(icons.getChildCount() - 1).performClick();
        AllCategoryActivity categories = started(AllCategoryActivity.class);
        RecyclerView albums = categories.findViewById(R.id.rvCategory);
        AppStart.await(() -> albums.getAdapter().getItemCount() == 2);
        // the loading view gives way half a second after the list arrives
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScreenCheck.assertTappable(categories, "kids-all-categories", R.id.ivBack, R.id.llSearch, R.id.tvAllCategory,
                R.id.tvRecommend, R.id.tvFilter);

        home.findViewById(R.id.ivChildren).performClick();
        AppStart.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ChildrenModeFragment);
        Fragment children = home.getSupportFragmentManager().findFragmentById(R.id.flContent);
        BabyRecFragment rec = child(children, BabyRecFragment.class);
        AppStart.await(() -> rec.getView() != null);
        RecyclerView cards = rec.getView().findViewById(R.id.babyMain_recyclerView);
        AppStart.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 3 && cards.getChildCount() > 0);
        View root = ScreenCheck.draw(home, "kids-children-cards");
        for (int id : new int[]{R.id.ivExit, R.id.babyN_iv_scan, R.id.babyN_rl_rec, R.id.babyN_rl_like, R.id.babyRec_tv_search,
                R.id.babyMain_iv_filter, R.id.babyMain_iv_go_parent, R.id.babyMain_iv_revert, R.id.babyMain_iv_change,
                R.id.babyMain_iv_next}) {
            ScreenCheck.assertTappable(root, root.findViewById(id));
        }
        // the card on top of the deck: its play, like and details controls
        View top = cards.getChildAt(cards.getChildCount() - 1);
        for (int id : new int[]{R.id.itemBC_iv_play, R.id.itemBC_iv_collect_state, R.id.itemBC_ll_see_detail}) {
            ScreenCheck.assertTappable(root, top.findViewById(id));
        }

        children.getView().findViewById(R.id.babyN_rl_like).performClick();
        BabyLikeFragment like = child(children, BabyLikeFragment.class);
        AppStart.await(() -> like != null && like.getView() != null
                && "共2项".contentEquals(((android.widget.TextView) like.getView().findViewById(R.id.babyLK_tv_totalLike)).getText()));
        // the pager scrolls to the tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root = ScreenCheck.draw(home, "kids-children-like");
        ScreenCheck.assertTappable(root, children.getView().findViewById(R.id.babyN_rl_rec));
        for (int id : new int[]{R.id.babyLK_tv_card, R.id.babyLK_tv_list, R.id.babyLK_iv_edit, R.id.babyMain_iv_go_parent}) {
            ScreenCheck.assertTappable(root, like.getView().findViewById(id));
        }

        children.getView().findViewById(R.id.babyN_rl_rec).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rec.getView().findViewById(R.id.babyRec_tv_search).performClick();
        BabySearchActivity search = started(BabySearchActivity.class);
        ScreenCheck.assertTappable(search, "kids-search", R.id.ivExit, R.id.babyS_et_search, R.id.ivPlay);
        search.mEtSearch.setText("晚安");
        search.mEtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.await(() -> search.findViewById(R.id.babyS_ll_content).getVisibility() == View.VISIBLE);
        ScreenCheck.assertTappable(search, "kids-search-results", R.id.ivExit, R.id.babyS_et_search, R.id.babyS_rl_program,
                R.id.babyS_rl_album);
        // the found album's row: its picture, then its name over its program count
        assertEquals("12个节目", ((TextView) search.findViewById(R.id.itemBS_tv_desc)).getText().toString());
        assertBeside(search.findViewById(R.id.itemBS_iv_thumb), search.findViewById(R.id.itemBS_tv_title));
        assertBeside(search.findViewById(R.id.itemBS_iv_thumb), search.findViewById(R.id.itemBS_tv_desc));
    }

    @Test
    public void theLikeListShowsTheLikedAlbumsUnderItsTabs() throws Exception {
        home.findViewById(R.id.ivChildren).performClick();
        AppStart.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ChildrenModeFragment);
        Fragment children = home.getSupportFragmentManager().findFragmentById(R.id.flContent);
        AppStart.await(() -> children.getView() != null);
        children.getView().findViewById(R.id.babyN_rl_like).performClick();
        BabyLikeFragment like = child(children, BabyLikeFragment.class);
        AppStart.await(() -> like != null && like.getView() != null);
        like.getView().findViewById(R.id.babyLK_tv_list).performClick();
        BabyLikeListVerFragment list = child(like, BabyLikeListVerFragment.class);
        AppStart.await(() -> list != null && list.getView() != null);
        RecyclerView albums = list.getView().findViewById(R.id.babyLKL_recyclerView);
        AppStart.await(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = ScreenCheck.draw(home, "kids-children-like-list");
        for (int id : new int[]{R.id.babyLK_tv_card, R.id.babyLK_tv_list, R.id.babyLK_iv_edit}) {
            ScreenCheck.assertTappable(root, like.getView().findViewById(id));
        }
        View first = albums.getChildAt(0);
        ScreenCheck.assertTappable(root, first);
        ScreenCheck.assertTappable(root, first.findViewById(R.id.babyLKL_iv_play));
    }

    @Test
    public void aBirthdayTurnedOnTheKidsInfoWheelsIsShown() throws Exception {
        // the discover tab's kids category opens it so for a user with no kids' profile
        BabyInfoActivity info = open(BabyInfoActivity.class, new Intent(home, BabyInfoActivity.class));
        info.findViewById(R.id.baby_rl_birthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View sheet = ScreenCheck.drawWithDialog(info, picker, "kids-info-birthday");
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.babyBir_tv_cancel));
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.babyBir_tv_ok));
        // the year wheel, on 2015, dragged up two rows (a row is twice the wheel's 16sp text), then 确定
        View years = sheet.findViewById(R.id.picker_year);
        float row = info.getResources().getDisplayMetrics().scaledDensity * 32;
        long t = SystemClock.uptimeMillis();
        years.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 3 * row, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, row / 2, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, row / 2, 0));
        sheet.findViewById(R.id.babyBir_tv_ok).performClick();
        assertFalse(picker.isShowing());
        assertEquals("2017/6/15", ((TextView) info.findViewById(R.id.baby_tv_birthday)).getText().toString());
        ScreenCheck.assertTappable(info, "kids-info-birthday-set", R.id.baby_tv_birthday);
    }

    @Test
    public void aBirthdayToComeIsRefused() throws Exception {
        Calendar today = Calendar.getInstance();
        // on the year's last day no later day is on the wheels
        Assume.assumeTrue(today.get(Calendar.DAY_OF_YEAR) < today.getActualMaximum(Calendar.DAY_OF_YEAR));
        BabyInfoActivity info = open(BabyInfoActivity.class, new Intent(home, BabyInfoActivity.class));
        info.findViewById(R.id.baby_rl_birthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View sheet = picker.getWindow().getDecorView();
        // 2015-06-15 turned back round the wheels to the last year (this one), December and the 31st
        float row = info.getResources().getDisplayMetrics().scaledDensity * 32;
        int[][] turns = {{R.id.picker_year, 16}, {R.id.picker_month, 6}, {R.id.picker_day, 15}};
        for (int[] turn : turns) {
            View wheel = sheet.findViewById(turn[0]);
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 0, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, (turn[1] + 0.5f) * row, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, (turn[1] + 0.5f) * row, 0));
        }
        ScreenCheck.drawWithDialog(info, picker, "kids-info-birthday-to-come");
        sheet.findViewById(R.id.babyBir_tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("生日不能晚于今天", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals("", ((TextView) info.findViewById(R.id.baby_tv_birthday)).getText().toString());
        ScreenCheck.assertTappable(info, "kids-info-birthday-refused", R.id.baby_tv_birthday);
    }

    @Test
    public void aDayPastAShorterMonthsEndTurnsToItsLastDay() throws Exception {
        BabyInfoActivity info = open(BabyInfoActivity.class, new Intent(home, BabyInfoActivity.class));
        info.findViewById(R.id.baby_rl_birthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 2015-06-15: the day wheel dragged up 15 rows to the 30th, then the month wheel back 4 to February
        float row = info.getResources().getDisplayMetrics().scaledDensity * 32;
        int[][] turns = {{R.id.picker_day, 15}, {R.id.picker_month, -4}};
        for (int[] turn : turns) {
            View wheel = sheet.findViewById(turn[0]);
            float from = turn[1] > 0 ? (turn[1] + 0.5f) * row : 0;
            float to = turn[1] > 0 ? 0 : (0.5f - turn[1]) * row;
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, to, 0));
        }
        sheet.findViewById(R.id.babyBir_tv_ok).performClick();
        assertEquals("2015/2/28", ((TextView) info.findViewById(R.id.baby_tv_birthday)).getText().toString());
    }

    @Test
    public void theSearchHistorysDeleteIconClearsItOnceConfirmed() throws Exception {
        BabySearchInfoDao history = GreenDaoHelper.getDaoSession().getBabySearchInfoDao();
        BabySearchInfo earlier = new BabySearchInfo();
        earlier.setTitle("恐龙");
        history.insertOrReplace(earlier);
        cards().getView().findViewById(R.id.babyRec_tv_search).performClick();
        BabySearchActivity search = started(BabySearchActivity.class);
        ScreenCheck.assertTappable(search, "kids-search-history", R.id.babyS_iv_clear_search_history);

        search.findViewById(R.id.babyS_iv_clear_search_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog question = ShadowDialog.getLatestDialog();
        View panel = ScreenCheck.drawWithDialog(search, question, "kids-clear-history");
        ScreenCheck.assertTappable(panel, panel.findViewById(R.id.babyS_tv_cancel));
        ScreenCheck.assertTappable(panel, panel.findViewById(R.id.babyS_tv_ok));
        panel.findViewById(R.id.babyS_tv_ok).performClick();
        assertFalse(question.isShowing());
        assertEquals(0, history.count());
        assertEquals(View.GONE, search.findViewById(R.id.babyS_rl_history).getVisibility());
    }

    @Test
    public void aUserWithoutAKidsProfileFillsItInFromTheDiscoverTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // user 9, who has no kids' profile (1553), signs in
        AppStart.signOut();
        MagicUtil.saveToken(app, "token-9");
        MagicUtil.saveUserId(app, 9);
        UserInfoManager.INSTANCE.setUserId(9);
        OhPlayNetClient.getInstance().startClient();
        AppStart.await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        // the discover tab's hot categories: 亲子 is the third
        FindFragment find = (FindFragment) host.getSupportFragmentManager().findFragmentByTag(PathUtils.FIND_MAIN);
        RecyclerView sections = find.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.find_radio_recyclerView);
        View window = host.getWindow().getDecorView();
        AppStart.await(() -> {
            window.measure(View.MeasureSpec.makeMeasureSpec(ScreenCheck.WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ScreenCheck.HEIGHT, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, ScreenCheck.WIDTH, ScreenCheck.HEIGHT);
            RecyclerView categories = sections.findViewById(R.id.itemHC_recyclerView);
            return categories != null && categories.getChildCount() == 3;
        });
        ScreenCheck.draw(host, "discover-kids-category");
        View kids = ((RecyclerView) sections.findViewById(R.id.itemHC_recyclerView)).getChildAt(2);
        assertEquals("亲子", ((TextView) kids.findViewById(R.id.itemHCC_tv_title)).getText().toString());
        AppStart.drainStarted();
        // after the list's 700 ms guard against double taps
        Thread.sleep(750);
        kids.performClick();
        AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        BabyInfoActivity profile = started(BabyInfoActivity.class);
        ScreenCheck.assertTappable(profile, "kids-profile", R.id.baby_iv_back, R.id.baby_tv_jump, R.id.baby_ll_girl, R.id.baby_ll_boy,
                R.id.baby_rl_birthday, R.id.babyAgeRb1, R.id.babyAgeRb2, R.id.babyAgeRb3, R.id.babyAgeRb4, R.id.babyAgeRb5, R.id.baby_iv_next);
        profile.findViewById(R.id.baby_ll_girl).performClick();
        profile.findViewById(R.id.babyAgeRb2).performClick();
        // the radio button's check mark animates in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScreenCheck.draw(profile, "kids-profile-chosen");
        assertTrue(profile.findViewById(R.id.baby_tv_girl).isSelected());
        assertEquals(R.id.babyAgeRb2, ((RadioGroup) profile.findViewById(R.id.babyAgeGroup)).getCheckedRadioButtonId());
        // the profile is sent (1551) and the kids' home opens
        profile.findViewById(R.id.baby_iv_next).performClick();
        AppStart.await(profile::isFinishing);
        assertEquals(BabyHomeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /** Enters children mode from the home and waits for its deck of the backend's cards. */
    private BabyRecFragment cards() throws Exception {
        home.findViewById(R.id.ivChildren).performClick();
        AppStart.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ChildrenModeFragment);
        Fragment children = home.getSupportFragmentManager().findFragmentById(R.id.flContent);
        AppStart.await(() -> child(children, BabyRecFragment.class) != null && child(children, BabyRecFragment.class).getView() != null);
        BabyRecFragment rec = child(children, BabyRecFragment.class);
        RecyclerView cards = rec.getView().findViewById(R.id.babyMain_recyclerView);
        AppStart.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 3 && cards.getChildCount() > 0);
        return rec;
    }

    /** The page's float play-list button once it shows, else null. */
    private static View shownFloat(Fragment page) {
        View button = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.baby_iv_float);
        return button != null && button.isShown() ? button : null;
    }

    /** The row's words stand right of its picture, on the picture's height. */
    private static void assertBeside(View picture, View words) {
        Rect left = new Rect();
        Rect right = new Rect();
        assertTrue(picture.getGlobalVisibleRect(left) && words.getGlobalVisibleRect(right));
        assertTrue(left + " then " + right, right.left >= left.right && right.top < left.bottom && right.bottom > left.top);
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}

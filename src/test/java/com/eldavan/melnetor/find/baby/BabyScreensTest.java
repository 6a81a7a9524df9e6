package com.eldavan.melnetor.find.baby;

import static com.melnetor.ohplay.AppStart.open;
import static com.melnetor.ohplay.AppStart.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.fragment.ChildrenModeFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.channel.activity.MyChannelActivityTest;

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

import java.time.Duration;

/**
 * The kids' section from the app's start: the parent mode's all-categories page, the children
 * mode's card deck with its controls, the like tab, and the search with its
 * program and album tabs, each drawn with the backend's kids' data and its controls checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the like list's play icons are GifImageViews, whose native decoder is not there under Robolectric
@Config(qualifiers = "w480dp-h800dp", shadows = MyChannelActivityTest.ShadowGifViewUtils.class)
public class BabyScreensTest {
    private BabyHomeActivity home;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("mobilePlayFlag", true);
        MainActivity host = AppStart.openTabHost();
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

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}

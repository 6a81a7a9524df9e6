package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.channel.activity.MyChannelActivityTest;
import com.melnetor.standin.backend.SessionStandIn;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.find.baby.bean.BabyCardBean;
import com.eldavan.melnetor.find.baby.fragment.ChildrenModeFragment;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import main.player.FindRadio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * In children mode the recommendation tab deals the backend's child-mode podcasts (2053) as cards
 * plus a "no more" card, and the like tab shows the count of the child's collects (1557).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyChannelActivityTest.ShadowGifViewUtils.class)
public class BabyRecAndLikeTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("mobilePlayFlag", true);
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    private BabyHomeActivity openChildrenMode() throws Exception {
        // the discover tab's kids category opens it so
        BabyHomeActivity activity = AppStart.open(BabyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyHomeActivity.class));
        await(() -> activity.findViewById(R.id.ivChildren) != null);
        activity.findViewById(R.id.ivChildren).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ChildrenModeFragment);
        return activity;
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void dealsRecommendationsAndCountsLikes() throws Exception {
        BabyHomeActivity activity = openChildrenMode();
        ChildrenModeFragment children = (ChildrenModeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        BabyRecFragment rec = child(children, BabyRecFragment.class);
        await(() -> rec.getView() != null);
        RecyclerView cards = rec.getView().findViewById(R.id.babyMain_recyclerView);
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 3);
        boolean childMode = false;
        for (byte[] sent : session.received(2053)) {
            FindRadio.GetChildModePodcastsRequest req = FindRadio.GetChildModePodcastsRequest.parseFrom(sent);
            childMode |= req.getChildMode() && req.getType() == 2;
        }
        assertTrue(childMode);

        children.getView().findViewById(R.id.babyN_rl_like).performClick();
        BabyLikeFragment like = child(children, BabyLikeFragment.class);
        await(() -> like != null && like.getView() != null
                && "共2项".equals(((TextView) like.getView().findViewById(R.id.babyLK_tv_totalLike)).getText().toString()));
        assertTrue(!session.received(1557).isEmpty());
    }

    @Test
    public void theListPageStillShowsThePlayStateAfterItsViewIsMadeAgain() throws Exception {
        BabyHomeActivity activity = openChildrenMode();
        ChildrenModeFragment children = (ChildrenModeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        BabyLikeFragment like = openLiked(children);
        BabyLikeListVerFragment list = child(like, BabyLikeListVerFragment.class);
        await(() -> list.getView() != null);
        // the pager drops the page's view and makes it again, keeping the fragment
        like.getChildFragmentManager().beginTransaction().detach(list).commitNow();
        like.getChildFragmentManager().beginTransaction().attach(list).commitNow();
        RecyclerView cards = list.getView().findViewById(R.id.babyLKL_recyclerView);
        await(() -> cards.getAdapter().getItemCount() == 2);

        activity.setPlayList(new ArrayList<>(Collections.singletonList(new BabyDetailProgramBean())));
        list.callBackPlayStatus(0);
        Field playPosition = BabyLikeListAdapter.class.getDeclaredField("playPosition");
        playPosition.setAccessible(true);
        await(() -> {
            try {
                return playPosition.getInt(cards.getAdapter()) == 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void thePlayStateCallbackReadsTheCardsOnTheMainThreadWhereTheyReload() throws Exception {
        BabyHomeActivity activity = openChildrenMode();
        ChildrenModeFragment children = (ChildrenModeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        BabyLikeListVerFragment list = child(openLiked(children), BabyLikeListVerFragment.class);
        await(() -> list.getView() != null
                && ((RecyclerView) list.getView().findViewById(R.id.babyLKL_recyclerView)).getAdapter().getItemCount() == 2);

        List<Thread> readers = new CopyOnWriteArrayList<>();
        Field cardList = BabyLikeListVerFragment.class.getDeclaredField("mCardList");
        cardList.setAccessible(true);
        ((List<BabyCardBean>) cardList.get(list)).set(0, new BabyCardBean() {
            @Override
            public String getOuter_id() {
                readers.add(Thread.currentThread());
                return "0";
            }
        });
        list.callBackPlayStatus(0);
        await(() -> !readers.isEmpty());
        for (Thread reader : readers) {
            assertEquals(Looper.getMainLooper().getThread(), reader);
        }
    }

    /** Taps the liked tab of the kids' home and waits for its page with the list inside. */
    private static BabyLikeFragment openLiked(ChildrenModeFragment children) throws InterruptedException {
        children.getView().findViewById(R.id.babyN_rl_like).performClick();
        await(() -> child(children, BabyLikeFragment.class) != null
                && child(child(children, BabyLikeFragment.class), BabyLikeListVerFragment.class) != null);
        return child(children, BabyLikeFragment.class);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

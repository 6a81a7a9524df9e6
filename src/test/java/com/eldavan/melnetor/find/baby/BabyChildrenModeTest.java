package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.channel.activity.MyChannelActivityTest;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;

import android.support.v4.app.Fragment;

import com.eldavan.melnetor.find.baby.fragment.ChildrenModeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * The children icon of the kids' home switches it to children mode, whose header switches between
 * the recommendation and like tabs; the like tab's parent button goes back to parent mode.
 */
@RunWith(RobolectricTestRunner.class)
// the like list's play icons are GifImageViews, whose native decoder is not there under Robolectric
@Config(shadows = MyChannelActivityTest.ShadowGifViewUtils.class)
public class BabyChildrenModeTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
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
    public void switchesTabsAndBackToParentMode() throws Exception {
        BabyHomeActivity activity = openChildrenMode();
        ChildrenModeFragment children = (ChildrenModeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertEquals(0, children.getCurrentPage());
        assertTrue(children.getView().findViewById(R.id.babyN_tv_rec).isSelected());

        children.getView().findViewById(R.id.babyN_rl_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, children.getCurrentPage());
        assertTrue(children.getView().findViewById(R.id.babyN_tv_like).isSelected());

        BabyLikeFragment like = child(children, BabyLikeFragment.class);
        await(() -> like != null && like.getView() != null);
        like.getView().findViewById(R.id.babyMain_iv_go_parent).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof com.eldavan.melnetor.find.baby.fragment.ParentModeFragment);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

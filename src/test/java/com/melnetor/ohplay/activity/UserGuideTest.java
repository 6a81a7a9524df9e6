package com.melnetor.ohplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.eldavan.melnetor.login.ui.activities.LoginActivity;
import com.eldavan.melnetor.login.ui.activities.WelcomeActivity;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.R;
import com.melnetor.ohplay.fragment.FirstGuideFragment;
import com.melnetor.ohplay.fragment.SecondGuideFragment;
import com.melnetor.ohplay.fragment.ThirdGuideFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * First run: the three guide pages, each "next" leading to the following one; the last page's
 * transition effect ends at the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGuideTest {

    @Before
    public void start() throws Exception {
        // the first run: nobody signed in, the guide not yet shown
        AppStart.boot();
        AppStart.signOut();
        SPUtil.INSTANCE.putSpBoolean("user_guide_shown", false);
        AppStart.drainStarted();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void guideEndsAtLogin() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        UserGuideActivity activity = AppStart.started(UserGuideActivity.class);
        // the effects are read from the assets on a worker thread and handed over on the main thread
        for (int i = 0; i < 200 && activity.svgaSwitchEffects == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.svgaSwitchEffects);

        next(activity, FirstGuideFragment.class, R.id.spNext);
        next(activity, SecondGuideFragment.class, R.id.spNext);
        next(activity, ThirdGuideFragment.class, R.id.ivNext);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void next(UserGuideActivity activity, Class<? extends Fragment> page, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                shown = fragment;
            }
        }
        assertNotNull(page.getSimpleName() + " is not shown", shown);
        shown.getView().findViewById(button).performClick();
    }
}

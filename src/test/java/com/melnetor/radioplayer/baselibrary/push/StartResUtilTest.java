package com.melnetor.radioplayer.baselibrary.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eldavan.melnetor.find.radio.category.AnchorCategoryDetailActivity;
import com.melnetor.ohplay.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push's or banner's jump outside the kids' mode opens the page of its type. */
@RunWith(RobolectricTestRunner.class)
public class StartResUtilTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void aCategoryJumpOpensTheCategoryPage() throws Exception {
        AppStart.boot();
        AppStart.drainStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartResUtil.getInstance().manageJump(activity, "12", StartResUtil.JUMP_CATEGORY, "情感");

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnchorCategoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12L, intent.getLongExtra("id", 0));
        assertEquals("情感", intent.getStringExtra("title"));
    }
}

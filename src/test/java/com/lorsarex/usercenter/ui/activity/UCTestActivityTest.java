package com.lorsarex.usercenter.ui.activity;

import static org.junit.Assert.assertEquals;

import com.lorsarex.usercenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The test screen's scene list: with no scenes found, asking for the chosen scene's list does nothing. */
@RunWith(RobolectricTestRunner.class)
public class UCTestActivityTest {

    @Test
    public void sceneListButtonWithNoScenesAsksForNothing() {
        UCTestActivity activity = Robolectric.buildActivity(UCTestActivity.class).setup().get();
        activity.setSceneList(Collections.emptyList());
        activity.findViewById(R.id.button4).performClick();
        assertEquals(0L, activity.getSceneId());
    }
}

package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A column's full description page shows the title and description it is opened with; back
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyAllDescActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void showsTheColumnsDescription() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyAllDescActivity.class)
                .putExtra("albumTitle", "晚安故事").putExtra("albumDesc", "每晚一个故事")
                .putExtra("albumUrl", "http://127.0.0.1/poster.png");
        // a kids' column page's description opens it so
        BabyAllDescActivity activity = AppStart.open(BabyAllDescActivity.class, intent);

        assertEquals("晚安故事", ((TextView) activity.findViewById(R.id.babyAll_tv_title)).getText().toString());
        assertEquals("每晚一个故事", ((TextView) activity.findViewById(R.id.babyAll_tv_desc)).getText().toString());
        activity.findViewById(R.id.babyAll_iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}

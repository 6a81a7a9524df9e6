package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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
 * The gift pack page shows its titled card page; the back button leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyGiftBagAtyTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void showsTheGiftPackAndGoesBack() {
        Application app = RuntimeEnvironment.getApplication();
        BabyGiftBagAty activity = AppStart.open(BabyGiftBagAty.class, new Intent(app, BabyGiftBagAty.class));

        assertEquals(app.getString(R.string.baby_gift), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.btn_left).performClick();
        assertTrue(activity.isFinishing());
    }
}

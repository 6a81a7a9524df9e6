package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The gift pack page shows its titled card page; the back button leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyGiftBagAtyTest {

    @Test
    public void showsTheGiftPackAndGoesBack() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        BabyGiftBagAty activity = Robolectric.buildActivity(BabyGiftBagAty.class).setup().get();

        assertEquals(app.getString(R.string.baby_gift), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.btn_left).performClick();
        assertTrue(activity.isFinishing());
    }
}

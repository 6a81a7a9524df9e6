package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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
 * A column's full description page shows the title and description it is opened with; back
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyAllDescActivityTest {

    @Test
    public void showsTheColumnsDescription() {
        ApplicationUtils.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyAllDescActivity.class)
                .putExtra("albumTitle", "晚安故事").putExtra("albumDesc", "每晚一个故事")
                .putExtra("albumUrl", "http://127.0.0.1/poster.png");
        BabyAllDescActivity activity = Robolectric.buildActivity(BabyAllDescActivity.class, intent).setup().get();

        assertEquals("晚安故事", ((TextView) activity.findViewById(R.id.babyAll_tv_title)).getText().toString());
        assertEquals("每晚一个故事", ((TextView) activity.findViewById(R.id.babyAll_tv_desc)).getText().toString());
        activity.findViewById(R.id.babyAll_iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}

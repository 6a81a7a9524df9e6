package com.eldavan.melnetor.find.radio.detail;

import static org.junit.Assert.assertEquals;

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
 * The description page shows the name and the full description it is opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class DescDetailActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void showsNameAndDescription() {
        // a radio's or podcast's description opens it so
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DescDetailActivity.class)
                .putExtra("name", "晚安故事").putExtra("desc", "每晚一个故事").putExtra("url", "");
        DescDetailActivity activity = AppStart.open(DescDetailActivity.class, intent);
        assertEquals("晚安故事", ((TextView) activity.findViewById(R.id.introDD_tv_title)).getText().toString());
        assertEquals("每晚一个故事", ((TextView) activity.findViewById(R.id.introDD_tv_desc)).getText().toString());
    }
}

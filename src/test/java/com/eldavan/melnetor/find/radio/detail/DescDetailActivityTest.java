package com.eldavan.melnetor.find.radio.detail;

import static org.junit.Assert.assertEquals;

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
 * The description page shows the name and the full description it is opened with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DescDetailActivityTest {

    @Test
    public void showsNameAndDescription() {
        ApplicationUtils.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DescDetailActivity.class)
                .putExtra("name", "晚安故事").putExtra("desc", "每晚一个故事").putExtra("url", "");
        DescDetailActivity activity = Robolectric.buildActivity(DescDetailActivity.class, intent).setup().get();
        assertEquals("晚安故事", ((TextView) activity.findViewById(R.id.introDD_tv_title)).getText().toString());
        assertEquals("每晚一个故事", ((TextView) activity.findViewById(R.id.introDD_tv_desc)).getText().toString());
    }
}

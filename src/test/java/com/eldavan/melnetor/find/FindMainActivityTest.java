package com.eldavan.melnetor.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melnetor.ohplay.AppStart;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The find screen shows the radio and music titles, one page each; a tap on a title shows its page.
 */
@RunWith(RobolectricTestRunner.class)
public class FindMainActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void theMusicTitleShowsTheMusicPage() {
        FindMainActivity activity = AppStart.open(FindMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindMainActivity.class));
        ViewPager pager = activity.findViewById(R.id.find_main_viewPager);
        CommonNavigator navigator = (CommonNavigator) activity.magicIndicator.getNavigator();
        // the second title, 音乐
        ((View) navigator.getPagerTitleView(1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}

package com.eldavan.melnetor.find.radio.broad;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * A broadcast station's page asks for its details (servant 2025); a station not of platform 4
 * gets the yesterday, today and tomorrow tabs and opens on today, whose schedule (servant 2027)
 * is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadRadioDetailActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void showsThreeDayTabsAndTodaysSchedule() throws Exception {
        // as StartAcUtil.goBroadRadioDetail opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BroadRadioDetailActivity.class).putExtra("radioId", 31L);
        BroadRadioDetailActivity activity = AppStart.open(BroadRadioDetailActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.broadRD_viewpager);
        await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        await(() -> {
            RecyclerView list = findTodayList(pager);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
    }

    private static RecyclerView findTodayList(ViewPager pager) {
        DayFragment today = (DayFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        return today.getView() == null ? null : today.getView().findViewById(R.id.days_recyclerView);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

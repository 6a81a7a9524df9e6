package com.eldavan.melnetor.find.radio.hotprogram;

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
 * The hot programs page has an "all" tab before the backend's categories (servant 2007), and the
 * selected tab lists that category's hot programs (servant 2005).
 */
@RunWith(RobolectricTestRunner.class)
public class HotProgramDetailActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void showsCategoryTabsAndHotPrograms() throws Exception {
        // the discover tab's hot programs entry opens it so
        HotProgramDetailActivity activity = AppStart.open(HotProgramDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotProgramDetailActivity.class));
        ViewPager pager = activity.findViewById(R.id.hotPD_viewPager);
        await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        await(() -> {
            RecyclerView list = activity.findViewById(R.id.hotPD_recyclerView);
            return list != null && list.getAdapter().getItemCount() == 2;
        });
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

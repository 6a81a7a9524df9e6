package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The kids' home opens in parent mode with its list inside the refresh layout below the title
 * bar: the list gets the screen's height and lays out its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyParentModeTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("mobilePlayFlag", true);
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void parentModeListShowsItsRows() throws Exception {
        // the discover tab's kids category opens it so
        BabyHomeActivity activity = AppStart.open(BabyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyHomeActivity.class));
        await(() -> activity.findViewById(R.id.rvParentMode) != null);
        RecyclerView list = activity.findViewById(R.id.rvParentMode);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        assertTrue(list.getHeight() > 0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The kids' home opens in parent mode and shows the sections the backend's page (2313) holds (a
 * banner and the categories), with the album list below them.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyHomeActivityTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void parentModeShowsTheBackendsSections() throws Exception {
        // the discover tab's kids category opens it so
        BabyHomeActivity activity = AppStart.open(BabyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyHomeActivity.class));

        await(() -> {
            RecyclerView list = activity.findViewById(R.id.rvParentMode);
            return list != null && list.getAdapter().getItemCount() == 3;
        });
        assertFalse(session.received(2313).isEmpty());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

package com.eldavan.melnetor.find.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The discover tab asks the backend for its page (servant 2015) and lists one row per section;
 * the top broadcast section only fills the carousel, so the seed's five sections give four rows.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void showsTheSectionsOfThePage() throws Exception {
        FindFragment fragment = discoverTab();
        View view = fragment.getView();
        // the lists belong to the pager's child FindRadioFragment, added when the pager lays out
        await(() -> !fragment.getChildFragmentManager().getFragments().isEmpty());
        View radio = fragment.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView list = radio.findViewById(R.id.find_radio_recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // rows in page order: special FM, hot categories, recommended podcasts, hot programs, hot anchors
        assertEquals(5, list.getAdapter().getItemCount());
        RecyclerView carousel = radio.findViewById(R.id.itemFR_discreteScrollView);
        // the top broadcast section fills the carousel from its tag (servant 2017)
        await(() -> carousel.getAdapter().getItemCount() == 4);
        assertTrue(view.findViewById(R.id.findSearchTv).hasOnClickListeners());
    }

    /** The tab host's discover tab, which the app shows first. */
    private static FindFragment discoverTab() {
        MainActivity host = AppStart.openTabHost();
        return (FindFragment) host.getSupportFragmentManager().findFragmentByTag(PathUtils.FIND_MAIN);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

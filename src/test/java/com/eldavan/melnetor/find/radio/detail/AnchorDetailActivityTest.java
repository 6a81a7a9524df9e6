package com.eldavan.melnetor.find.radio.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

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
 * An anchor's page asks for the podcast's details (servant 2021) and shows its name; with a poster
 * it has the intro, program list and recommendation tabs, and the program list holds the programs
 * of the first page (servant 2005). The seed's podcast is charged and not bought, so the buy bar
 * with the free preview shows under the intro tab (the other tabs hide it).
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorDetailActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void showsIntroProgramsAndRecommendations() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorDetailActivity.class).putExtra("id", 101L);
        // as StartAcUtil.goAnchorDetail opens it
        AnchorDetailActivity activity = AppStart.open(AnchorDetailActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.anchor_viewpager);
        await(() -> pager.getAdapter() != null);
        assertEquals("晚安故事", ((TextView) activity.findViewById(R.id.anchorD_tv_title)).getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        // on the intro tab the buy bar of the charged, unbought podcast shows; other tabs hide it
        assertEquals(View.VISIBLE, activity.findViewById(R.id.anchorD_rl_operate).getVisibility());
        ProgramListFragment programs = (ProgramListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        pager.setCurrentItem(1);
        await(() -> programs.getView() != null && programs.programAdapter.getItemCount() == 2);
        assertEquals(2, programs.getProgramCount());
        assertEquals(View.GONE, activity.findViewById(R.id.anchorD_rl_operate).getVisibility());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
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

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.FindRadio;

/**
 * The all-categories page loads the filter groups (2055) and lists the albums of every category
 * (2053), first page.
 */
@RunWith(RobolectricTestRunner.class)
public class AllCategoryActivityTest {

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
    public void listsAlbumsOfAllCategories() throws Exception {
        // the kids' home's all-categories entry opens it so
        AllCategoryActivity activity = AppStart.open(AllCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllCategoryActivity.class));

        RecyclerView list = activity.findViewById(R.id.rvCategory);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(session.received(2055).isEmpty());
        List<byte[]> sent = session.received(2053);
        FindRadio.GetChildModePodcastsRequest req = FindRadio.GetChildModePodcastsRequest.parseFrom(sent.get(sent.size() - 1));
        assertEquals(1, req.getPageIndex());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

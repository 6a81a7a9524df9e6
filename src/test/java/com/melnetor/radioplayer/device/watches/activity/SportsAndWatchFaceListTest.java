package com.melnetor.radioplayer.device.watches.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The running records list opens on its coloured page with the records the backend holds; the watch-face picker lays out all its
 * faces and the "more" row that opens the store.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsAndWatchFaceListTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void sportsRecordsAndWatchFacesAreLaidOut() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();

        Intent intent = new Intent(app, SportsListActivity.class).putExtra("ARG_TYPE", 1);
        ActivityController<SportsListActivity> sports = Robolectric.buildActivity(SportsListActivity.class, intent);
        sports.setup();
        ColorDrawable page = (ColorDrawable) sports.get().findViewById(R.id.atyContentLayout).getBackground();
        assertEquals(ApplicationUtils.getColor(R.color.base_statusbar_color), page.getColor());
        RecyclerView records = sports.get().findViewById(R.id.rv);
        await(() -> records.getAdapter().getItemCount() == 2);
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 1920);
        View first = records.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((TextView) first.findViewById(R.id.hourTv)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.minTv)).getText().toString());
        assertEquals("2020-09-13", ((TextView) first.findViewById(R.id.dateTv)).getText().toString());
        sports.pause().stop().destroy();

        ActivityController<ChooseWatchFaceAty> faces = Robolectric.buildActivity(ChooseWatchFaceAty.class);
        faces.setup();
        RecyclerView list = faces.get().findViewById(R.id.recyclerView);
        int more = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(more);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.findViewHolderForAdapterPosition(more) != null);
        list.findViewHolderForAdapterPosition(more).itemView.performClick();
        assertEquals(WatchFaceStoreAty.class.getName(),
                shadowOf(faces.get()).getNextStartedActivity().getComponent().getClassName());
        faces.pause().stop().destroy();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

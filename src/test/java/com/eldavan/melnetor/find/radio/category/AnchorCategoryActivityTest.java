package com.eldavan.melnetor.find.radio.category;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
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
 * The podcast categories page lists the backend's hot and other categories (servant 2007); a
 * category opens its podcasts (servant 2053), laid out as rows with their names.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorCategoryActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void listsCategoriesAndTheirPodcasts() throws Exception {
        // the discover tab's podcast categories entry opens it so
        AnchorCategoryActivity activity = AppStart.open(AnchorCategoryActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), AnchorCategoryActivity.class));
        RecyclerView hot = activity.findViewById(R.id.anchorCT_hot_recyclerView);
        RecyclerView more = activity.findViewById(R.id.anchorCT_more_recyclerView);
        await(() -> hot.getAdapter().getItemCount() == 1 && more.getAdapter().getItemCount() == 1);

        android.content.Intent intent = new android.content.Intent(activity, AnchorCategoryDetailActivity.class)
                .putExtra("title", "相声").putExtra("id", 5L);
        AnchorCategoryDetailActivity detail = AppStart.open(AnchorCategoryDetailActivity.class, intent);
        await(() -> {
            RecyclerView list = detail.findViewById(R.id.categoryD_recyclerView);
            return list != null && list.getAdapter().getItemCount() == 2;
        });
        RecyclerView podcasts = detail.findViewById(R.id.categoryD_recyclerView);
        View page = detail.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        assertEquals("儿歌精选", ((TextView) podcasts.getChildAt(1).findViewById(R.id.itemCD_tv_title)).getText().toString());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

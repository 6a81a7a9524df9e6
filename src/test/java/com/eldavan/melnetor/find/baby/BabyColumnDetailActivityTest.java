package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A kids' column page asks the app server for the column (V7/ParentChildColumnParticulars) and
 * shows its name and its programs.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyColumnDetailActivityTest {

    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        backend = BackendStandIn.start("backend-seed.json");
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void showsTheColumnAndItsPrograms() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyColumnDetailActivity.class)
                .putExtra("columnId", "7").putExtra("columnSource", 3);
        BabyColumnDetailActivity activity = AppStart.open(BabyColumnDetailActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.babyD_recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);

        assertEquals("恐龙故事", ((TextView) activity.findViewById(R.id.babyD_tv_title)).getText().toString());
        assertEquals("霸王龙", row(list, 0));
        assertEquals("三角龙", row(list, 1));
        List<Map<String, String>> calls = backend.calls("api1.radio.example/V7/ParentChildColumnParticulars");
        assertEquals("7", calls.get(calls.size() - 1).get("column_id"));
        assertEquals("3", calls.get(calls.size() - 1).get("source"));
    }

    private static String row(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.itemBP_tv_title)).getText().toString();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

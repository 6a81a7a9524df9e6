package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.adapter.BabyCollectAdapter;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.Baby;

/**
 * The kids' favourites screen asks the backend (1557) for the first page of favourites and lists
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyCollectActivityTest {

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
    public void listsTheFavourites() throws Exception {
        // the kids' home's favourites entry opens it so
        BabyCollectActivity activity = AppStart.open(BabyCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyCollectActivity.class));

        RecyclerView list = activity.findViewById(R.id.rvBabyCollect);
        await(() -> list.getAdapter().getItemCount() == 2);
        List<byte[]> sent = session.received(1557);
        Baby.QinziCollectGetReq req = Baby.QinziCollectGetReq.parseFrom(sent.get(sent.size() - 1));
        assertEquals(1, req.getPageIndex());
        assertEquals(20, req.getPageSize());
    }

    @Test
    public void aFurtherPageIsAddedAsNewRows() throws Exception {
        BabyCollectActivity activity = AppStart.open(BabyCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyCollectActivity.class));
        RecyclerView list = activity.findViewById(R.id.rvBabyCollect);
        await(() -> list.getAdapter().getItemCount() == 2);
        int[] inserted = {-1, -1};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });

        ((BabyCollectAdapter) list.getAdapter()).addMoreData(Collections.singletonList(Baby.Qinzi.newBuilder().build()));
        assertEquals(2, inserted[0]);
        assertEquals(1, inserted[1]);
    }

    @Test
    public void aCheckedRowStaysCheckedWhenDraggedElsewhere() throws Exception {
        // a user of its own, as the delete below changes the favourites that are kept
        UserInfoManager.INSTANCE.setUserId(882);
        BabyCollectActivity activity = AppStart.open(BabyCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyCollectActivity.class));
        RecyclerView list = activity.findViewById(R.id.rvBabyCollect);
        await(() -> list.getAdapter().getItemCount() == 2);
        BabyCollectAdapter adapter = (BabyCollectAdapter) list.getAdapter();
        long checked = adapter.getQzList().get(0).getChannelId();
        activity.findViewById(R.id.ivRight).performClick();
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> !adapter.getCheckPositions().isEmpty());

        // the drag callback moves the first row below the second
        adapter.onMove(0, 1);
        int deletes = session.received(1559).size();
        activity.findViewById(R.id.tvUnCollect).performClick();
        await(() -> session.received(1559).size() > deletes);
        List<byte[]> sent = session.received(1559);
        assertEquals(Collections.singletonList(checked),
                Baby.QinziCollectDelReq.parseFrom(sent.get(sent.size() - 1)).getListList());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

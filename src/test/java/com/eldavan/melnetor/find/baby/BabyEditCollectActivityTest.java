package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyCardBean;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.Baby;

/**
 * Editing the kids' favourites: selecting all and cancelling sends the albums' ids to the backend
 * (1559); when nothing is left the edit page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyEditCollectActivityTest {

    private SessionStandIn session;
    private int userBefore;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
        // a user of its own: the deletions are kept, and user 7's favourites are other tests' data
        userBefore = UserInfoManager.INSTANCE.getUserId();
        UserInfoManager.INSTANCE.setUserId(882);
    }

    @After
    public void stop() {
        UserInfoManager.INSTANCE.setUserId(userBefore);
        AppStart.stop();
    }

    @Test
    public void cancellingAllFavouritesSendsTheirIdsAndCloses() throws Exception {
        ArrayList<BabyCardBean> collects = new ArrayList<>();
        for (String id : new String[]{"101", "102"}) {
            BabyCardBean bean = new BabyCardBean();
            bean.setOuter_id(id);
            bean.setName("album " + id);
            collects.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyEditCollectActivity.class)
                .putExtra("totalCollectCount", 2).putExtra("babyEditData", collects);
        // the kids' like list's edit button opens it so
        BabyEditCollectActivity activity = AppStart.open(BabyEditCollectActivity.class, intent);

        activity.findViewById(R.id.babyEC_tv_select_all).performClick();
        activity.findViewById(R.id.babyEC_ll_cancel_collect).performClick();

        await(activity::isFinishing);
        List<byte[]> sent = session.received(1559);
        Baby.QinziCollectDelReq req = Baby.QinziCollectDelReq.parseFrom(sent.get(sent.size() - 1));
        assertEquals(2, req.getIsDelAll());
        assertEquals(java.util.Arrays.asList(101L, 102L), req.getListList());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

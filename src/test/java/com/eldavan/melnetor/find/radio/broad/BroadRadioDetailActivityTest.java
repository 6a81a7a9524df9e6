package com.eldavan.melnetor.find.radio.broad;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * A broadcast station's page asks for its details (servant 2025); a station not of platform 4
 * gets the yesterday, today and tomorrow tabs and opens on today, whose schedule (servant 2027)
 * is listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadRadioDetailActivityTest {

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        ThreadPoolManager.initThreadPool(2);
        BackendStandIn.start("backend-seed.json");
        // a client that an earlier test started must have stopped, else startClient() is a no-op
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
    }

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void showsThreeDayTabsAndTodaysSchedule() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BroadRadioDetailActivity.class).putExtra("radioId", 31L);
        BroadRadioDetailActivity activity = Robolectric.buildActivity(BroadRadioDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.broadRD_viewpager);
        await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        await(() -> {
            RecyclerView list = findTodayList(pager);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
    }

    private static RecyclerView findTodayList(ViewPager pager) {
        DayFragment today = (DayFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        return today.getView() == null ? null : today.getView().findViewById(R.id.days_recyclerView);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

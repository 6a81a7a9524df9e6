package com.melnetor.radioplayer.device.watches;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.StepEntity;
import com.melnetor.radioplayer.database.device.WatchesDBManager;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.watches.activity.StepActivity;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The step screen shows today's steps, distance and calories from the watch's step row stored in
 * the app database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepActivityTest {

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        DeviceDBManager.getInstance().initDeviceDBManager(app);
        BackendStandIn.start("backend-seed.json");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
    }

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void todaysStoredStepsAreShown() {
        long now = System.currentTimeMillis();
        StepEntity today = new StepEntity();
        today.setTimeInSecond(TimeUtil.getDayBeginTime(now, 0) / 1000);
        today.setTimeStr(TimeUtil.getDate(now));
        today.setStep(6543);
        today.setWay(2500);
        today.setCalories(120);
        today.setDuration(1800);
        WatchesDBManager.getInstance().insertEntity(today);

        ActivityController<StepActivity> controller = Robolectric.buildActivity(StepActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        StepActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2.5公里", ((TextView) activity.findViewById(R.id.tvKm)).getText().toString());
        assertEquals("120卡", ((TextView) activity.findViewById(R.id.tvCalorie)).getText().toString());
        assertEquals("30.0分钟", ((TextView) activity.findViewById(R.id.tvMinute)).getText().toString());
        TextView dayStep = activity.getDayFragment().getView().findViewById(R.id.tvStep);
        assertEquals("6543", dayStep.getText().toString());
    }
}

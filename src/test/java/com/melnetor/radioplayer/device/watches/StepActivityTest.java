package com.melnetor.radioplayer.device.watches;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Looper;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.database.device.StepEntity;
import com.melnetor.radioplayer.database.device.WatchesDBManager;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.watches.activity.StepActivity;
import com.melnetor.radioplayer.device.watches.viewModel.StepViewModel;

import java.util.Arrays;

import main.player.Watches;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The step screen shows today's steps, distance and calories from the watch's step row stored in
 * the app database.
 */
@RunWith(RobolectricTestRunner.class)
public class StepActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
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

        StepActivity activity = AppStart.open(StepActivity.class, new Intent(RuntimeEnvironment.getApplication(), StepActivity.class));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2.5公里", ((TextView) activity.findViewById(R.id.tvKm)).getText().toString());
        assertEquals("120卡", ((TextView) activity.findViewById(R.id.tvCalorie)).getText().toString());
        assertEquals("30.0分钟", ((TextView) activity.findViewById(R.id.tvMinute)).getText().toString());
        TextView dayStep = activity.getDayFragment().getView().findViewById(R.id.tvStep);
        assertEquals("6543", dayStep.getText().toString());
    }

    @Test
    public void stepsBeatTheShareOfUsersWalkingLess() {
        StepActivity activity = AppStart.open(StepActivity.class, new Intent(RuntimeEnvironment.getApplication(), StepActivity.class));
        StepViewModel steps = ViewModelProviders.of(activity).get(StepViewModel.class);
        // 30 of 100 users walk under 1000 steps and 20 from 1000 to 2000: 1500 steps beat 30 + 10 of them
        assertEquals(40.0, steps.getStepPair(1500, Arrays.asList(range(0, 1000, 30), range(1000, 2000, 20),
                range(2000, 0, 50))).second, 0);
    }

    private static Watches.user_step_proportion range(long begin, long end, long users) {
        return Watches.user_step_proportion.newBuilder().setBeginStep(begin).setEndStep(end).setTotal(users).build();
    }
}

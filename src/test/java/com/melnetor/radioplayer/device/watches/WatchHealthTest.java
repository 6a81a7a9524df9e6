package com.melnetor.radioplayer.device.watches;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltenex.ble.conn.CRPBleConnection;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.helper.WatchScenePlayHelper;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.widget.SwitchView;
import com.melnetor.radioplayer.database.device.StepEntity;
import com.melnetor.radioplayer.device.entity.SleepData;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.watches.activity.HeartRateActivity;
import com.melnetor.radioplayer.device.watches.activity.StepActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchHomeActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchesSettingActivity;
import com.melnetor.radioplayer.device.watches.repository.WatchesRepositoryKt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;

/**
 * A bound MW-W1 watch: the heart rate it measures shows on its home, the steps of yesterday it
 * reports show in the step screen's week of yesterday (picked in its calendar), and the timed
 * heart-rate measurement switched on in its settings is read back from the watch; the heart rates
 * it measures are kept by the backend and listed on the heart-rate screen, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHealthTest {
    private static final String MAC = "C4:7C:8D:6A:11:33";
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void stop() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        WatchScenePlayHelper.getInstance().stopMeasureHeartRate();
        BoundWatchHomeTest.forgetWatch(MAC);
        // a new process holds no steps of the watch
        for (String name : new String[]{"nowStepInfo", "yesterdayStepInfo", "beforeYesterdayStepInfo"}) {
            Field steps = BleServer.class.getDeclaredField(name);
            steps.setAccessible(true);
            steps.set(BleServer.getInstance(), null);
        }
        AppStart.stop();
    }

    @Test
    public void heartRateAndYesterdaysStepsShowOnTheWatchScreens() throws Exception {
        long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
        CRPBleConnection.watch(MAC).put("heartRate", 72);
        CRPBleConnection.watch(MAC).put("steps", 5432);
        CRPBleConnection.watch(MAC).put("steps1", 4321);
        WatchHomeActivity home = openHome();

        // a scene that plays measures the heart rate
        WatchScenePlayHelper.getInstance().startMeasureHeartRate();
        TextView rate = home.findViewById(R.id.heartrateTv);
        AppStart.await(() -> "72次/分".contentEquals(rate.getText()));

        home.findViewById(R.id.stepLayout).performClick();
        StepActivity steps = open(StepActivity.class, shadowOf(home).getNextStartedActivity());
        // yesterday picked in the calendar: the step screen shows yesterday's week (Sunday first)
        steps.findViewById(R.id.ivRight).performClick();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(yesterday);
        com.haibin.calendarview.Calendar picked = new com.haibin.calendarview.Calendar();
        picked.setYear(day.get(java.util.Calendar.YEAR));
        picked.setMonth(day.get(java.util.Calendar.MONTH) + 1);
        picked.setDay(day.get(java.util.Calendar.DAY_OF_MONTH));
        shadowOf(steps).receiveResult(shadowOf(steps).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new Intent().putExtra("date", picked));
        IBarDataSet week = find(steps.findViewById(R.id.sportsLayout), BarChart.class).getData().getDataSetByIndex(0);
        List<Float> yesterdays = new ArrayList<>();
        for (int i = 0; i < week.getEntryCount(); i++) {
            if (TimeUtil.getDate(yesterday).equals(((StepEntity) week.getEntryForIndex(i).getData()).getTimeStr())) {
                yesterdays.add(week.getEntryForIndex(i).getY());
            }
        }
        assertEquals(Collections.singletonList(4321f), yesterdays);
    }

    @Test
    public void measuredHeartRatesAreListed() throws Exception {
        WatchHomeActivity home = openHome();
        TextView rate = home.findViewById(R.id.heartrateTv);
        for (int measured : new int[]{68, 91}) {
            CRPBleConnection.watch(MAC).put("heartRate", measured);
            WatchScenePlayHelper.getInstance().stopMeasureHeartRate();
            WatchScenePlayHelper.getInstance().startMeasureHeartRate();
            AppStart.await(() -> (measured + "次/分").contentEquals(rate.getText()));
        }

        home.findViewById(R.id.heartRateLayout).performClick();
        HeartRateActivity rates = open(HeartRateActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView list = rates.findViewById(R.id.rv);
        AppStart.await(() -> list.getChildCount() >= 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("91次/分", "68次/分"), shown);
    }

    @Test
    public void heartRateMeasuringSwitchedOnIsReadBack() throws Exception {
        WatchHomeActivity home = openHome();
        home.findViewById(R.id.ivRight).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        WatchesSettingActivity first = open(WatchesSettingActivity.class, settings);
        first.findViewById(R.id.heartRateLayout).performClick();
        AppStart.await(() -> Integer.valueOf(12).equals(CRPBleConnection.watch(MAC).get("timingMeasureHeartRate")));

        WatchesSettingActivity again = open(WatchesSettingActivity.class, settings);
        SwitchView measuring = again.findViewById(R.id.heartRateCb);
        AppStart.await(measuring::isOpened);
    }

    @Test
    public void sleepOverTheYearsEndComesMonthByMonth() throws Exception {
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W1", "MC Watch");
        Calendar from = Calendar.getInstance();
        from.clear();
        from.set(2025, Calendar.NOVEMBER, 1);
        Calendar january = Calendar.getInstance();
        january.clear();
        january.set(2026, Calendar.JANUARY, 1);
        long to = january.getTimeInMillis() / 1000 + 31L * 86400 - 1;
        List<List<SleepData>> answers = new CopyOnWriteArrayList<>();
        WatchesRepositoryKt.obtSleepsByTimes(from.getTimeInMillis() / 1000, to, answer -> {
            answers.add(answer.getData());
            return null;
        });
        AppStart.await(() -> !answers.isEmpty());
        // November, December and January, each starting on its first day
        List<SleepData> months = answers.get(0);
        assertEquals(3, months.size());
        assertEquals(january.getTimeInMillis() / 1000, months.get(2).getTime());
        assertEquals(31, months.get(2).getSleepList().size());
    }

    private WatchHomeActivity openHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W1", "MC Watch");
        StartResUtil.goWatchActivity(app);
        WatchHomeActivity home = open(WatchHomeActivity.class, shadowOf(app).getNextStartedActivity());
        // the home shows the last heart rate the backend keeps (asked for on resume) before a
        // measurement starts: an answer that came after the measurement would overwrite it
        TextView date = home.findViewById(R.id.heartrateDateTv);
        AppStart.await(() -> date.length() > 0);
        return home;
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(0, controller);
        return controller.setup().get();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

package com.melnetor.radioplayer.device.watches.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import kotlin.Pair;

/**
 * Watch settings, do-not-disturb: the row opens the time picker with today's empty window; the
 * window picked there comes back, is shown in the 24-hour format and kept on the label. The time
 * picker opened without a window returns the period picked on it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesSettingActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void pickedDoNotDisturbWindowIsShown() {
        WatchesSettingActivity activity = AppStart.open(WatchesSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), WatchesSettingActivity.class));

        activity.findViewById(R.id.no_disturb_time_layout).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertNotNull(picker);
        assertEquals(TimeSettingActivity.class.getName(), picker.getComponent().getClassName());
        long today = TimeUtil.getDayBeginTime(System.currentTimeMillis(), 0);
        assertEquals(new Pair<>(today, today), picker.getSerializableExtra("validTime"));

        long start = TimeUtil.getTimeInMillisInByHHmm(22, 0);
        long end = TimeUtil.getTimeInMillisInByHHmm(7, 30);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("validTime", new Pair<>(start, end)));
        shadowOf(Looper.getMainLooper()).idle();

        TextView label = activity.findViewById(R.id.no_disturb_mode_text);
        assertEquals("22:00 - 07:30", label.getText().toString());
        assertEquals(new Pair<>(start, end), label.getTag());
    }

    @Test
    public void doNotDisturbSwitchedOffStaysOffWhenTheHourFormatChanges() {
        WatchesSettingActivity activity = AppStart.open(WatchesSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), WatchesSettingActivity.class));
        TextView label = activity.findViewById(R.id.no_disturb_mode_text);
        long start = TimeUtil.getTimeInMillisInByHHmm(22, 0);
        long end = TimeUtil.getTimeInMillisInByHHmm(7, 30);
        for (Pair<Long, Long> window : Arrays.asList(new Pair<>(start, end), new Pair<>(start, start))) {
            activity.findViewById(R.id.no_disturb_time_layout).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("validTime", window));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("已关闭", label.getText().toString());

        // the hour-format menu redraws the labels from their tags
        activity.setupTVTextBy24Format(label);
        assertEquals("已关闭", label.getText().toString());
    }

    @Test
    public void aPeriodIsPickedOnATimePickerOpenedWithoutOne() {
        TimeSettingActivity hours = AppStart.open(TimeSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), TimeSettingActivity.class));
        long start = TimeUtil.getTimeInMillisInByHHmm(22, 0);
        long end = TimeUtil.getTimeInMillisInByHHmm(7, 30);
        // what the start and end wheels' 完成 hand on
        hours.updateTime(start, true);
        hours.updateTime(end, false);
        hours.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(hours).getResultCode());
        assertEquals(new Pair<>(start, end), shadowOf(hours).getResultIntent().getSerializableExtra("validTime"));
    }
}

package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Upgrade success page: it is titled 固件升级 and its back button goes to the main screen
 * (/app/MainActivity) rather than to the upgrade screens behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceOTAUpgradeSucceedActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void backGoesToMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceOTAUpgradeSucceedActivity activity = AppStart.open(DeviceOTAUpgradeSucceedActivity.class,
                new Intent(app, DeviceOTAUpgradeSucceedActivity.class));
        assertEquals("固件升级", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        AppStart.drainStarted();

        ((TextView) activity.findViewById(R.id.btn_left)).performClick();
        AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.melnetor.radioplayer.baselibrary.gloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The no-network help (/common/NoNetWorkHelpActivity, opened from the discover tab without a
 * network) leads to the system Wi-Fi picker.
 */
@RunWith(RobolectricTestRunner.class)
public class NoNetWorkHelpActivityTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void helpRouteOpensTheWifiPicker() throws Exception {
        AppStart.boot();
        AppStart.drainStarted();
        Application app = RuntimeEnvironment.getApplication();

        RouteUtils.getUtilInstance().goActivity(PathUtils.NET_HELP);
        Intent help = shadowOf(app).getNextStartedActivity();
        assertNotNull(help);
        assertEquals(NoNetWorkHelpActivity.class.getName(), help.getComponent().getClassName());

        NoNetWorkHelpActivity activity = AppStart.open(NoNetWorkHelpActivity.class, help);
        activity.findViewById(R.id.tvSetNet).performClick();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
    }
}

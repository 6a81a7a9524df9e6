package com.melnetor.radioplayer.baselibrary.gloading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // the discover tab's "set the network" (/common/NoNetWorkHelpActivity)
        AppStart.openTabHost().findViewById(com.eldavan.melnetor.find.R.id.find_tv_net_set).performClick();
        NoNetWorkHelpActivity activity = AppStart.started(NoNetWorkHelpActivity.class);

        activity.findViewById(R.id.tvSetNet).performClick();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
    }
}

package com.melnetor.radioplayer.baselibrary.gloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The no-network help (/common/NoNetWorkHelpActivity, opened from the discover tab without a
 * network) leads to the system Wi-Fi picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoNetWorkHelpActivityTest {

    @Test
    public void helpRouteOpensTheWifiPicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        // an earlier test's init keeps its own Application as ARouter's context
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(app);
        AppManager.getAppManager().finishAllActivity();

        RouteUtils.getUtilInstance().goActivity(PathUtils.NET_HELP);
        Intent help = shadowOf(app).getNextStartedActivity();
        assertNotNull(help);
        assertEquals(NoNetWorkHelpActivity.class.getName(), help.getComponent().getClassName());

        NoNetWorkHelpActivity activity = Robolectric.buildActivity(NoNetWorkHelpActivity.class, help).setup().get();
        activity.findViewById(R.id.tvSetNet).performClick();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
    }
}

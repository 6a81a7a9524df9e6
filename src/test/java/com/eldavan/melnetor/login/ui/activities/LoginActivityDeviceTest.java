package com.eldavan.melnetor.login.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.eldavan.melnetor.login.constant.JumpType;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.device.activity.DeviceReceiveVMActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Once login's token is accepted, the login screen looks up the user's virtual device; finding none
 * (the backend's device list (1353) is empty: DeviceEvent 1023) sends the user on to
 * /device/DeviceReceiveVMActivity instead of /app/MainActivity, and the login screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityDeviceTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void noVirtualDeviceOpensTheReceiveScreen() throws Exception {
        AppStart.boot();
        AppStart.signOut();
        Application app = RuntimeEnvironment.getApplication();
        DeviceDBManager.getInstance().deleteDeviceByUUID("vm_device");

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        LoginActivity activity = controller.setup().get();
        // screens the login screen itself opened
        AppStart.drainStarted();

        // the password step has stored the user's token
        MagicUtil.saveToken(app, "token-7");
        activity.start(JumpType.RegisterOrLoginSuccess, true, "sskey-7", "", "");

        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(DeviceReceiveVMActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

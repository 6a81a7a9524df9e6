package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.util.DeviceUtils;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.fragment.DeviceFlowPermissionFragment;
import com.melnetor.radioplayer.device.fragment.DeviceVoiceInstructFragment;
import com.melnetor.radioplayer.device.fragment.DeviceVoicePermissionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Voice-assistant setup: the instructions page leads on to the mobile-data step ("allow" stores
 * mobilePlayFlag) and then to the recording permission; with the permission held, "allow" ends
 * the flow.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePermissionActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        NewDeviceBean speaker = new NewDeviceBean();
        speaker.setDeviceUID("AA:BB:CC:00:00:06");
        speaker.setDeviceProductModel("MW-P6");
        DeviceManager.getInstance().resetCheckDevice(speaker);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() {
        AppStart.stop();
        DeviceManager.getInstance().resetCheckDevice(null);
    }

    @Test
    public void instructionsThenPermissionsEndTheFlow() {
        DevicePermissionActivity activity = AppStart.open(DevicePermissionActivity.class, new Intent(RuntimeEnvironment.getApplication(), DevicePermissionActivity.class));
        shadowOf(Looper.getMainLooper()).idle();

        top(activity, DeviceVoiceInstructFragment.class).getView().findViewById(R.id.tvContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        top(activity, DeviceFlowPermissionFragment.class).getView().findViewById(R.id.tv_allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtils.getInstance(activity).getBoolean("mobilePlayFlag", false));

        top(activity, DeviceVoicePermissionFragment.class).getView().findViewById(R.id.tv_allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aB2eSpeakerGetsItsOwnGuideTitle() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("MW-B2E使用指南", DeviceUtils.getDeviceTitle(app, "MW-B2E"));
        assertEquals("MW-B2使用指南", DeviceUtils.getDeviceTitle(app, "MW-B2"));
    }

    private static <T extends Fragment> T top(DevicePermissionActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}

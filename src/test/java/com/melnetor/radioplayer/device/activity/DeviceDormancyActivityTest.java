package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.device.DeviceManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sleep timer for a Wi-Fi (UPnP) radio: picking a time and confirming opens the success page for a
 * non-Bluetooth device and closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDormancyActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
        NewDeviceBean radio = new NewDeviceBean();
        radio.setDeviceUID("uuid:LorsaRex_TEST0011");
        radio.setDeviceName("Kitchen Radio");
        radio.setDeviceType(2);
        DeviceManager.getInstance().resetCheckDevice(radio);
    }

    @After
    public void stop() {
        AppStart.stop();
        // as a new process finds it: no device picked
        DeviceManager.getInstance().resetCheckDevice(null);
    }

    @Test
    public void pickedTimeOpensTheSuccessPage() {
        // as the radio's detail page opens it
        DeviceDormancyActivity activity = AppStart.open(DeviceDormancyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDormancyActivity.class).putExtra("deviceUID", "uuid:LorsaRex_TEST0011"));
        AppStart.drainStarted();

        RecyclerView list = activity.findViewById(R.id.rvAutoSleep);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 300);
        assertTrue(list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tvDormancyOk).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DeviceDormancySuccessActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("deviceType", -1));
        assertTrue(activity.isFinishing());
    }
}

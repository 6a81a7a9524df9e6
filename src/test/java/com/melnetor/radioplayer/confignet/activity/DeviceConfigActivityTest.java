package com.melnetor.radioplayer.confignet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.confignet.R;
import com.melnetor.radioplayer.confignet.entity.DeviceModelEntity;
import com.melnetor.radioplayer.confignet.fragment.CollectConfigInformation;
import com.melnetor.radioplayer.confignet.fragment.WiFiDeviceConfigFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Network setup of a Wi-Fi radio: the setup screen opens the Wi-Fi guide, which offers "next"
 * while Bluetooth is on and then asks for the Wi-Fi name and password.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void wifiRadioSetupAsksForTheWifiAfterNext() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceConfigActivity.class);
        intent.putExtra("net_config_device_type", new DeviceModelEntity(11, 0, "MW-2A", "Radio", 2, 1));
        DeviceConfigActivity activity = AppStart.open(DeviceConfigActivity.class, intent);

        assertTrue(activity.getTopFragment() instanceof WiFiDeviceConfigFragment);
        View next = activity.findViewById(R.id.device_config_mwr_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getTopFragment() instanceof CollectConfigInformation);
    }
}

package com.melnetor.radioplayer.confignet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowWifiInfo;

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

    @Test
    public void wifiRadioSetupOffersNoNextWhileNoNetworkIsNamed() {
        // without location access the phone does not tell the network's name
        WifiInfo unknown = ShadowWifiInfo.newInstance();
        shadowOf(unknown).setSSID("<unknown ssid>");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(unknown);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceConfigActivity.class);
        intent.putExtra("net_config_device_type", new DeviceModelEntity(11, 0, "MW-2A", "Radio", 2, 1));
        DeviceConfigActivity activity = AppStart.open(DeviceConfigActivity.class, intent);
        activity.findViewById(R.id.device_config_mwr_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请选择Wi-Fi", ((TextView) activity.findViewById(R.id.device_config_wifi_ssid)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.device_config_info_next).getVisibility());
    }
}

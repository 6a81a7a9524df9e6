package com.melnetor.radioplayer.confignet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.device.DeviceManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.confignet.activity.DeviceConfigActivity;
import com.melnetor.radioplayer.confignet.entity.DeviceModelEntity;
import com.melnetor.radioplayer.confignet.fragment.DeviceConfigProgress;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.fragment.DeviceFragment;
import com.melnetor.standin.backend.SessionStandIn;
import com.melnetor.standin.device.UpnpRendererStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import main.player.Device;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * A radio put online by the Wi-Fi setup: when it reports its ip ("ip_" notice), the setup screen
 * fetches its rootDesc.xml, the device service stores its row, the device tab picks it and
 * reports it to the backend (1351), and the tab lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioSetupAddsDeviceTest {

    private static final String UDN = "uuid:LorsaRex_SETUP01";
    private UpnpRendererStandIn radio;
    private SessionStandIn session;
    private ActivityController<DeviceConfigActivity> controller;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
        radio = new UpnpRendererStandIn("Hall Radio", UDN, "MW-2A", 0);
        DeviceDBManager.getInstance().deleteAllDevice();
        // the phone's first radio: none chosen before (an earlier test picked one by hand), so the new one is picked
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putSelectDeviceUID("");
        DeviceManager.getInstance().setAutoSelectReset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void stop() throws Exception {
        // the setup screen's listeners go with it
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppStart.stop();
        DeviceManager.getInstance().resetCheckDevice(null);
        DeviceDBManager.getInstance().deleteAllDevice();
        radio.close();
    }

    @Test
    public void radioReportingItsIpIsAddedToTheDeviceTab() throws Exception {
        int earlier = session.received(1351).size();
        MainActivity main = AppStart.openTabHost();
        main.findViewById(com.melnetor.ohplay.R.id.rb_main_device).performClick();
        AppStart.await(() -> main.getSupportFragmentManager().findFragmentByTag(PathUtils.DEVICE_UI_DEVICEFRG) != null);
        DeviceFragment tab = (DeviceFragment) main.getSupportFragmentManager().findFragmentByTag(PathUtils.DEVICE_UI_DEVICEFRG);

        DeviceConfigActivity setup = progressStep();

        // the radio joined the Wi-Fi and reports its address over Bluetooth
        Method notice = ConfigNetManager.class.getDeclaredMethod("setSelsariaDeviceURL", String.class);
        notice.setAccessible(true);
        notice.invoke(ConfigNetManager.getInstance(setup), "ip_" + URI.create(radio.getDescriptionUrl()).getAuthority());

        AppStart.await(() -> DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN) != null);
        assertEquals("Hall Radio", DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN).getDeviceName());
        AppStart.await(() -> session.received(1351).size() > earlier);
        List<byte[]> sent = session.received(1351);
        Device.app_device_add_req req = Device.app_device_add_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals(UDN, req.getMac());
        assertEquals("MW-2A", req.getClientType());
        RecyclerView list = tab.getView().findViewById(R.id.rvHeader);
        AppStart.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertNotNull(DeviceManager.getInstance().getCheckedNewDeviceBean());
        assertEquals(UDN, DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID());
    }

    @Test
    public void aRetriedNetworkKeepsTheRetriedPassword() throws Exception {
        AppStart.openTabHost();
        // the phone's last Wi-Fi scan, which the retry card lists
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.emptyList());
        DeviceConfigActivity setup = progressStep();

        // the radio could not join, and the user retries with another network and password
        Method notice = ConfigNetManager.class.getDeclaredMethod("deviceNotification", String.class);
        notice.setAccessible(true);
        notice.invoke(ConfigNetManager.getInstance(setup), "failure");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog retry = ShadowDialog.getLatestDialog();
        ((TextView) retry.findViewById(R.id.device_reconnect_name)).setText("OfficeNet");
        ((TextView) retry.findViewById(R.id.device_reconnect_pwd)).setText("secret34");
        retry.findViewById(R.id.device_config_progress_wifi_reset).performClick();

        // the radio joined and reports its address
        Method ip = ConfigNetManager.class.getDeclaredMethod("setSelsariaDeviceURL", String.class);
        ip.setAccessible(true);
        ip.invoke(ConfigNetManager.getInstance(setup), "ip_" + URI.create(radio.getDescriptionUrl()).getAuthority());
        PreferenceUtils saved = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("secret34", saved.getWiFiPwd("OfficeNet"));
        AppStart.await(() -> DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN) != null);
    }

    /** The setup screen at its progress step, as the Wi-Fi password screen's next starts it. */
    private DeviceConfigActivity progressStep() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceConfigActivity.class);
        intent.putExtra("net_config_device_type", new DeviceModelEntity(11, 0, "MW-2A", "Radio", 2, 1));
        controller = Robolectric.buildActivity(DeviceConfigActivity.class, intent);
        DeviceConfigActivity setup = controller.setup().get();
        Bundle args = new Bundle();
        args.putString("net_config_device_type", "traveller");
        args.putString("net_config_wifi_name", "HomeNet");
        args.putString("nnet_config_wifi_pwd", "secret12");
        DeviceConfigProgress progress = new DeviceConfigProgress();
        progress.setArguments(args);
        ((SupportFragment) setup.getTopFragment()).start(progress);
        shadowOf(Looper.getMainLooper()).idle();
        return setup;
    }
}

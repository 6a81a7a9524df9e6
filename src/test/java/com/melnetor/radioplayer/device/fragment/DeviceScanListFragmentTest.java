package com.melnetor.radioplayer.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.bluetooth.BlueToothModelBean;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.activity.DeviceChoiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager;

/**
 * Adding a device: the model picker starts a classic Bluetooth discovery; a speaker found by it
 * whose name is a supported model shows in the scan list.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanListFragmentTest {

    private List<BlueToothModelBean> models;
    private BluetoothAdapter adapter;
    private ActivityController<DeviceChoiceActivity> controller;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.boot();
        DeviceDBManager.getInstance().deleteAllDevice();
        // the app's Bluetooth manager is made once per process and keeps the adapter it found then
        BluetoothDeviceManager bluetooth = BluetoothDeviceManager.getInstance(app);
        Field adapterField = BluetoothDeviceManager.class.getDeclaredField("mAdapter");
        adapterField.setAccessible(true);
        adapter = (BluetoothAdapter) adapterField.get(bluetooth);
        shadowOf(adapter).setEnabled(true);
        // a scan screen that an earlier test left open registered the discovery receiver there
        bluetooth.unRegisterDiscoverReceiver();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        models = BlueToothDeviceManager.getInstance().getBlueToothModelBeans();
        BlueToothModelBean speaker = new BlueToothModelBean();
        speaker.setDeviceName("MW-PVE H9");
        speaker.setDeviceModel("MW-PVE");
        BlueToothDeviceManager.getInstance().setBlueToothModelBeans(new ArrayList<>(Collections.singletonList(speaker)));
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BlueToothDeviceManager.getInstance().setBlueToothModelBeans(models);
        AppStart.stop();
    }

    @Test
    public void discoveredSpeakerShowsInScanList() throws Exception {
        controller = Robolectric.buildActivity(DeviceChoiceActivity.class);
        DeviceChoiceActivity activity = controller.setup().get();
        await(() -> adapter.isDiscovering());
        activity.showScanListFragment();
        shadowOf(Looper.getMainLooper()).idle();

        BluetoothDevice speaker = adapter.getRemoteDevice("AA:BB:CC:DD:E9:01");
        shadowOf(speaker).setName("MW-PVE H9");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, speaker));

        RecyclerView list = activity.getScanListFragment().getView().findViewById(R.id.rv);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("MW-PVE H9", ((TextView) list.getChildAt(0).findViewById(R.id.deviceNameTv)).getText().toString());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

package com.melnetor.radioplayer.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.evdelix.manager.DeviceCtrlManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.standin.device.UpnpRendererStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy;

/**
 * The device tab lists the user's two stored Wi-Fi radios; once the radios answer on the network
 * they are online, and tapping one row and then the other switches DeviceManager's checked device
 * and the tab's header. The tab host, from the app's start, runs the device service. A connected
 * Bluetooth headset of a model the backend supports (1353) is listed under its name. The checked
 * radio that goes offline shows its own model's offline picture.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    private static final String KITCHEN = "uuid:LorsaRex_DT0001";
    private static final String BEDROOM = "uuid:LorsaRex_DT0002";
    private UpnpRendererStandIn kitchen;
    private UpnpRendererStandIn bedroom;

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppStart.boot();
        kitchen = new UpnpRendererStandIn("Kitchen Radio", KITCHEN, "MW-2A", 0);
        bedroom = new UpnpRendererStandIn("Bedroom Radio", BEDROOM, "MW-2A", 0);
        // the database session is shared by the whole JVM: drop radios stored by earlier tests
        DeviceDBManager.getInstance().deleteAllDevice();
        // the user's radios were set up before and are stored offline with their addresses
        AppStart.storeWifiRadio(KITCHEN, "Kitchen Radio", kitchen.getDescriptionUrl());
        AppStart.storeWifiRadio(BEDROOM, "Bedroom Radio", bedroom.getDescriptionUrl());
    }

    @After
    public void stop() throws Exception {
        AppStart.stop();
        DeviceManager.getInstance().resetCheckDevice(null);
        // the headset is not connected in later tests
        DeviceDBManager.getInstance().deleteDeviceByUUID("MW-B2E");
        // later tests get a player with no device chosen, as at the app's start
        Field player = PlayerControlManager.class.getDeclaredField("mInstance");
        player.setAccessible(true);
        player.set(null, null);
        kitchen.close();
        bedroom.close();
    }

    @Test
    public void listsMyRadiosAndTapSwitchesTheCheckedOne() throws Exception {
        DeviceFragment fragment = openDeviceTab();
        // the radios answer on the network (the broadcast search of the UPnP library)
        DeviceCtrlManager.getInstance().searchDeviceByURL(2, new String[]{kitchen.getDescriptionUrl(), bedroom.getDescriptionUrl()});

        RecyclerView list = fragment.getView().findViewById(R.id.rvHeader);
        // add entry plus both radios, each shown online
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && online(KITCHEN) && online(BEDROOM));

        tap(list, "Kitchen Radio");
        await(() -> checked(KITCHEN));
        tap(list, "Bedroom Radio");
        await(() -> checked(BEDROOM));
        assertEquals("Bedroom Radio", DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceName());
        // the tab host is the device service's context, so the header follows the pick
        await(() -> "Bedroom Radio".contentEquals(((TextView) fragment.getView().findViewById(R.id.tvMyDeviceName)).getText()));
    }

    @Test
    public void eachRadioShowsItsOwnBatteryAndVersion() throws Exception {
        kitchen.setDeviceInfo("1.1.0", 70);
        bedroom.setDeviceInfo("1.3.0", 40);
        DeviceFragment fragment = openDeviceTab();
        DeviceCtrlManager.getInstance().searchDeviceByURL(2, new String[]{kitchen.getDescriptionUrl(), bedroom.getDescriptionUrl()});
        RecyclerView list = fragment.getView().findViewById(R.id.rvHeader);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && online(KITCHEN) && online(BEDROOM));
        assertEquals("1.1.0", DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(KITCHEN).getDeviceVersion());
        assertEquals("1.3.0", DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(BEDROOM).getDeviceVersion());

        tap(list, "Kitchen Radio");
        await(() -> fragment.getString(R.string.device_power, 70, "%").contentEquals(battery(list, "Kitchen Radio")));
    }

    @Test
    public void aConnectedHeadsetOfASupportedModelIsListed() throws Exception {
        DeviceFragment fragment = openDeviceTab();
        // the app has its Bluetooth managers and the supported models
        await(() -> BluetoothDeviceManagerProxy.Companion.getInstance() != null
                && !BlueToothDeviceManager.getInstance().getBlueToothModelBeans().isEmpty());

        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:E7:01");
        shadowOf(headset).setName("猫王·潮无线Lucky R");
        fragment.getActivity().sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));

        // the model the backend lists for that name; both earpieces show under one name
        await(() -> online("MW-B2E"));
        RecyclerView list = fragment.getView().findViewById(R.id.rvHeader);
        await(() -> list.getAdapter() != null && rowOf(list, "猫王·潮无线Lucky") != null);
    }

    @Test
    public void aCheckedRadioThatGoesOfflineShowsItsOwnModelGreyed() throws Exception {
        DeviceFragment fragment = openDeviceTab();
        // the header is built from its stub a second after the tab opens
        await(() -> fragment.getView().findViewById(R.id.viewStub) == null);
        // the kitchen radio is of the model drawn at index 4 of the home tables
        NewDeviceBean radio = DeviceDBManager.getInstance().getDeviceBeanByUID(KITCHEN);
        radio.setDeviceAppearance(4);
        DeviceManager.getInstance().resetCheckDevice(radio);

        fragment.onDeviceOffLine(0, KITCHEN);
        // the header's device picture, not the rows' pictures of the same id
        Field pictureField = DeviceFragment.class.getDeclaredField("ivDevice");
        pictureField.setAccessible(true);
        ImageView picture = (ImageView) pictureField.get(fragment);
        assertEquals(R.mipmap.device_home_lv2_offline, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    /** the device's row, or null while the row is not laid out */
    /** The tab host with its device tab opened. */
    private static DeviceFragment openDeviceTab() throws InterruptedException {
        MainActivity activity = AppStart.openTabHost();
        activity.findViewById(com.melnetor.ohplay.R.id.rb_main_device).performClick();
        AppStart.await(() -> activity.getSupportFragmentManager().findFragmentByTag(PathUtils.DEVICE_UI_DEVICEFRG) != null);
        return (DeviceFragment) activity.getSupportFragmentManager().findFragmentByTag(PathUtils.DEVICE_UI_DEVICEFRG);
    }

    private static RecyclerView.ViewHolder rowOf(RecyclerView list, String name) {
        for (int p = 1; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 400);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null && name.contentEquals(((TextView) holder.itemView.findViewById(R.id.tvDeviceName)).getText())) {
                return holder;
            }
        }
        return null;
    }

    /** the battery text of the radio's row, or "" while the row is not laid out */
    private static CharSequence battery(RecyclerView list, String name) {
        RecyclerView.ViewHolder holder = rowOf(list, name);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tvBattery)).getText();
    }

    private static boolean online(String udn) {
        return DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(udn) != null;
    }

    private static boolean checked(String udn) {
        NewDeviceBean bean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        return bean != null && udn.equals(bean.getDeviceUID());
    }

    /** Scrolls the header list to the radio's row and taps it. */
    private static void tap(RecyclerView list, String name) throws InterruptedException {
        // the list is rebuilt after searches, so wait until the row shows the radio online
        await(() -> {
            for (int p = 1; p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                list.measure(0, 0);
                list.layout(0, 0, 1080, 400);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
                if (holder != null && name.contentEquals(((TextView) holder.itemView.findViewById(R.id.tvDeviceName)).getText())
                        && holder.itemView.findViewById(R.id.tv_delete_device).getVisibility() != android.view.View.VISIBLE) {
                    holder.itemView.findViewById(R.id.clItem).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

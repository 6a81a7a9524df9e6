package com.melnetor.ohplay.activity;


import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.device.DeviceManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.R;
import com.melnetor.radioplayer.baselibrary.widget.wheel.CursorWheelLayout;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.fragment.DeviceFragment;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.standin.device.UpnpRendererStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * On the device tab of the tab host, the user's Wi-Fi radio is chosen and the channel wheel is
 * turned to the second channel: its songs (1415) are fetched and the radio is told to play them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelWheelTest {

    private static final String UDN = "uuid:LorsaRex_DT0003";
    private UpnpRendererStandIn radio;

    @After
    public void stop() throws Exception {
        AppStart.stop();
        DeviceManager.getInstance().resetCheckDevice(null);
        // later tests get a player with no device chosen, as at the app's start
        Field player = PlayerControlManager.class.getDeclaredField("mInstance");
        player.setAccessible(true);
        player.set(null, null);
        radio.close();
    }

    @Test
    public void turningTheWheelPlaysTheChannelOnTheRadio() throws Exception {
        AppStart.boot();
        radio = new UpnpRendererStandIn("Hall Radio", UDN, "MW-2A", 49152);
        DeviceDBManager.getInstance().deleteAllDevice();
        NewDeviceBean saved = new NewDeviceBean();
        saved.setDeviceUID(UDN);
        saved.setDeviceName("Hall Radio");
        saved.setDeviceBaseURL(radio.getDescriptionUrl());
        saved.setDeviceUserID("7");
        saved.setDeviceProductModel("MW-2A");
        saved.setDeviceVersion("1.0.0");
        saved.setDeviceType(2);
        DeviceDBManager.getInstance().insertDevice(saved);

        MainActivity activity = AppStart.openTabHost();
        activity.findViewById(R.id.rb_main_device).performClick();
        await(() -> deviceTab(activity) != null && deviceTab(activity).getView() != null);
        DeviceFragment tab = deviceTab(activity);
        RecyclerView list = tab.getView().findViewById(com.melnetor.radioplayer.device.R.id.rvHeader);
        await(() -> tapRadio(list));
        // the tab loads the chosen radio's channels before the wheel can play one
        Field channels = DeviceFragment.class.getDeclaredField("channelBeans");
        channels.setAccessible(true);
        await(() -> UDN.equals(checkedUid()) && !((List<?>) get(channels, tab)).isEmpty());

        CursorWheelLayout wheel = tab.getView().findViewById(com.melnetor.radioplayer.device.R.id.cwl_channel_play_wheel);
        wheel.setSelection(1, true);
        await(() -> radio.getTrackUri().startsWith("LORSAREX//ID_"));
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static String checkedUid() {
        NewDeviceBean bean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        return bean == null ? null : bean.getDeviceUID();
    }

    private static DeviceFragment deviceTab(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeviceFragment) {
                return (DeviceFragment) fragment;
            }
        }
        return null;
    }

    /** Taps the radio's row once it shows the radio online. */
    private static boolean tapRadio(RecyclerView list) {
        for (int p = 1; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 400);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null && DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN) != null
                    && "Hall Radio".contentEquals(((TextView) holder.itemView.findViewById(com.melnetor.radioplayer.device.R.id.tvDeviceName)).getText())) {
                holder.itemView.findViewById(com.melnetor.radioplayer.device.R.id.clItem).performClick();
                return true;
            }
        }
        return false;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

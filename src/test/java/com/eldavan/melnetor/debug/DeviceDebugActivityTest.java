package com.eldavan.melnetor.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.device.R;
import com.eldavan.melnetor.upnp.UpNpManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.standin.device.UpnpRendererStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Debug screen: with the found radio checked, play, pause and the end of a volume drag reach the
 * radio over UPnP (the volume is always 22).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDebugActivityTest {

    private static final String UDN = "uuid:LorsaRex_TEST0012";
    private UpnpRendererStandIn radio;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        // radios that earlier tests stored (the database is shared) would answer at this radio's address
        DeviceDBManager.getInstance().deleteAllDevice();
        radio = new UpnpRendererStandIn("Kitchen Radio", UDN, "MW-2A", 49153);
        NewDeviceBean saved = new NewDeviceBean();
        saved.setDeviceUID(UDN);
        saved.setDeviceName("Kitchen Radio");
        saved.setDeviceBaseURL(radio.getDescriptionUrl());
        saved.setDeviceType(2);
        saved.setDeviceOnLine(0);
        DeviceDBManager.getInstance().insertDevice(saved);
    }

    @After
    public void stop() throws Exception {
        radio.close();
        forgetDeviceManager();
        AppStart.stop();
    }

    /** DeviceManager listens to UPnP without a context until the app inits it; later tests start without it. */
    static void forgetDeviceManager() throws Exception {
        UpNpManager.getInstance().setOnLineListener(null);
        UpNpManager.getInstance().setOnVolumeListener(null);
        UpNpManager.getInstance().setOnPlayStatusListener(null);
        UpNpManager.getInstance().setChannelNumberListener(null);
        java.lang.reflect.Field instance = DeviceManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void playPauseAndVolumeReachTheCheckedRadio() throws Exception {
        UpNpManager.getInstance().setSearchUpNpDevice();
        NewDeviceBean online = null;
        for (int i = 0; i < 100 && online == null; i++) {
            Thread.sleep(50);
            online = DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN);
        }
        assertNotNull(online);
        DeviceManager.getInstance().resetCheckDevice(online);

        DeviceDebugActivity activity = AppStart.open(DeviceDebugActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDebugActivity.class));

        activity.findViewById(R.id.device_play).performClick();
        assertEquals("PLAYING", radio.getTransportState());
        activity.findViewById(R.id.device_pause).performClick();
        assertEquals("PAUSED_PLAYBACK", radio.getTransportState());

        SeekBar volume = activity.findViewById(R.id.device_volume);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(22, radio.getVolume());
    }

    @Test
    public void aClosedScreenNoLongerFollowsTheRadios() throws Exception {
        ActivityController<DeviceDebugActivity> screen = Robolectric.buildActivity(DeviceDebugActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDebugActivity.class)).setup();
        RecyclerView list = screen.get().findViewById(R.id.device_list_view);
        screen.pause().stop().destroy();
        assertNotSame(screen.get(), AppManager.getAppManager().currentActivity());

        // the stored radio goes offline after the screen is gone
        DeviceManager.getInstance().onDeviceOffLine(2, UDN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}

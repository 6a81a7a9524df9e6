package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.upnp.UpNpManager;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Sleep timer for a Wi-Fi (UPnP) radio: picking a time and confirming opens the success page for a
 * non-Bluetooth device and closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceDormancyActivityTest {

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        DeviceDBManager.getInstance().initDeviceDBManager(app);
        NewDeviceBean radio = new NewDeviceBean();
        radio.setDeviceUID("uuid:LorsaRex_TEST0011");
        radio.setDeviceName("Kitchen Radio");
        radio.setDeviceType(2);
        DeviceManager.getInstance().resetCheckDevice(radio);
    }

    @After
    public void stop() throws Exception {
        forgetDeviceManager();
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
    public void pickedTimeOpensTheSuccessPage() {
        ActivityController<DeviceDormancyActivity> controller = Robolectric.buildActivity(DeviceDormancyActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        DeviceDormancyActivity activity = controller.setup().get();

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

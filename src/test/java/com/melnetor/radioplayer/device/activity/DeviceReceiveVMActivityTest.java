package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.Device;

/**
 * Claiming a virtual device: the name goes to the backend (1351, client type "vm_device"), and on
 * its answer the screen stores the virtual device and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceReceiveVMActivityTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void claimedDeviceIsAskedForAndStored() throws Exception {
        DeviceReceiveVMActivity activity = AppStart.open(DeviceReceiveVMActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeviceReceiveVMActivity.class));
        ((EditText) activity.findViewById(R.id.etVMName)).setText("MyBox");
        activity.findViewById(R.id.tvReceiveVM).performClick();

        await(() -> activity.isFinishing());
        List<byte[]> sent = session.received(1351);
        assertNotNull(sent);
        Device.app_device_add_req req = Device.app_device_add_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals("MyBox", req.getName());
        assertEquals("vm_device", req.getClientType());
        assertEquals(7, req.getUid());
        NewDeviceBean stored = DeviceDBManager.getInstance().getDeviceBeanByUID("vm_device");
        assertEquals("MyBox", stored.getDeviceName());
        assertEquals(4, stored.getDeviceType());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

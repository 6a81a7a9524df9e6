package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.Device;

/**
 * First setup of a radio's channels: the avatars and styles come from the backend, the picked
 * labels go to the backend with the device (1351) and the screen closes once its channels are in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceChannelInitActivityTest {

    private static final String UID = "uuid:ChannelInit_TEST0011";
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
    public void pickedLabelsGoToBackendWithDevice() throws Exception {
        NewDeviceBean device = new NewDeviceBean();
        device.setDeviceUID(UID);
        device.setDeviceName("Study Radio");
        device.setDeviceType(2);
        device.setDeviceProductModel("MW-2A");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceChannelInitActivity.class);
        intent.putExtra("deviceBean", device);
        DeviceChannelInitActivity activity = AppStart.open(DeviceChannelInitActivity.class, intent);
        TextView next = activity.findViewById(R.id.btn_right);

        // avatars first: the second one is picked
        await(() -> activity.findViewById(R.id.photoIv2) != null);
        assertTrue(!next.isEnabled());
        activity.findViewById(R.id.photoIv2).performClick();
        assertTrue(next.isEnabled());
        next.performClick();

        // then the styles
        await(() -> activity.findViewById(R.id.flowLayout) != null);
        ViewGroup tags = activity.findViewById(R.id.flowLayout);
        assertEquals(4, tags.getChildCount());
        TextView first = (TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0);
        assertEquals("古典", first.getText().toString());
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        next.performClick();

        await(() -> activity.isFinishing());
        List<byte[]> sent = session.received(1351);
        Device.app_device_add_req request = Device.app_device_add_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals(UID, request.getMac());
        assertEquals(Arrays.asList(612L, 621L, 623L), request.getListList());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Details of a 4G radio: its offline row in the device tab opens the detail screen with the 4G
 * rows, and the data-plan row there opens the flow page for the radio's SIM card. Opened for a
 * device that is no longer stored, the screen closes; left before the version check answers, it
 * does not stop the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
        DeviceDBManager.getInstance().deleteAllDevice();
    }

    @After
    public void stop() {
        AppStart.stop();
        DeviceDBManager.getInstance().deleteAllDevice();
    }

    @Test
    public void offline4GRadioOpensItsDetailsAndPlans() throws Exception {
        storeRadio();
        MainActivity main = AppStart.openTabHost();
        main.findViewById(com.melnetor.ohplay.R.id.rb_main_device).performClick();
        await(() -> {
            RecyclerView list = main.findViewById(R.id.rvHeader);
            if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() != 2) {
                return false;
            }
            list.scrollToPosition(1);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 400);
            return list.findViewHolderForAdapterPosition(1) != null;
        });
        RecyclerView list = main.findViewById(R.id.rvHeader);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("4G离线", ((TextView) row.findViewById(R.id.tvBattery)).getText().toString());
        AppStart.drainStarted();
        row.findViewById(R.id.clItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DeviceDetailActivity detail = AppStart.started(DeviceDetailActivity.class);
        assertEquals("Car Radio", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(detail.getString(R.string.device_type_4g), ((TextView) detail.findViewById(R.id.tvDeviceType)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cl4G).getVisibility());

        detail.findViewById(R.id.cl4G).performClick();
        Intent plans = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowmacFlowControlActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("89860000000000000001", plans.getBundleExtra("bund").getString("deviceAreaCode"));
    }

    @Test
    public void aDeviceThatIsNoLongerStoredClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("deviceUID", "MQTT-4G-0001");
        ActivityController<DeviceDetailActivity> controller = Robolectric.buildActivity(DeviceDetailActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void leavingBeforeTheVersionCheckAnswersKeepsTheAppRunning() throws Exception {
        storeRadio();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("deviceUID", "MQTT-4G-0001");
        // left at once, before the backend answers its version check (1355: 1.2.0 for 1.0.0)
        DeviceDetailActivity left = Robolectric.buildActivity(DeviceDetailActivity.class, intent).create().destroy().get();
        // the answer that comes after is still read as an offer
        await(() -> left.findViewById(R.id.ivUpdateDot).getVisibility() == View.VISIBLE);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }

    /** The offline 4G radio of user 7, as the device list stores it. */
    static void storeRadio() {
        NewDeviceBean radio = new NewDeviceBean();
        radio.setDeviceUID("MQTT-4G-0001");
        radio.setDeviceName("Car Radio");
        radio.setDeviceUserID("7");
        radio.setDeviceProductModel("MW-M3(4G)");
        radio.setDeviceVersion("1.0.0");
        radio.setDeviceESimICCID("89860000000000000001");
        radio.setDeviceType(3);
        radio.setDeviceOnLine(0);
        DeviceDBManager.getInstance().insertDevice(radio);
    }
}

package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.confignet.activity.DeviceConfigActivity;
import com.melnetor.radioplayer.confignet.entity.DeviceModelEntity;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Adding a device: the model picker loads the categories (1375) and the first category's models
 * (1381); picking a model opens network setup with that model.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceChoiceActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void pickedModelOpensNetworkSetup() throws Exception {
        DeviceChoiceActivity activity = AppStart.open(DeviceChoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceChoiceActivity.class));

        RecyclerView models = activity.findViewById(R.id.deviceRv);
        await(() -> models.getAdapter() != null && models.getAdapter().getItemCount() == 1);
        models.measure(0, 0);
        models.layout(0, 0, 1080, 1920);
        models.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceConfigActivity.class.getName(), started.getComponent().getClassName());
        DeviceModelEntity model = started.getParcelableExtra("net_config_device_type");
        assertEquals("MW-2A", model.getDeviceModel());
        assertEquals(2, model.getType());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.fragment.DeviceFragment;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Details of a 4G radio: its offline row in the device tab opens the detail screen with the 4G
 * rows, and the data-plan row there opens the flow page for the radio's SIM card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceDetailActivityTest {

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void offline4GRadioOpensItsDetailsAndPlans() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(app);
        AppManager.getAppManager().finishAllActivity();
        GreenDaoHelper.init(app);
        DeviceDBManager.getInstance().initDeviceDBManager(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        BackendStandIn.start("backend-seed.json");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        UserInfoManager.INSTANCE.setUserId(7);
        DeviceDBManager.getInstance().deleteAllDevice();
        storeRadio();

        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        DeviceFragment fragment = new DeviceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.rvHeader);
        await(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != 2) {
                return false;
            }
            list.scrollToPosition(1);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 400);
            return list.findViewHolderForAdapterPosition(1) != null;
        });
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("4G离线", ((TextView) row.findViewById(R.id.tvBattery)).getText().toString());
        row.findViewById(R.id.clItem).performClick();

        Intent opened = nextStarted(app);
        assertNotNull(opened);
        assertEquals(DeviceDetailActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<DeviceDetailActivity> controller = Robolectric.buildActivity(DeviceDetailActivity.class, opened);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        DeviceDetailActivity detail = controller.setup().get();
        assertEquals("Car Radio", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(detail.getString(R.string.device_type_4g), ((TextView) detail.findViewById(R.id.tvDeviceType)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cl4G).getVisibility());

        detail.findViewById(R.id.cl4G).performClick();
        Intent plans = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowmacFlowControlActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("89860000000000000001", plans.getBundleExtra("bund").getString("deviceAreaCode"));
        controller.pause().stop().destroy();
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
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

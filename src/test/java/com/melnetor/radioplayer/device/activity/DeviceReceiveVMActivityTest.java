package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.device.R;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.Device;

/**
 * Claiming a virtual device: the name goes to the backend (1351, client type "vm_device"), and on
 * its answer the screen stores the virtual device and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceReceiveVMActivityTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(app);
        GreenDaoHelper.init(app);
        DeviceDBManager.getInstance().initDeviceDBManager(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        session = BackendStandIn.start("backend-seed.json").session();
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        UserInfoManager.INSTANCE.setUserId(7);
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
    }

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void claimedDeviceIsAskedForAndStored() throws Exception {
        ActivityController<DeviceReceiveVMActivity> controller = Robolectric.buildActivity(DeviceReceiveVMActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        DeviceReceiveVMActivity activity = controller.setup().get();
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

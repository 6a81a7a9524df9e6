package com.eldavan.melnetor.login.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.login.constant.JumpType;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import java.lang.reflect.Field;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.BackendStandIn;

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
 * Once a login step succeeds the socket client verifies the stored token with the backend; on
 * TOKEN_SUCCESS the login screen looks up the user's virtual device, and for a user who has one
 * (stored here) opens /app/MainActivity and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        // as the app does: a failed link from an earlier test's client is reported with a toast
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        // ARouter keeps the context of the first init: reset it so navigation starts from this app
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(app);
        GreenDaoHelper.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        AppManager.getAppManager().finishAllActivity();
        BackendStandIn.start("backend-seed.json");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        DeviceDBManager.getInstance().initDeviceDBManager(app);
        NewDeviceBean vm = new NewDeviceBean();
        vm.setDeviceUID("vm_device");
        vm.setDeviceType(4);
        vm.setDeviceUserID("7");
        DeviceDBManager.getInstance().insertDevice(vm);
    }

    @After
    public void stop() {
        DeviceDBManager.getInstance().deleteDeviceByUUID("vm_device");
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void verifiedTokenOpensTheMainScreen() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        LoginActivity activity = controller.setup().get();
        MagicUtil.saveToken(activity, "token-7");
        MagicUtil.saveUserId(activity, 7);
        UserInfoManager.INSTANCE.setUserId(7);

        activity.start(JumpType.RegisterOrLoginSuccess, true, "sskey-7", "", "");

        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}

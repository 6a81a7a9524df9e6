package com.eldavan.melnetor.login.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.login.R;
import com.eldavan.melnetor.login.constant.JumpType;
import com.eldavan.melnetor.login.ui.fragments.LoginForgetPwdFragment;
import com.eldavan.melnetor.login.ui.fragments.LoginInputPwdFragment;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.User;

/**
 * On the password screen the forgotten-password entry asks for an SMS code of type 2 (1009) and
 * the login screen moves on to the code page of the reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginForgetPwdEntryTest {

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void forgottenPasswordAsksForAResetCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(app);
        GreenDaoHelper.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        AppManager.getAppManager().finishAllActivity();
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        LoginActivity activity = controller.setup().get();
        int sentBefore = backend.session().received(1009).size();

        activity.start(JumpType.Password, true, "13800000007", "", "");
        await(() -> shown(activity, LoginInputPwdFragment.class) != null);
        shown(activity, LoginInputPwdFragment.class).getView().findViewById(R.id.tv_forget_pwd).performClick();

        await(() -> shown(activity, LoginForgetPwdFragment.class) != null);
        List<byte[]> sent = backend.session().received(1009);
        assertEquals(sentBefore + 1, sent.size());
        User.sms_get_req req = User.sms_get_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals(2, req.getType());
        assertEquals("13800000007", req.getPhone().toStringUtf8());
        assertEquals("13800000007", shown(activity, LoginForgetPwdFragment.class).getArguments().getString("phone"));
    }

    private static Fragment shown(LoginActivity activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.isResumed() && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

package com.lorsarex.usercenter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.eldavan.melnetor.login.ui.activities.LoginActivity;
import com.eldavan.melnetor.login.ui.activities.WelcomeActivity;
import com.galtario.base.utils.SPUtil;
import com.lorsarex.usercenter.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging out (1023) ends the user's token at the server: the app started again finds the stored
 * token and opens the tab host, whose session the server refuses, so the app leads to login.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private ActivityController<MainActivity> restarted;

    @After
    public void stop() {
        if (restarted != null) {
            restarted.pause().stop().destroy();
        }
        // the user the other tests sign in
        UserInfoManager.INSTANCE.setUserId(7);
        MagicUtil.saveUserId(RuntimeEnvironment.getApplication(), 7);
        AppStart.stop();
    }

    @Test
    public void afterLogoutTheAppStartedAgainLeadsToLogin() throws Exception {
        SessionStandIn session = AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        // user 14 signed in as login leaves them: logging out ends their token, not user 7's
        OhPlayNetClient.getInstance().closeAll();
        AppStart.await(() -> !OhPlayNetClient.getInstance().isConnectRuning());
        MagicUtil.saveToken(app, "token-14");
        MagicUtil.saveUserId(app, 14);
        UserInfoManager.INSTANCE.setUserId(14);
        OhPlayNetClient.getInstance().startClient();
        AppStart.await(() -> OhPlayNetClient.getInstance().isVerifySuccess());

        int logouts = session.received(1023).size();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppStart.await(() -> settings.findViewById(R.id.logoutBtn) != null);
        settings.findViewById(R.id.logoutBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        AppStart.await(() -> session.received(1023).size() > logouts && settings.isFinishing());
        AppStart.drainStarted();
        // the app started again is a new process: the old link has stopped
        AppStart.await(() -> !OhPlayNetClient.getInstance().isConnectRuning());

        SPUtil.INSTANCE.putSpBoolean("user_guide_shown", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        restarted = Robolectric.buildActivity(MainActivity.class, main);
        restarted.setup();
        // the Mine tab asks for the profile: the app's first request after the start meets the ended token
        restarted.get().findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        boolean[] login = new boolean[1];
        AppStart.await(() -> login[0] |= isLogin(shadowOf(app).getNextStartedActivity()));
    }

    private static boolean isLogin(Intent started) {
        return started != null && LoginActivity.class.getName().equals(started.getComponent().getClassName());
    }
}

package com.eldavan.melnetor.login.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.eldavan.melnetor.login.R;
import com.eldavan.melnetor.login.constant.JumpType;
import com.eldavan.melnetor.login.listener.ILoginInteractiveListener;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.User;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Forgotten password: the SMS code is checked with request 1011, then the new password goes out
 * with request 1013 together with phone and code, and the returned token logs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginForgetPwdFragmentTest {

    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        backend = BackendStandIn.start("backend-seed.json");
        // the login screen's steps run signed out
        AppStart.signOut();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void verifiedCodeLetsTheUserSetANewPassword() throws Exception {
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class);
        SupportActivity activity = controller.setup().get();
        List<Object[]> started = new ArrayList<>();
        ILoginInteractiveListener listener = new ILoginInteractiveListener() {
            @Override
            public void start(JumpType newType, boolean lastEnable, String content, String prefix, String userId) {
                started.add(new Object[]{newType, content, prefix});
            }

            @Override
            public void finish(JumpType lastType, boolean lastEnable) {
            }

            @Override
            public void updateNext(boolean enable) {
            }
        };

        LoginForgetPwdFragment forget = new LoginForgetPwdFragment();
        Bundle args = new Bundle();
        args.putString("phone", "13800000007");
        forget.setArguments(args);
        forget.setLastInfoAndListener(JumpType.Root, JumpType.ForgetPwdVerification, false, listener);
        show(activity, forget);
        ((EditText) forget.getView().findViewById(R.id.et_verification_code)).setText("246810");
        forget.doNext();

        await(() -> !started.isEmpty());
        assertEquals(JumpType.ForgetPwdSetPwd, started.get(0)[0]);
        assertEquals("13800000007", started.get(0)[1]);
        assertEquals("246810", started.get(0)[2]);

        LoginSetPwdFragment setPwd = new LoginSetPwdFragment();
        Bundle pwdArgs = new Bundle();
        pwdArgs.putString("phone", (String) started.get(0)[1]);
        pwdArgs.putString("verifyCode", (String) started.get(0)[2]);
        setPwd.setArguments(pwdArgs);
        setPwd.setLastInfoAndListener(JumpType.ForgetPwdVerification, JumpType.ForgetPwdSetPwd, false, listener);
        show(activity, setPwd);
        ((EditText) setPwd.getView().findViewById(R.id.et_first_password)).setText("secret123");
        ((EditText) setPwd.getView().findViewById(R.id.et_second_password)).setText("secret123");
        setPwd.doNext();

        await(() -> started.size() > 1);
        assertEquals(JumpType.RegisterOrLoginSuccess, started.get(1)[0]);
        assertEquals("sskey-7", started.get(1)[1]);
        assertEquals("token-7", MagicUtil.getToken(activity));

        List<byte[]> sent = backend.session().received(1013);
        User.sms_passwd_change_req req = User.sms_passwd_change_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals("13800000007", req.getPhone().toStringUtf8());
        assertEquals("246810", req.getVerifyCode().toStringUtf8());
    }

    @Test
    public void theCodeGoesToTheNumberInTheField() throws Exception {
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class);
        SupportActivity activity = controller.setup().get();
        LoginForgetPwdFragment forget = new LoginForgetPwdFragment();
        Bundle args = new Bundle();
        args.putString("phone", "13800000007");
        forget.setArguments(args);
        show(activity, forget);
        int sentBefore = backend.session().received(1009).size();

        // the user corrects the number that the previous step filled in
        ((EditText) forget.getView().findViewById(R.id.et_phone_number)).setText("13800000008");
        forget.getView().findViewById(R.id.tv_get_verification_code).performClick();

        await(() -> backend.session().received(1009).size() > sentBefore);
        List<byte[]> sent = backend.session().received(1009);
        User.sms_get_req req = User.sms_get_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals("13800000008", req.getPhone().toStringUtf8());
    }

    private static void show(SupportActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

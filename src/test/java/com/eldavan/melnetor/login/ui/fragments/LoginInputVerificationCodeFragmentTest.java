package com.eldavan.melnetor.login.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;

import com.eldavan.melnetor.login.R;
import com.eldavan.melnetor.login.constant.JumpType;
import com.eldavan.melnetor.login.listener.ILoginInteractiveListener;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.standin.backend.SessionStandIn;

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
 * Logging in with an SMS code sends request 1005 of type 2 with the code; on success the user id
 * and token are stored and the login screen is told to finish the login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInputVerificationCodeFragmentTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        // nobody signed in, as login finds the app
        session = AppStart.boot();
        AppStart.signOut();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void smsCodeLoginStoresTokenAndFinishesLogin() throws Exception {
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class);
        SupportActivity activity = controller.setup().get();

        List<Object[]> started = new ArrayList<>();
        LoginInputVerificationCodeFragment fragment = new LoginInputVerificationCodeFragment();
        Bundle args = new Bundle();
        args.putString("phone", "13800000007");
        fragment.setArguments(args);
        fragment.setLastInfoAndListener(JumpType.Root, JumpType.VerificationCodeLogin, false, new ILoginInteractiveListener() {
            @Override
            public void start(JumpType newType, boolean lastEnable, String content, String prefix, String userId) {
                started.add(new Object[]{newType, content});
            }

            @Override
            public void finish(JumpType lastType, boolean lastEnable) {
            }

            @Override
            public void updateNext(boolean enable) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        EditText code = fragment.getView().findViewById(R.id.et_verification_code);
        code.setText("246810");
        fragment.doNext();

        await(() -> !started.isEmpty());
        assertEquals(JumpType.RegisterOrLoginSuccess, started.get(0)[0]);
        assertEquals("sskey-7", started.get(0)[1]);
        assertEquals("token-7", MagicUtil.getToken(activity));
        assertEquals(7, UserInfoManager.INSTANCE.getUserId());

        List<byte[]> sent = session.received(1005);
        User.login_req req = User.login_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals("13800000007", req.getPhone().toStringUtf8());
        assertEquals(2, req.getType());
        assertEquals("246810", req.getVerifyInfo().toStringUtf8());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

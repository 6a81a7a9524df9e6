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
 * Logging in with a password sends request 1005 to the backend stand-in; on success the user id
 * and token are stored and the login screen is told to finish the login (RegisterOrLoginSuccess
 * with the session key).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInputPwdFragmentTest {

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
    public void passwordLoginStoresTokenAndFinishesLogin() throws Exception {
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        SupportActivity activity = controller.setup().get();

        List<Object[]> started = new ArrayList<>();
        LoginInputPwdFragment fragment = new LoginInputPwdFragment();
        Bundle args = new Bundle();
        args.putString("phone", "13800000007");
        fragment.setArguments(args);
        fragment.setLastInfoAndListener(JumpType.Root, JumpType.Password, false, new ILoginInteractiveListener() {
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

        EditText password = fragment.getView().findViewById(R.id.et_password);
        password.setText("secret123");
        fragment.doNext();

        await(() -> !started.isEmpty());
        assertEquals(JumpType.RegisterOrLoginSuccess, started.get(0)[0]);
        assertEquals("sskey-7", started.get(0)[1]);
        assertEquals("token-7", MagicUtil.getToken(activity));
        assertEquals(7, UserInfoManager.INSTANCE.getUserId());

        List<byte[]> sent = backend.session().received(1005);
        User.login_req req = User.login_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals("13800000007", req.getPhone().toStringUtf8());
        assertEquals(1, req.getType());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

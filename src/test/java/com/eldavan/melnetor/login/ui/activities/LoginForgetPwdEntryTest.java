package com.eldavan.melnetor.login.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.eldavan.melnetor.login.R;
import com.eldavan.melnetor.login.constant.JumpType;
import com.eldavan.melnetor.login.ui.fragments.LoginForgetPwdFragment;
import com.eldavan.melnetor.login.ui.fragments.LoginInputPwdFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.User;

/**
 * On the password screen the forgotten-password entry asks for an SMS code of type 2 (1009) and
 * the login screen moves on to the code page of the reset.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginForgetPwdEntryTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void forgottenPasswordAsksForAResetCode() throws Exception {
        SessionStandIn session = AppStart.boot();
        AppStart.signOut();
        // the start opens it so for a signed-out user (/login/LoginActivity)
        LoginActivity activity = AppStart.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        int sentBefore = session.received(1009).size();

        activity.start(JumpType.Password, true, "13800000007", "", "");
        await(() -> shown(activity, LoginInputPwdFragment.class) != null);
        shown(activity, LoginInputPwdFragment.class).getView().findViewById(R.id.tv_forget_pwd).performClick();

        await(() -> shown(activity, LoginForgetPwdFragment.class) != null);
        List<byte[]> sent = session.received(1009);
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

package com.eldavan.melnetor.login.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.eldavan.melnetor.login.R;
import com.eldavan.melnetor.login.constant.JumpType;
import com.eldavan.melnetor.login.ui.activities.LoginActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.User;

/**
 * Registering: after the SMS code the user sets a password twice, then a nickname; request 1001
 * carries phone, code and nickname, and the returned token and user id are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSetNickNameFragmentTest {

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
    public void passwordThenNicknameRegistersTheUser() throws Exception {
        LoginActivity activity = AppStart.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));

        activity.start(JumpType.SetPassword, false, "13800000015", "654321", "");
        LoginSetPwdFragment setPwd = shown(activity, LoginSetPwdFragment.class);
        ((EditText) setPwd.getView().findViewById(R.id.et_first_password)).setText("abc12345");
        ((EditText) setPwd.getView().findViewById(R.id.et_second_password)).setText("abc12345");
        setPwd.doNext();

        LoginSetNickNameFragment nickName = shown(activity, LoginSetNickNameFragment.class);
        ((EditText) nickName.getView().findViewById(R.id.et_nick_name)).setText("radiofan");
        nickName.doNext();

        await(() -> "token-15".equals(MagicUtil.getToken(activity)));
        assertEquals(15, UserInfoManager.INSTANCE.getUserId());
        List<byte[]> sent = session.received(1001);
        User.register_req req = User.register_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals("13800000015", req.getPhone().toStringUtf8());
        assertEquals("654321", req.getVerifyCode().toStringUtf8());
        assertEquals("radiofan", req.getName().toStringUtf8());
    }

    private static <T extends Fragment> T shown(LoginActivity activity, Class<T> page) {
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                found = page.cast(fragment);
            }
        }
        assertNotNull(page.getSimpleName() + " is not shown", found);
        return found;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

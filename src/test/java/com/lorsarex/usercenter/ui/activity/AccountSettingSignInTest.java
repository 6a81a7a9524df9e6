package com.lorsarex.usercenter.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavan.melnetor.login.ui.activities.LoginActivity;
import com.eldavan.melnetor.login.ui.fragments.LoginInputPwdFragment;
import com.lorsarex.usercenter.R;
import com.lorsarex.usercenter.ui.fragment.AccountSettingFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * Account settings after signing in: by phone and password the signed-in account is the phone
 * row, with its number and "change phone"; by WeChat it is the WeChat row, with the WeChat name
 * and no bind button, and the bound accounts come from the backend (1041).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingSignInTest {

    @After
    public void stop() {
        UMShareAPI.install(SHARE_MEDIA.WEIXIN, null);
        AppStart.stop();
    }

    @Test
    public void phoneSignInShowsThePhoneAccount() throws Exception {
        LoginActivity login = signInScreen();
        ((EditText) login.findViewById(com.eldavan.melnetor.login.R.id.et_phone_number)).setText("13800000007");
        click(login, com.eldavan.melnetor.login.R.id.password_login);
        AppStart.await(() -> login.getTopFragment() instanceof LoginInputPwdFragment);
        ((EditText) login.findViewById(com.eldavan.melnetor.login.R.id.et_password)).setText("secret123");
        click(login, com.eldavan.melnetor.login.R.id.iv_login_next_btn);
        AppStart.await(() -> "token-7".equals(MagicUtil.getToken(login)));

        ViewGroup current = signedInAccountRow();
        assertEquals(login.getString(R.string.uc_phone), text(current, R.id.accountTypeTv));
        AppStart.await(() -> "13800000007".equals(text(current, R.id.accountNameTv)));
        assertEquals(login.getString(R.string.uc_change_phone), text(current, R.id.endBtn));
    }

    @Test
    public void weChatSignInShowsTheWeChatAccount() throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-open-12");
        profile.put("unionid", "wx-union-12");
        profile.put("name", "Bo on WeChat");
        UMShareAPI.install(SHARE_MEDIA.WEIXIN, profile);
        LoginActivity login = signInScreen();
        click(login, com.eldavan.melnetor.login.R.id.iv_wechat_login);
        AppStart.await(() -> "token-12".equals(MagicUtil.getToken(login)));

        ViewGroup current = signedInAccountRow();
        assertEquals(login.getString(R.string.uc_weixin), text(current, R.id.accountTypeTv));
        AppStart.await(() -> "Bo on WeChat".equals(text(current, R.id.accountNameTv)));
        assertEquals(View.GONE, current.findViewById(R.id.endBtn).getVisibility());
    }

    /** the login screen of a user who has signed out */
    private static LoginActivity signInScreen() throws Exception {
        AppStart.boot();
        AppStart.signOut();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        LoginActivity login = controller.setup().get();
        ((CheckBox) login.findViewById(com.eldavan.melnetor.login.R.id.cb_read_info)).setChecked(true);
        return login;
    }

    /** settings, then account settings: the row of the account signed in with */
    private static ViewGroup signedInAccountRow() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.accountSettingLayout).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof AccountSettingFragment
                && ((AccountSettingFragment) settings.getTopFragment()).getView() != null);
        View page = ((AccountSettingFragment) settings.getTopFragment()).getView();
        return page.findViewById(R.id.currAccountLayout).findViewById(R.id.accountLayout);
    }

    /** a click after the login screen's 600 ms guard against double taps */
    private static void click(LoginActivity login, int id) throws InterruptedException {
        Thread.sleep(650);
        login.findViewById(id).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

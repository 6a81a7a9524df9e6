package com.lorsarex.usercenter.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavan.melnetor.login.ui.activities.LoginActivity;
import com.eldavan.melnetor.login.ui.fragments.LoginInputPwdFragment;
import com.lorsarex.usercenter.R;
import com.lorsarex.usercenter.ui.fragment.AccountSettingFragment;
import com.lorsarex.usercenter.ui.fragment.ModifyPwdFragment;
import com.lorsarex.usercenter.ui.fragment.SetPwdFragment;
import com.lorsarex.usercenter.ui.fragment.VerifyPhoneFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Account settings after signing in: by phone and password the signed-in account is the phone
 * row, with its number and "change phone"; by WeChat it is the WeChat row, with the WeChat name
 * and no bind button, and the bound accounts come from the backend (1041). The password row's
 * button changes a password (1021, a wrong old one refused), after which the new one signs in, and
 * a WeChat user without one sets it after verifying the phone (1011, 1013), after which it signs
 * in. Drawn to target/screens/account-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSettingSignInTest {

    @Before
    public void window() {
        // the window as large as the drawing
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
    }

    @After
    public void stop() {
        UMShareAPI.install(SHARE_MEDIA.WEIXIN, null);
        AppStart.stop();
    }

    @Test
    public void phoneSignInShowsThePhoneAccount() throws Exception {
        AppStart.boot();
        phoneSignInShowsThePhone("13800000007", "secret123", "token-7", "account-phone-sign-in");
    }

    @Test
    public void weChatSignInShowsTheWeChatAccount() throws Exception {
        LoginActivity login = weChatSignIn();

        ViewGroup current = signedInAccountRow(accountSettings());
        assertEquals(login.getString(R.string.uc_weixin), text(current, R.id.accountTypeTv));
        AppStart.await(() -> "Bo on WeChat".equals(text(current, R.id.accountNameTv)));
        assertEquals(View.GONE, current.findViewById(R.id.endBtn).getVisibility());
    }

    @Test
    public void changedPasswordSignsInAndAWrongOldOneIsRefused() throws Exception {
        AppStart.boot();
        SettingActivity settings = phoneSignInShowsThePhone("13800000017", "radio2024", "token-17", "account-password-to-change");
        passwordButton(settings, R.string.uc_modify_pwd).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof ModifyPwdFragment);
        View page = ((Fragment) settings.getTopFragment()).getView();

        type(page, R.id.oldPwdEt, "radio2000", R.id.newPwdEt, "tune2025", R.id.newConfirmPwdEt, "tune2025");
        page.findViewById(R.id.confirmBtn).performClick();
        AppStart.await(() -> "原密码错误".equals(toast()));
        ScreenCheck.assertTappable(ScreenCheck.draw(settings, "account-modify-password-refused"), page.findViewById(R.id.confirmBtn));
        type(page, R.id.oldPwdEt, "radio2024");
        page.findViewById(R.id.confirmBtn).performClick();
        AppStart.await(() -> settings.getString(R.string.uc_modify_pwd_success).equals(toast()));
        AppStart.await(() -> settings.getTopFragment() instanceof AccountSettingFragment);

        phoneSignInShowsThePhone("13800000017", "tune2025", "token-17", "account-signed-in-with-new-password");
    }

    @Test
    public void weChatUserSetsAPasswordAfterVerifyingThePhone() throws Exception {
        weChatSignIn();
        SettingActivity settings = accountSettings();
        TextView button = passwordButton(settings, R.string.uc_set_pwd);
        button.performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof VerifyPhoneFragment);
        View verify = ((Fragment) settings.getTopFragment()).getView();
        type(verify, R.id.codeEt, "121212");
        verify.findViewById(R.id.confirmBtn).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof SetPwdFragment);
        View page = ((Fragment) settings.getTopFragment()).getView();
        type(page, R.id.newPwdEt, "wechat12", R.id.newConfirmPwdEt, "wechat12");
        ScreenCheck.assertTappable(ScreenCheck.draw(settings, "account-set-password"), page.findViewById(R.id.confirmBtn));
        page.findViewById(R.id.confirmBtn).performClick();

        AppStart.await(() -> settings.getString(R.string.uc_set_pwd_success).equals(toast()));
        // back at account settings (1041 again), whose password button now changes the password
        AppStart.await(() -> settings.getTopFragment() instanceof AccountSettingFragment
                && settings.getString(R.string.uc_modify_pwd).contentEquals(button.getText()));
        phoneSignInShowsThePhone("13800000012", "wechat12", "token-12", "account-signed-in-with-set-password");
    }

    /**
     * Signed out, the login screen signs in with the phone and password; account settings, drawn,
     * show the phone as the account signed in with.
     */
    private static SettingActivity phoneSignInShowsThePhone(String phone, String password, String token, String png) throws Exception {
        LoginActivity login = signInScreen();
        ((EditText) login.findViewById(com.eldavan.melnetor.login.R.id.et_phone_number)).setText(phone);
        click(login, com.eldavan.melnetor.login.R.id.password_login);
        AppStart.await(() -> login.getTopFragment() instanceof LoginInputPwdFragment);
        ((EditText) login.findViewById(com.eldavan.melnetor.login.R.id.et_password)).setText(password);
        click(login, com.eldavan.melnetor.login.R.id.iv_login_next_btn);
        AppStart.await(() -> token.equals(MagicUtil.getToken(login)));

        SettingActivity settings = accountSettings();
        ViewGroup current = signedInAccountRow(settings);
        assertEquals(login.getString(R.string.uc_phone), text(current, R.id.accountTypeTv));
        AppStart.await(() -> phone.equals(text(current, R.id.accountNameTv)));
        assertEquals(login.getString(R.string.uc_change_phone), text(current, R.id.endBtn));
        ScreenCheck.draw(settings, png);
        return settings;
    }

    /** user 12, who has a phone and no password, signs in with WeChat */
    private static LoginActivity weChatSignIn() throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-open-12");
        profile.put("unionid", "wx-union-12");
        profile.put("name", "Bo on WeChat");
        UMShareAPI.install(SHARE_MEDIA.WEIXIN, profile);
        AppStart.boot();
        LoginActivity login = signInScreen();
        click(login, com.eldavan.melnetor.login.R.id.iv_wechat_login);
        AppStart.await(() -> "token-12".equals(MagicUtil.getToken(login)));
        return login;
    }

    /** the login screen of a user who has signed out */
    private static LoginActivity signInScreen() throws Exception {
        AppStart.signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(com.eldavan.melnetor.login.R.id.cb_read_info)).setChecked(true);
        return login;
    }

    /** settings, then account settings */
    private static SettingActivity accountSettings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.accountSettingLayout).performClick();
        AppStart.await(() -> settings.getTopFragment() instanceof AccountSettingFragment
                && ((AccountSettingFragment) settings.getTopFragment()).getView() != null);
        return settings;
    }

    /** the row of the account signed in with */
    private static ViewGroup signedInAccountRow(SettingActivity settings) {
        View page = ((AccountSettingFragment) settings.getTopFragment()).getView();
        return page.findViewById(R.id.currAccountLayout).findViewById(R.id.accountLayout);
    }

    /** the password row's button, once the bound accounts (1041) show it with this word */
    private static TextView passwordButton(SettingActivity settings, int word) throws Exception {
        TextView button = ((Fragment) settings.getTopFragment()).getView().findViewById(R.id.safeSettingLayout)
                .findViewById(R.id.accountLayout).findViewById(R.id.endBtn);
        AppStart.await(() -> settings.getString(word).contentEquals(button.getText()));
        ScreenCheck.assertTappable(ScreenCheck.draw(settings, "account-password-row"), button);
        return button;
    }

    /** the fields' text, given as id and text pairs */
    private static void type(View page, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) page.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
    }

    /** a click after the login screen's 600 ms guard against double taps */
    private static void click(LoginActivity login, int id) throws InterruptedException {
        Thread.sleep(650);
        login.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

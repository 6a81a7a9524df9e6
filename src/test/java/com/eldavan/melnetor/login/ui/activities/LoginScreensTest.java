package com.eldavan.melnetor.login.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldavan.melnetor.login.R;
import com.eldavan.melnetor.login.ui.fragments.LoginForgetPwdFragment;
import com.eldavan.melnetor.login.ui.fragments.LoginInputPwdFragment;
import com.eldavan.melnetor.login.ui.fragments.LoginInputVerificationCodeFragment;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.ohplay.activity.UserGuideActivity;
import com.melnetor.ohplay.fragment.SecondGuideFragment;
import com.melnetor.ohplay.fragment.ThirdGuideFragment;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;

/**
 * With nobody signed in the launcher opens the login screen; its phone, password, SMS code and
 * forgotten-password steps, drawn at 480x800 (target/screens/login-*.png), show every control
 * with a word or image. On the first start each of the guide's three pages shows its next button,
 * and the login screen asks for the privacy policy (declined, the app ends), then explains and asks
 * for its permissions; the next start asks neither. A new phone's profile step shows the gender
 * choices, the ages and 完成, and registers the phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreensTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void phonePasswordAndCodeStepsShowTheirControls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the window as large as the drawing, so that a view low on it counts as on the screen
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        MagicUtil.saveToken(app, "");
        SPUtil.INSTANCE.putSpBoolean("user_guide_shown", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        idle();
        ScreenCheck.assertTappable(login, "login-phone", R.id.tv_zone, R.id.et_phone_number, R.id.iv_login_next_btn,
                R.id.password_login, R.id.cb_read_info, R.id.tv_user_agreement, R.id.tv_user_privacy_policy,
                R.id.iv_wechat_login, R.id.iv_qq_login, R.id.iv_weibo_login);

        // the zone picker drops under the phone row with the backend's zones
        click(login, R.id.tv_zone);
        idle();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        RecyclerView zones = picker.getContentView().findViewById(R.id.rv_zone_list);
        ScreenCheck.draw(login, "login-zones");
        View content = picker.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(ScreenCheck.WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ScreenCheck.HEIGHT, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        int[] at = new int[2];
        login.findViewById(R.id.rl_phone_number_input).getLocationInWindow(at);
        int top = at[1] + login.findViewById(R.id.rl_phone_number_input).getHeight()
                + (int) login.getResources().getDimension(R.dimen.dp_m_22_5);
        Bitmap bitmap = Bitmap.createBitmap(ScreenCheck.WIDTH, ScreenCheck.HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        login.getWindow().getDecorView().draw(canvas);
        canvas.translate(0, top);
        content.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/screens/login-zones.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(2, zones.getChildCount());
        for (int i = 0; i < zones.getChildCount(); i++) {
            ScreenCheck.assertTappable(content, zones.getChildAt(i).findViewById(R.id.tv_country));
            ScreenCheck.assertTappable(content, zones.getChildAt(i).findViewById(R.id.tv_zone));
        }
        zones.getChildAt(0).performClick();
        assertEquals("+86", ((TextView) login.findViewById(R.id.tv_zone)).getText().toString());

        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13800000007");
        ((CheckBox) login.findViewById(R.id.cb_read_info)).setChecked(true);
        click(login, R.id.password_login);
        AppStart.await(() -> login.getTopFragment() instanceof LoginInputPwdFragment);
        idle();
        ScreenCheck.assertTappable(login, "login-password", R.id.iv_back, R.id.et_password, R.id.iv_pwd_eyes,
                R.id.tv_verification_code_login, R.id.tv_forget_pwd, R.id.iv_login_next_btn);

        click(login, R.id.tv_verification_code_login);
        AppStart.await(() -> login.getTopFragment() instanceof LoginInputVerificationCodeFragment);
        idle();
        ScreenCheck.assertTappable(login, "login-code", R.id.iv_back, R.id.et_verification_code,
                R.id.tv_get_verification_code, R.id.iv_login_next_btn);

        login.onBackPressedSupport();
        AppStart.await(() -> login.getTopFragment() instanceof LoginInputPwdFragment);
        click(login, R.id.tv_forget_pwd);
        AppStart.await(() -> login.getTopFragment() instanceof LoginForgetPwdFragment);
        idle();
        ScreenCheck.assertTappable(login, "login-forgot-password", R.id.et_verification_code,
                R.id.tv_get_verification_code, R.id.iv_login_next_btn);
    }

    @Test
    public void aNewPhoneRegistersAndSetsUpItsProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        AppStart.signOut();
        SPUtil.INSTANCE.putSpBoolean("user_guide_shown", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        // a phone not yet registered gets registration's code, and its own code opens the profile step
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13900000013");
        ((CheckBox) login.findViewById(R.id.cb_read_info)).setChecked(true);
        click(login, R.id.iv_login_next_btn);
        AppStart.await(() -> login.getTopFragment() instanceof LoginInputVerificationCodeFragment);
        ((EditText) login.findViewById(R.id.et_verification_code)).setText("135790");
        click(login, R.id.iv_login_next_btn);
        AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        LoginSetUserInfoActivity profile = AppStart.started(LoginSetUserInfoActivity.class);
        idle();
        RecyclerView ages = profile.findViewById(R.id.set_user_info_age);
        View root = ScreenCheck.draw(profile, "register-profile");
        for (int id : new int[] {R.id.male_image_click, R.id.male_female_click, R.id.user_info_ok_click}) {
            ScreenCheck.assertTappable(root, profile.findViewById(id));
        }
        TextView age = ages.getChildAt(1).findViewById(R.id.textViewContent);
        ScreenCheck.assertTappable(root, age);
        // girl and 90后 chosen: her image takes the chosen colour and 完成 turns on
        profile.findViewById(R.id.male_female_click).performClick();
        age.performClick();
        idle();
        ScreenCheck.draw(profile, "register-profile-chosen");
        assertEquals(R.drawable.set_user_info_female,
                shadowOf(((ImageView) profile.findViewById(R.id.male_female_click)).getDrawable()).getCreatedFromResId());
        assertTrue(profile.findViewById(R.id.user_info_ok_click).isEnabled());
        profile.findViewById(R.id.user_info_ok_click).performClick();
        // the phone is registered as user 13, its profile sent, and the tab host opens
        AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(13, UserInfoManager.INSTANCE.getUserId());
    }

    @Test
    public void theGuidePagesShowTheirNextButton() throws Exception {
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        SPUtil.INSTANCE.putSpBoolean("user_guide_shown", false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        UserGuideActivity guide = AppStart.started(UserGuideActivity.class);
        AppStart.await(() -> guide.svgaSwitchEffects != null);
        idle();
        View first = guide.findViewById(com.melnetor.ohplay.R.id.spNext);
        ScreenCheck.assertTappable(ScreenCheck.draw(guide, "guide-first"), first);
        first.performClick();
        AppStart.await(() -> guide.getTopFragment() instanceof SecondGuideFragment);
        idle();
        View second = ((Fragment) guide.getTopFragment()).getView().findViewById(com.melnetor.ohplay.R.id.spNext);
        ScreenCheck.assertTappable(ScreenCheck.draw(guide, "guide-second"), second);
        second.performClick();
        AppStart.await(() -> guide.getTopFragment() instanceof ThirdGuideFragment);
        idle();
        View next = ((Fragment) guide.getTopFragment()).getView().findViewById(com.melnetor.ohplay.R.id.ivNext);
        ScreenCheck.assertTappable(ScreenCheck.draw(guide, "guide-third"), next);
    }

    @Test
    public void theFirstStartAsksForThePrivacyPolicyThenThePermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = firstStart();
        Dialog policy = ShadowDialog.getLatestDialog();
        View card = ScreenCheck.drawWithDialog(login, policy, "login-privacy-policy");
        assertTrue(((TextView) card.findViewById(R.id.notice_info_1)).getText().toString().contains("《隐私政策》"));
        assertEquals("同意", ((TextView) card.findViewById(R.id.privacy_policy_ok)).getText().toString());
        assertEquals("不同意", ((TextView) card.findViewById(R.id.privacy_policy_cancel)).getText().toString());
        ScreenCheck.assertTappable(card, card.findViewById(R.id.privacy_policy_ok));
        ScreenCheck.assertTappable(card, card.findViewById(R.id.privacy_policy_cancel));

        card.findViewById(R.id.privacy_policy_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtils.getInstance(app).getBoolean("privacy_policy_flag2", false));
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertTrue(permissions != policy && permissions.isShowing() && !policy.isShowing());
        View explanation = ScreenCheck.drawWithDialog(login, permissions, "login-permissions");
        ScreenCheck.assertTappable(explanation, explanation.findViewById(R.id.positiveButton));
        explanation.findViewById(R.id.positiveButton).performClick();
        assertEquals(403, shadowOf(login).getLastRequestedPermission().requestCode);
        assertTrue(!permissions.isShowing());

        // the next start asks neither again
        Robolectric.buildActivity(LoginActivity.class).setup();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == permissions);
    }

    @Test
    public void declineThePrivacyPolicyAndTheAppEnds() throws Exception {
        LoginActivity login = firstStart();
        View decline = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_cancel);
        SecurityManager system = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("the app ends");
            }
        });
        try {
            decline.performClick();
        } catch (SecurityException ended) {
            // the process would end here
        } finally {
            System.setSecurityManager(system);
        }
        assertEquals(0, exit[0]);
        assertTrue(login.isFinishing());
        assertFalse(PreferenceUtils.getInstance(login).getBoolean("privacy_policy_flag2", false));
    }

    /** The launcher's start with nobody signed in, the policy not yet agreed and the permissions not yet asked. */
    private static LoginActivity firstStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        MagicUtil.saveToken(app, "");
        SPUtil.INSTANCE.putSpBoolean("user_guide_shown", true);
        PreferenceUtils.getInstance(app).putBoolean("privacy_policy_flag2", false);
        SPUtil.INSTANCE.putSpBoolean("permission_is_first", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LoginActivity login = AppStart.started(LoginActivity.class);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    /** a tap after the screen's 600 ms guard against double taps */
    private static void click(LoginActivity login, int id) throws InterruptedException {
        Thread.sleep(650);
        login.findViewById(id).performClick();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}

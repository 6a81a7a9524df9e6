package com.eldavan.melnetor.login.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.login.R;
import com.eldavan.melnetor.login.ui.fragments.LoginInputPwdFragment;
import com.eldavan.melnetor.login.ui.fragments.LoginInputVerificationCodeFragment;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import main.player.User;

/**
 * The login screen against the seed's users: a registered phone (1007) goes on to its password or
 * SMS code; a wrong password or code (1005) is refused with the server's message and the right
 * one signs the user in; a phone not yet registered gets registration's code (1009), a wrong code
 * is refused (1011) and its own registers the phone (1001), whose user the session then signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginCheckTest {
    private BackendStandIn backend;
    private LoginActivity activity;

    @Before
    public void start() throws Exception {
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
        backend = BackendStandIn.start("backend-seed.json");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        activity = controller.setup().get();
        ((CheckBox) activity.findViewById(R.id.cb_read_info)).setChecked(true);
    }

    @After
    public void stop() {
        // the user the other tests sign in, should registration have signed in another
        UserInfoManager.INSTANCE.setUserId(7);
        MagicUtil.saveUserId(RuntimeEnvironment.getApplication(), 7);
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("13800000007");
        click(R.id.password_login);
        await(() -> activity.getTopFragment() instanceof LoginInputPwdFragment);
        EditText password = activity.findViewById(R.id.et_password);
        password.setText("wrong123");
        click(R.id.iv_login_next_btn);
        await(() -> "密码错误".equals(toast()));
        password.setText("secret123");
        click(R.id.iv_login_next_btn);
        await(() -> "token-7".equals(MagicUtil.getToken(activity)));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheRightOneSignsIn() throws Exception {
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("13800000007");
        click(R.id.iv_login_next_btn);
        await(() -> activity.getTopFragment() instanceof LoginInputVerificationCodeFragment);
        EditText code = activity.findViewById(R.id.et_verification_code);
        code.setText("111111");
        click(R.id.iv_login_next_btn);
        await(() -> "验证码错误".equals(toast()));
        code.setText("246810");
        click(R.id.iv_login_next_btn);
        await(() -> "token-7".equals(MagicUtil.getToken(activity)));
    }

    @Test
    public void newPhoneIsRefusedAWrongCodeAndRegistersWithItsOwn() throws Exception {
        int asked = backend.session().received(1009).size();
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("13900000013");
        click(R.id.iv_login_next_btn);
        await(() -> activity.getTopFragment() instanceof LoginInputVerificationCodeFragment);
        byte[] sms = backend.session().received(1009).get(asked);
        assertEquals("13900000013", User.sms_get_req.parseFrom(sms).getPhone().toStringUtf8());
        EditText code = activity.findViewById(R.id.et_verification_code);
        code.setText("111111");
        click(R.id.iv_login_next_btn);
        await(() -> "验证码错误".equals(toast()));
        code.setText("135790");
        click(R.id.iv_login_next_btn);
        Intent[] next = new Intent[1];
        await(() -> started(LoginSetUserInfoActivity.class, next));

        // the profile step registers the phone, and the new user's session carries the profile
        LoginSetUserInfoActivity profile = Robolectric.buildActivity(LoginSetUserInfoActivity.class, next[0]).setup().get();
        profile.findViewById(R.id.male_female_click).performClick();
        RecyclerView ages = profile.findViewById(R.id.set_user_info_age);
        ages.measure(0, 0);
        ages.layout(0, 0, 1080, 1920);
        ages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textViewContent).performClick();
        profile.findViewById(R.id.user_info_ok_click).performClick();
        await(() -> started(MainActivity.class, next));
        assertEquals("token-13", MagicUtil.getToken(profile));
        assertEquals(13, UserInfoManager.INSTANCE.getUserId());
        assertTrue(OhPlayNetClient.getInstance().isVerifySuccess());
    }

    /** whether the screen was started; its intent is kept in next */
    private static boolean started(Class<?> screen, Intent[] next) {
        if (next[0] == null || !screen.getName().equals(next[0].getComponent().getClassName())) {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next[0] != null && screen.getName().equals(next[0].getComponent().getClassName());
    }

    /** a click after the screen's 600 ms guard against double taps */
    private void click(int id) throws InterruptedException {
        Thread.sleep(650);
        activity.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

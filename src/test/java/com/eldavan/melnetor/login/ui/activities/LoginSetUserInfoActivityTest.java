package com.eldavan.melnetor.login.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.login.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.standin.backend.BackendStandIn;

import main.player.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Register's profile step: with sex and age picked, "done" registers the phone number (1001),
 * stores the returned user, sends the profile (1029) and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSetUserInfoActivityTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void theProfileIsRegisteredAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's session link, up before the profile is sent
        AppStart.boot();
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        int sentProfiles = backend.session().received(1029).size();

        Intent intent = new Intent(app, LoginSetUserInfoActivity.class)
                .putExtra("user_phone_number_flag", "13800000016")
                .putExtra("user_phone_code_flag", "246810");
        // the code step of a new phone opens it so
        LoginSetUserInfoActivity activity = AppStart.open(LoginSetUserInfoActivity.class, intent);

        activity.findViewById(R.id.male_female_click).performClick();
        RecyclerView ages = activity.findViewById(R.id.set_user_info_age);
        ages.measure(0, 0);
        ages.layout(0, 0, 1080, 1920);
        ages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textViewContent).performClick();
        activity.findViewById(R.id.user_info_ok_click).performClick();

        await(() -> backend.session().received(1029).size() > sentProfiles);
        List<byte[]> registers = backend.session().received(1001);
        User.register_req register = User.register_req.parseFrom(registers.get(registers.size() - 1));
        assertEquals("13800000016", register.getPhone().toStringUtf8());
        assertEquals("246810", register.getVerifyCode().toStringUtf8());
        assertEquals(2, register.getSex());
        assertEquals(16, UserInfoManager.INSTANCE.getUserId());
        assertEquals("13800000016", UserInfoManager.INSTANCE.getUserPhone());

        List<byte[]> profiles = backend.session().received(1029);
        User.user_info_detail_update_req profile =
                User.user_info_detail_update_req.parseFrom(profiles.get(profiles.size() - 1));
        assertEquals(16, profile.getId());
        assertEquals(2, profile.getSex());
        assertEquals("90后", profile.getTagAge().toStringUtf8());

        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void aLoginTokenIsRegisteredAsTheCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.boot();
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        int sentRegisters = backend.session().received(1001).size();

        Intent intent = new Intent(app, LoginSetUserInfoActivity.class)
                .putExtra("user_phone_number_flag", "13800000016")
                .putExtra("user_login_token_flag", "token-16");
        LoginSetUserInfoActivity activity = AppStart.open(LoginSetUserInfoActivity.class, intent);
        RecyclerView ages = activity.findViewById(R.id.set_user_info_age);
        ages.measure(0, 0);
        ages.layout(0, 0, 1080, 1920);
        ages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textViewContent).performClick();
        activity.findViewById(R.id.user_info_ok_click).performClick();

        await(() -> backend.session().received(1001).size() > sentRegisters);
        List<byte[]> registers = backend.session().received(1001);
        User.register_req register = User.register_req.parseFrom(registers.get(registers.size() - 1));
        assertEquals(5, register.getType());
        assertEquals("token-16", register.getVerifyCode().toStringUtf8());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

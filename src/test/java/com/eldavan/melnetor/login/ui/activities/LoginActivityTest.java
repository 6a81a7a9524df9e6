package com.eldavan.melnetor.login.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldavan.melnetor.login.R;
import com.eldavan.melnetor.login.constant.JumpType;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.util.ZoneInfoManager;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.User;

/**
 * Once a login step succeeds the socket client verifies the stored token with the backend; on
 * TOKEN_SUCCESS the login screen looks up the user's virtual device, and for a user who has one
 * (stored here) opens /app/MainActivity and closes. The phone step lists the zones the backend
 * answers (1015), and the zone picked goes with the SMS code request (1009).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
        AppStart.signOut();
        NewDeviceBean vm = new NewDeviceBean();
        vm.setDeviceUID("vm_device");
        vm.setDeviceType(4);
        vm.setDeviceUserID("7");
        DeviceDBManager.getInstance().insertDevice(vm);
    }

    @After
    public void stop() {
        DeviceDBManager.getInstance().deleteDeviceByUUID("vm_device");
        AppStart.stop();
        ZoneInfoManager.getInstance().getZoneList().clear();
    }

    @Test
    public void verifiedTokenOpensTheMainScreen() throws Exception {
        LoginActivity activity = openLogin();
        // screens the login screen itself opened
        AppStart.drainStarted();
        // the password step stores them
        MagicUtil.saveToken(activity, "token-7");
        MagicUtil.saveUserId(activity, 7);
        UserInfoManager.INSTANCE.setUserId(7);

        activity.start(JumpType.RegisterOrLoginSuccess, true, "sskey-7", "", "");

        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void pickedZoneGoesWithTheSmsRequest() throws Exception {
        LoginActivity activity = openLogin();
        await(() -> ZoneInfoManager.getInstance().getZoneCount() == 2);

        activity.findViewById(R.id.tv_zone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView zones = popup.getContentView().findViewById(R.id.rv_zone_list);
        zones.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        zones.layout(0, 0, 1080, zones.getMeasuredHeight());
        assertEquals("Canada", ((TextView) zones.getChildAt(1).findViewById(R.id.tv_country)).getText().toString());
        zones.getChildAt(1).performClick();
        assertEquals("+1", ((TextView) activity.findViewById(R.id.tv_zone)).getText().toString());

        int sent = session.received(1009).size();
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("6045550123");
        ((CheckBox) activity.findViewById(R.id.cb_read_info)).setChecked(true);
        activity.findViewById(R.id.iv_login_next_btn).performClick();
        await(() -> session.received(1009).size() > sent);
        List<byte[]> requests = session.received(1009);
        User.sms_get_req req = User.sms_get_req.parseFrom(requests.get(requests.size() - 1));
        assertEquals("+1", req.getZone().toStringUtf8());
        assertEquals("6045550123", req.getPhone().toStringUtf8());
    }

    /** The login screen, as the start opens it for a signed-out user (/login/LoginActivity). */
    private static LoginActivity openLogin() {
        return AppStart.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

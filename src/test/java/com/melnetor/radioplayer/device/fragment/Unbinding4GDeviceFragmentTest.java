package com.melnetor.radioplayer.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.User;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Unbinding a 4G radio: the dialog shows the user's phone, and "get code" sends an SMS code request
 * (1009, type 5) for that phone, then counts down on the button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Unbinding4GDeviceFragmentTest {

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void codeIsSentToTheUsersPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-881");
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        UserInfoManager.INSTANCE.setUserPhone("13800000881");

        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class);
        SupportActivity activity = controller.setup().get();
        NewDeviceBean device = new NewDeviceBean();
        device.setDeviceUID("4G-H8-1");
        device.setServerDevId(8810);
        Bundle args = new Bundle();
        args.putParcelable("deviceBean", device);
        Unbinding4GDeviceFragment dialog = new Unbinding4GDeviceFragment();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "unbind");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000881", ((TextView) dialog.getView().findViewById(R.id.phoneNumTv)).getText().toString());

        // a tap of another test within the last 6 s would drop this one
        Field lastClick = TimeUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        TextView codeBtn = dialog.getView().findViewById(R.id.codeBtn);
        codeBtn.performClick();
        await(() -> codeBtn.getText().toString().endsWith(" S"));
        List<byte[]> sent = backend.session().received(1009);
        User.sms_get_req req = User.sms_get_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals("13800000881", req.getPhone().toStringUtf8());
        assertEquals(5, req.getType());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

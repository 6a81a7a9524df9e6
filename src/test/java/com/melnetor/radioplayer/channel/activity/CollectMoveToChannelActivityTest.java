package com.melnetor.radioplayer.channel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.eldavan.melnetor.device.DeviceManager;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Moving favourites to a channel: the screen shows the favourites' totals from the backend (1425)
 * and "move all on-demand" opens the channel drawer beside them; the free radio page shows its
 * free podcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectMoveToChannelActivityTest {

    @After
    public void stop() {
        DeviceManager.getInstance().resetCheckDevice(null);
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void moveAllOpensTheChannelDrawer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        GreenDaoHelper.init(app);
        BackendStandIn.start("backend-seed.json");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        UserInfoManager.INSTANCE.setUserId(7);
        // the user's radio, selected, which the moved favourites' channels belong to
        DeviceDBManager.getInstance().initDeviceDBManager(app);
        AppStart.checkRadio("bt-01", "MW-2");

        ActivityController<CollectMoveToChannelActivity> controller = Robolectric.buildActivity(CollectMoveToChannelActivity.class);
        CollectMoveToChannelActivity activity = controller.setup().get();
        TextView demand = activity.findViewById(R.id.tvDemandTotal);
        await(() -> !TextUtils.isEmpty(demand.getText()));
        assertTrue(demand.getText().toString().contains("3"));
        activity.findViewById(R.id.ivMoveAllDemand).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout.LayoutParams drawer = (DrawerLayout.LayoutParams) activity.findViewById(R.id.llChannel).getLayoutParams();
        assertEquals(Gravity.END, drawer.gravity);
        DisplayMetrics screen = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
        assertEquals(screen.widthPixels / 2, drawer.width);
        controller.pause().stop().destroy();

        ActivityController<MaoKingRadioActivity> radio = Robolectric.buildActivity(MaoKingRadioActivity.class);
        radio.setup();
        assertTrue(radio.get().findViewById(R.id.tvProgress) instanceof TextView);
        // its free podcasts (2009) as tiles
        RecyclerView free = radio.get().findViewById(R.id.rvMKRadioProgram);
        await(() -> free.getAdapter().getItemCount() == 2);
        free.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        free.layout(0, 0, 1080, 1920);
        assertEquals("Quiet Piano", ((TextView) free.getChildAt(1).findViewById(R.id.tvProgram)).getText().toString());
        radio.pause().stop().destroy();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

package com.melnetor.radioplayer.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.device.DeviceManager;
import com.evdelix.manager.DeviceCtrlManager;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.device.UpnpRendererStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The device tab lists the user's two stored Wi-Fi radios; once the radios answer on the network
 * they are online, and tapping one row and then the other switches DeviceManager's checked device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceFragmentTest {

    private static final String KITCHEN = "uuid:LorsaRex_DT0001";
    private static final String BEDROOM = "uuid:LorsaRex_DT0002";
    private UpnpRendererStandIn kitchen;
    private UpnpRendererStandIn bedroom;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        GreenDaoHelper.init(app);
        DeviceDBManager.getInstance().initDeviceDBManager(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        BackendStandIn.start("backend-seed.json");
        // a client that an earlier test started must have stopped, else startClient() is a no-op
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        UserInfoManager.INSTANCE.setUserId(7);

        kitchen = new UpnpRendererStandIn("Kitchen Radio", KITCHEN, "MW-2A", 49160);
        bedroom = new UpnpRendererStandIn("Bedroom Radio", BEDROOM, "MW-2A", 49161);
        // the database session is shared by the whole JVM: drop radios stored by earlier tests
        DeviceDBManager.getInstance().deleteAllDevice();
        // the user's radios were set up before and are stored offline with their addresses
        DeviceDBManager.getInstance().insertDevice(savedRadio(KITCHEN, "Kitchen Radio", kitchen));
        DeviceDBManager.getInstance().insertDevice(savedRadio(BEDROOM, "Bedroom Radio", bedroom));
    }

    @After
    public void stop() throws Exception {
        DeviceManager.getInstance().resetCheckDevice(null);
        // later tests get a player with no device chosen, as at the app's start
        Field player = PlayerControlManager.class.getDeclaredField("mInstance");
        player.setAccessible(true);
        player.set(null, null);
        OhPlayNetClient.getInstance().closeAll();
        kitchen.close();
        bedroom.close();
    }

    @Test
    public void listsMyRadiosAndTapSwitchesTheCheckedOne() throws Exception {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // the tab host starts the device service with itself as context
        DeviceManager.getInstance().initService(5, activity, true);
        DeviceFragment fragment = new DeviceFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the radios answer on the network (the broadcast search of the UPnP library)
        DeviceCtrlManager.getInstance().searchDeviceByURL(2, new String[]{kitchen.getDescriptionUrl(), bedroom.getDescriptionUrl()});

        RecyclerView list = fragment.getView().findViewById(R.id.rvHeader);
        // add entry plus both radios, each shown online
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && online(KITCHEN) && online(BEDROOM));

        tap(list, "Kitchen Radio");
        await(() -> checked(KITCHEN));
        tap(list, "Bedroom Radio");
        await(() -> checked(BEDROOM));
        assertEquals("Bedroom Radio", DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceName());
    }

    @Test
    public void eachRadioShowsItsOwnBatteryAndVersion() throws Exception {
        kitchen.setDeviceInfo("1.1.0", 70);
        bedroom.setDeviceInfo("1.3.0", 40);
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        DeviceManager.getInstance().initService(5, activity, true);
        DeviceFragment fragment = new DeviceFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        DeviceCtrlManager.getInstance().searchDeviceByURL(2, new String[]{kitchen.getDescriptionUrl(), bedroom.getDescriptionUrl()});
        RecyclerView list = fragment.getView().findViewById(R.id.rvHeader);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && online(KITCHEN) && online(BEDROOM));
        assertEquals("1.1.0", DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(KITCHEN).getDeviceVersion());
        assertEquals("1.3.0", DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(BEDROOM).getDeviceVersion());

        tap(list, "Kitchen Radio");
        await(() -> activity.getString(R.string.device_power, 70, "%").contentEquals(battery(list, "Kitchen Radio")));
    }

    /** the battery text of the radio's row, or "" while the row is not laid out */
    private static CharSequence battery(RecyclerView list, String name) {
        for (int p = 1; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 400);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null && name.contentEquals(((TextView) holder.itemView.findViewById(R.id.tvDeviceName)).getText())) {
                return ((TextView) holder.itemView.findViewById(R.id.tvBattery)).getText();
            }
        }
        return "";
    }

    private static NewDeviceBean savedRadio(String udn, String name, UpnpRendererStandIn radio) {
        NewDeviceBean saved = new NewDeviceBean();
        saved.setDeviceUID(udn);
        saved.setDeviceName(name);
        saved.setDeviceBaseURL(radio.getDescriptionUrl());
        saved.setDeviceUserID("7");
        saved.setDeviceProductModel("MW-2A");
        saved.setDeviceVersion("1.0.0");
        saved.setDeviceType(2);
        saved.setDeviceOnLine(0);
        return saved;
    }

    private static boolean online(String udn) {
        return DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(udn) != null;
    }

    private static boolean checked(String udn) {
        NewDeviceBean bean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        return bean != null && udn.equals(bean.getDeviceUID());
    }

    /** Scrolls the header list to the radio's row and taps it. */
    private static void tap(RecyclerView list, String name) throws InterruptedException {
        // the list is rebuilt after searches, so wait until the row shows the radio online
        await(() -> {
            for (int p = 1; p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                list.measure(0, 0);
                list.layout(0, 0, 1080, 400);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
                if (holder != null && name.contentEquals(((TextView) holder.itemView.findViewById(R.id.tvDeviceName)).getText())
                        && holder.itemView.findViewById(R.id.tv_delete_device).getVisibility() != android.view.View.VISIBLE) {
                    holder.itemView.findViewById(R.id.clItem).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}

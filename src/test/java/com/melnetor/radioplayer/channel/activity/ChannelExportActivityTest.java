package com.melnetor.radioplayer.channel.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.fragment.ChoiceDeviceFragment;
import com.melnetor.radioplayer.channel.fragment.ExportChannelFragment;
import com.melnetor.radioplayer.channel.fragment.TargetDeviceFragment;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.Channel;

/**
 * Channel export: the user's devices (1353) are offered, the source and then the target device
 * are picked (their channels fetched with 1413), and confirming sends 1417 with both devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelExportActivityTest {

    private ActivityController<ChannelExportActivity> controller;
    private int oldUser;

    @After
    public void stop() {
        controller.pause().stop().destroy();
        ExportChannelFragment.canClick = true;
        OhPlayNetClient.getInstance().closeAll();
        UserInfoManager.INSTANCE.setUserId(oldUser);
    }

    @Test
    public void exportSendsTheChosenDevices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        GreenDaoHelper.init(app);
        DeviceDBManager.getInstance().initDeviceDBManager(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-9");
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        oldUser = UserInfoManager.INSTANCE.getUserId();
        UserInfoManager.INSTANCE.setUserId(9);

        controller = Robolectric.buildActivity(ChannelExportActivity.class);
        ChannelExportActivity activity = controller.setup().get();
        pick(activity, ChoiceDeviceFragment.class, "Living Room Radio");
        pick(activity, TargetDeviceFragment.class, "Study Radio");
        await(() -> shown(activity, ExportChannelFragment.class) != null);

        shown(activity, ExportChannelFragment.class).getView().findViewById(R.id.tvConfirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvDialogRightBtn).performClick();
        await(() -> !backend.session().received(1417).isEmpty());
        List<byte[]> sent = backend.session().received(1417);
        Channel.channel_import_req req = Channel.channel_import_req.parseFrom(sent.get(sent.size() - 1));
        assertEquals("radio-export-a", req.getFromDeviceMac());
        assertEquals("radio-export-b", req.getToDeviceMac());
        assertEquals(9, req.getUid());
    }

    /** Waits for the page to list the device and taps its row. */
    private static void pick(ChannelExportActivity activity, Class<? extends Fragment> page, String name) throws InterruptedException {
        await(() -> {
            Fragment fragment = shown(activity, page);
            if (fragment == null || fragment.getView() == null) {
                return false;
            }
            RecyclerView list = fragment.getView().findViewById(R.id.rvDevice);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
                if (holder != null && name.contentEquals(((TextView) holder.itemView.findViewById(R.id.tvDevice)).getText())) {
                    holder.itemView.performClick();
                    return true;
                }
            }
            return false;
        });
    }

    private static Fragment shown(ChannelExportActivity activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.isResumed()) {
                return fragment;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

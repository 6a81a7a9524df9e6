package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavan.melnetor.upnp.UpNpManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.fragment.DeviceWifiUpgradeProcessFragment;
import com.melnetor.standin.device.UpnpRendererStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Wi-Fi firmware upgrade: the radio's firmware (1.0.0, read over UPnP) is compared with the
 * backend's newest version (1355, 1.2.0); confirming the upgrade sends it to the radio and shows
 * the result page: the failure in words, with the help link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceUpgradeActivityTest {

    private static final String UDN = "uuid:LorsaRex_TEST0004";
    private UpnpRendererStandIn radio;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        // radios that earlier tests stored (the database is shared) would answer at this radio's address
        DeviceDBManager.getInstance().deleteAllDevice();
        radio = new UpnpRendererStandIn("Kitchen Radio", UDN, "MW-2A", 49152);
        radio.setDeviceInfo("1.0.0", 80);
        NewDeviceBean saved = new NewDeviceBean();
        saved.setDeviceUID(UDN);
        saved.setDeviceName("Kitchen Radio");
        saved.setDeviceBaseURL(radio.getDescriptionUrl());
        saved.setDeviceType(2);
        saved.setDeviceOnLine(0);
        DeviceDBManager.getInstance().insertDevice(saved);
    }

    @After
    public void stop() throws Exception {
        AppStart.stop();
        radio.close();
    }

    @Test
    public void newerFirmwareIsOfferedAndSentToTheRadio() throws Exception {
        UpNpManager.getInstance().setSearchUpNpDevice();
        await(() -> DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN) != null);
        NewDeviceBean online = DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceUpgradeActivity.class);
        intent.putExtra("deviceGID", online.getDeviceGID());
        intent.putExtra("deviceUID", UDN);
        intent.putExtra("type", 1);
        DeviceUpgradeActivity activity = AppStart.open(DeviceUpgradeActivity.class, intent);

        RecyclerView list = activity.findViewById(R.id.rvDeviceUpgrade);
        await(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != 1) {
                return false;
            }
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            TextView newVersion = list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.newVersionTv) : null;
            return newVersion != null && "1.2.0".equals(newVersion.getText().toString());
        });
        assertEquals("1.0.0", ((TextView) list.getChildAt(0).findViewById(R.id.versionTv)).getText().toString());

        list.getChildAt(0).findViewById(R.id.upgradeBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvConfirm).performClick();
        await(() -> activity.getTopFragment() instanceof DeviceWifiUpgradeProcessFragment);
        ScreenCheck.assertTappable(activity, "device-wifi-upgrade-result", R.id.tvWrong, R.id.tvOk);
        assertEquals("升级失败，请查看帮助", ((TextView) activity.findViewById(R.id.tvWrong)).getText().toString());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

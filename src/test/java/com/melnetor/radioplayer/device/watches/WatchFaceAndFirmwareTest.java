package com.melnetor.radioplayer.device.watches;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caltenex.ble.conn.CRPBleConnection;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.activity.DeviceBTUpgradeActivity;
import com.melnetor.radioplayer.device.watches.activity.ChooseWatchFaceAty;
import com.melnetor.radioplayer.device.watches.activity.SetWatchFaceActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchFaceStoreAty;
import com.melnetor.radioplayer.device.watches.activity.WatchVersionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;

/**
 * A linked MW-W1 watch: a face downloaded from the store and sent to the watch is the one the store
 * shows chosen; its firmware upgrade downloads the backend's file and runs to the end, and fails
 * once the watch is no longer linked.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceAndFirmwareTest {
    private static final String MAC = "C4:7C:8D:6A:55:66";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stop() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        BoundWatchHomeTest.forgetWatch(MAC);
        AppStart.stop();
    }

    @Test
    public void faceSentIsChosenInTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CRPBleConnection.watch(MAC).put("supportWatchFaces", Arrays.asList(1, 2, 3, 4, 5, 6));
        CRPBleConnection.watch(MAC).put("displayWatchFace", 1);
        bootLinked();
        ChooseWatchFaceAty faces = open(ChooseWatchFaceAty.class, new Intent(app, ChooseWatchFaceAty.class));
        RecyclerView faceList = faces.findViewById(R.id.recyclerView);
        faceList.getChildAt(faceList.getChildCount() - 1).performClick();
        Intent storeScreen = shadowOf(faces).getNextStartedActivity();
        WatchFaceStoreAty store = open(WatchFaceStoreAty.class, storeScreen);
        RecyclerView storeList = store.findViewById(R.id.recyclerView);
        AppStart.await(() -> storeList.getChildCount() == 2);
        CheckBox first = storeList.getChildAt(0).findViewById(R.id.checkbox);
        assertEquals(false, first.isChecked());

        storeList.getChildAt(0).performClick();
        SetWatchFaceActivity send = open(SetWatchFaceActivity.class, shadowOf(store).getNextStartedActivity());
        send.findViewById(R.id.downloadTv).performClick();
        TextView hint = send.findViewById(R.id.progressHintTv);
        AppStart.await(() -> "传输表盘文件成功".contentEquals(hint.getText()));

        RecyclerView again = open(WatchFaceStoreAty.class, storeScreen).findViewById(R.id.recyclerView);
        AppStart.await(() -> again.getChildCount() == 2
                && ((CheckBox) again.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertEquals("表盘六", ((CheckBox) again.getChildAt(0).findViewById(R.id.checkbox)).getText().toString());
    }

    @Test
    public void firmwareUpgradeEndsForTheLinkedWatchAndFailsWithoutIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CRPBleConnection.watch(MAC).put("version", "MOY-W1-1.2.0");
        CRPBleConnection.watch(MAC).put("battery", 80);
        bootLinked();
        WatchVersionActivity version = open(WatchVersionActivity.class, new Intent(app, WatchVersionActivity.class));
        TextView newest = version.findViewById(R.id.newVersionTv);
        AppStart.await(() -> "1.3.0".contentEquals(newest.getText()));
        version.findViewById(R.id.upgradeBtn).performClick();
        Intent upgradeScreen = shadowOf(version).getNextStartedActivity();
        DeviceBTUpgradeActivity upgrade = open(DeviceBTUpgradeActivity.class, upgradeScreen);
        TextView done = upgrade.findViewById(R.id.otaSuccessTv);
        AppStart.await(() -> app.getString(R.string.ota_upgrade_success).contentEquals(done.getText()));
        assertEquals("100", ((TextView) upgrade.findViewById(R.id.progressTv)).getText().toString());

        // the watch goes out of reach: the upgrade started again ends in the app's error
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC))
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        AppStart.await(() -> !BleServer.getInstance().isConnected());
        TextView failed = open(DeviceBTUpgradeActivity.class, upgradeScreen).findViewById(R.id.otaFiledTv);
        AppStart.await(() -> app.getString(R.string.ota_error_unknown).contentEquals(failed.getText()));
    }

    private static void bootLinked() throws Exception {
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W1", "MC Watch");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(0, controller);
        return controller.setup().get();
    }
}

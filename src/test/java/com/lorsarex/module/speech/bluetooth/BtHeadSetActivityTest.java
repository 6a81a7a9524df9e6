package com.lorsarex.module.speech.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.lorsarex.module.speech.bluetooth.dialog.PopupDialog;
import com.melnetor.ohplay.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The headset screen: the helper's scan dialog opens BtHeadSetActivity with the card; a headset
 * whose pairing is dropped turns the card into the pairing error with a retry button; dismissing the
 * card closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BtHeadSetActivityTest {

    private final BTHeadsetHelper helper = BTHeadsetHelper.Companion.getInstance();

    @After
    public void stop() {
        helper.clearBTDeviceManager();
        PopupDialog.INSTANCE.release();
        AppStart.stop();
    }

    @Test
    public void cardShowsThePairingError() throws Exception {
        AppStart.boot();
        AppStart.drainStarted();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        helper.initBTHeadsetHelper();

        helper.showScanDialog(-1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BtHeadSetActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BtHeadSetActivity> screen = Robolectric.buildActivity(BtHeadSetActivity.class, started).setup();
        assertTrue(PopupDialog.INSTANCE.isShow());

        BluetoothDevice control = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(control).setName("猫王收音机·超能控");
        shadowOf(control).setBondState(BluetoothDevice.BOND_NONE);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, control));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重试", PopupDialog.INSTANCE.getConnectStateTv().getText().toString());

        PopupDialog.INSTANCE.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PopupDialog.INSTANCE.isShow());
        assertTrue(screen.get().isFinishing());
    }
}

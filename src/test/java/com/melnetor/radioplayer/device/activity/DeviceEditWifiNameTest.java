package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavan.melnetor.upnp.UpNpManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.standin.backend.SessionStandIn;
import com.melnetor.standin.device.UpnpRendererStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.Device;

/**
 * Renaming a Wi-Fi radio from its details: the backend takes the new name (1361), the radio is
 * renamed and restarted over UPnP, and the device table holds the new name.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditWifiNameTest {

    private static final String UDN = "uuid:LorsaRex_TEST0002";
    private UpnpRendererStandIn radio;
    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
        // radios that earlier tests stored (the database is shared) would answer at this radio's address
        DeviceDBManager.getInstance().deleteAllDevice();
        radio = new UpnpRendererStandIn("Kitchen Radio", UDN, "MW-2A", 49152);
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
    public void newNameReachesBackendRadioAndTable() throws Exception {
        UpNpManager.getInstance().setSearchUpNpDevice();
        await(() -> DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN) != null);
        DeviceDetailActivity.newDeviceBean = DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN);

        DeviceEditWifiName activity = AppStart.open(DeviceEditWifiName.class, new Intent(RuntimeEnvironment.getApplication(), DeviceEditWifiName.class));
        // the old name is cleared first
        activity.findViewById(R.id.ivClearInput).performClick();
        ((EditText) activity.findViewById(R.id.etName)).setText("Bedroom");
        assertEquals("Bedroom", ((EditText) activity.findViewById(R.id.etName)).getText().toString());
        activity.findViewById(R.id.btn_right).performClick();

        await(() -> activity.isFinishing());
        List<byte[]> sent = session.received(1361);
        assertNotNull(sent);
        assertEquals("Bedroom", Device.user_device_rename_req.parseFrom(sent.get(sent.size() - 1)).getName());
        assertEquals("Bedroom", shadowOf(activity).getResultIntent().getStringExtra("newName"));
        NewDeviceBean renamed = DeviceDBManager.getInstance().getDeviceBeanByUID(UDN);
        assertEquals("Bedroom", renamed.getDeviceName());
    }

    @Test
    public void aRadioThatCannotTakeTheNameIsNotReportedRenamed() throws Exception {
        UpNpManager.getInstance().setSearchUpNpDevice();
        await(() -> DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN) != null);
        DeviceDetailActivity.newDeviceBean = DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN);
        // the radio leaves the network before the name is saved: the backend takes it, the radio cannot
        radio.close();

        DeviceEditWifiName activity = AppStart.open(DeviceEditWifiName.class, new Intent(RuntimeEnvironment.getApplication(), DeviceEditWifiName.class));
        activity.findViewById(R.id.ivClearInput).performClick();
        ((EditText) activity.findViewById(R.id.etName)).setText("Bedroom");
        activity.findViewById(R.id.btn_right).performClick();

        await(() -> ShadowToast.getLatestToast() != null
                && "修改失败，请重试！".contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));
        assertFalse(activity.isFinishing());
        assertEquals("Kitchen Radio", DeviceDBManager.getInstance().getDeviceBeanByUID(UDN).getDeviceName());
    }

    @Test
    public void aPasteIsCutWhereTheWholeNameReachesItsLimit() {
        DeviceDetailActivity.newDeviceBean = DeviceDBManager.getInstance().getDeviceBeanByUID(UDN);
        DeviceEditWifiName activity = AppStart.open(DeviceEditWifiName.class, new Intent(RuntimeEnvironment.getApplication(), DeviceEditWifiName.class));
        EditText name = activity.findViewById(R.id.etName);
        activity.findViewById(R.id.ivClearInput).performClick();
        name.setText("KitchenRadio");
        // 12 letters are there, so 24 of the 30 pasted ones make the whole name 36 long
        name.getText().append("abcdefghijklmnopqrstuvwxyzabcd");
        assertEquals("KitchenRadioabcdefghijklmnopqrstuvwx", name.getText().toString());
    }

    @Test
    public void aNameHoldingASpaceTakesMoreLetters() {
        DeviceDetailActivity.newDeviceBean = DeviceDBManager.getInstance().getDeviceBeanByUID(UDN);
        DeviceEditWifiName activity = AppStart.open(DeviceEditWifiName.class, new Intent(RuntimeEnvironment.getApplication(), DeviceEditWifiName.class));
        EditText name = activity.findViewById(R.id.etName);
        name.getText().append("s");
        assertEquals("Kitchen Radios", name.getText().toString());
    }

    @Test
    public void aStoredNameWithAHyphenOpensInTheField() {
        DeviceDetailActivity.newDeviceBean = DeviceDBManager.getInstance().getDeviceBeanByUID(UDN);
        DeviceDetailActivity.newDeviceBean.setDeviceName("Kitchen-Radio_2");
        DeviceEditWifiName activity = AppStart.open(DeviceEditWifiName.class, new Intent(RuntimeEnvironment.getApplication(), DeviceEditWifiName.class));
        assertEquals("Kitchen-Radio_2", ((EditText) activity.findViewById(R.id.etName)).getText().toString());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

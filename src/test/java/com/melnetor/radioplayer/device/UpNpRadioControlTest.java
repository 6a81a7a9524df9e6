package com.melnetor.radioplayer.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.eldavan.melnetor.upnp.UpNpManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.standin.device.UpnpRendererStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A saved Wi-Fi radio is searched at its address, stored online in the device table, and then
 * controlled over UPnP through UpNpManager and DeviceCtrlManager.
 */
@RunWith(RobolectricTestRunner.class)
public class UpNpRadioControlTest {

    private static final String UDN = "uuid:LorsaRex_TEST0001";
    private UpnpRendererStandIn radio;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        // radios that earlier tests stored (the database is shared) would answer at this radio's address
        DeviceDBManager.getInstance().deleteAllDevice();
        radio = new UpnpRendererStandIn("Kitchen Radio", UDN, "MW-2A", 49152);
        // the radio was set up before and is saved offline with its address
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
        radio.close();
        AppStart.stop();
    }

    private NewDeviceBean searchUntilOnline() throws Exception {
        UpNpManager.getInstance().setSearchUpNpDevice();
        AppStart.await(() -> DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN) != null);
        return DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(UDN);
    }

    @Test
    public void savedRadioIsFoundAndStoredOnline() throws Exception {
        NewDeviceBean online = searchUntilOnline();
        assertNotNull(online);
        assertEquals("MW-2A", online.getDeviceProductModel());
        assertEquals("30", online.getDeviceVolume());
        assertEquals(30, UpNpManager.getInstance().getUpNPDeviceVolume(UDN));
    }

    @Test
    public void volumeAndPauseReachTheRadio() throws Exception {
        NewDeviceBean online = searchUntilOnline();
        assertNotNull(online);
        assertEquals(0, UpNpManager.getInstance().setUpNpVolume(online.getDeviceCtrlURL_3(), online.getDeviceCtrlServiceTYPE(), 22));
        assertEquals(22, radio.getVolume());
        assertEquals(22, UpNpManager.getInstance().getUpNPDeviceVolume(UDN));
        assertEquals(0, UpNpManager.getInstance().setUpNpPlay(online.getDeviceCtrlURL_1()));
        assertEquals("PLAYING", radio.getTransportState());
        assertEquals(0, UpNpManager.getInstance().setUpNpPause(online.getDeviceCtrlURL_1()));
        assertEquals("PAUSED_PLAYBACK", radio.getTransportState());
    }
}

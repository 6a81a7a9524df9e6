package com.melnetor.radioplayer.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.eldavan.melnetor.util.DeviceUtils;
import com.evdelix.listeners.OnControlListener;
import com.evdelix.listeners.OnDeviceCallBackListener;
import com.evdelix.listeners.OnPlayStatusCallBackListener;
import com.evdelix.manager.DeviceCtrlManager;
import com.evdelix.manager.libupnp;
import com.melnetor.ohplay.AppStart;
import com.melnetor.standin.device.UpnpRendererStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Wi-Fi radio is looked up at its address after network setup, then its volume and playback are
 * set over UPnP through DeviceCtrlManager, as the device tab and the debug screen do.
 */
@RunWith(RobolectricTestRunner.class)
public class UpNpDeviceCtrlTest {

    private static final String UDN = "uuid:LorsaRex_TEST0002";
    private UpnpRendererStandIn radio;
    private final List<Object[]> online = new CopyOnWriteArrayList<>();
    private final List<Integer> controls = new CopyOnWriteArrayList<>();
    private final List<Integer> reportedVolumes = new CopyOnWriteArrayList<>();
    private OnDeviceCallBackListener deviceListener;
    // the app's own listeners (UpNpManager's), handed back when the test ends
    private Object appControlListener;
    private Object appPlayStatusListener;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        appControlListener = field(DeviceCtrlManager.class, "onControlListener").get(null);
        appPlayStatusListener = field(libupnp.class, "deviceCtrlCallBack").get(libupnp.getInstance());
        radio = new UpnpRendererStandIn("Bedroom Radio", UDN, "MW-2A", 0);
        deviceListener = new OnDeviceCallBackListener() {
            @Override
            public void onDeviceOnLine(Object[] deviceInfo) {
                online.add(deviceInfo);
            }

            @Override
            public void onDeviceOffLine(String deviceUID, String deviceBaseURL) {
            }
        };
        DeviceCtrlManager.getInstance().setDeviceListener(deviceListener);
        DeviceCtrlManager.getInstance().setOnControlListener(controls::add);
        DeviceCtrlManager.getInstance().setDevicePlayStatusListener(new OnPlayStatusCallBackListener() {
            @Override
            public void onDeviceChannelNumber(String deviceUID, int channelNumber) {
            }

            @Override
            public void onDeviceSetVolume(String deviceUID, int deviceVolume) {
                if (UDN.equals(deviceUID)) {
                    reportedVolumes.add(deviceVolume);
                }
            }

            @Override
            public void onDevicePause(String deviceUID) {
            }

            @Override
            public void onDevicePlay(String deviceUID) {
            }

            @Override
            public void onDeviceStop(String deviceUID) {
            }
        });
    }

    @After
    public void stop() throws Exception {
        DeviceCtrlManager.getInstance().removeDeviceListener(deviceListener);
        DeviceCtrlManager.getInstance().setOnControlListener((OnControlListener) appControlListener);
        DeviceCtrlManager.getInstance().setDevicePlayStatusListener((OnPlayStatusCallBackListener) appPlayStatusListener);
        radio.close();
        AppStart.stop();
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void volumeAndPauseGoToTheRadioFoundAtItsAddress() throws Exception {
        assertEquals(0, DeviceCtrlManager.getInstance().searchDeviceByURL(1, new String[]{radio.getDescriptionUrl()}));
        AppStart.await(() -> !online.isEmpty());
        assertEquals(1, online.size());
        Object[] info = online.get(0);
        assertEquals("Bedroom Radio", DeviceUtils.setDeviceNameFromUniCode((String) info[0]));
        assertEquals(UDN, info[1]);
        String ctrlUrl = (String) info[11];
        String serviceType = (String) info[10];

        assertEquals(0, DeviceCtrlManager.getInstance().setVolume(ctrlUrl, serviceType, 22));
        assertEquals(22, radio.getVolume());
        assertTrue(controls.contains(8));
        assertEquals(22, (int) reportedVolumes.get(reportedVolumes.size() - 1));
        String[] deviceInfo = DeviceCtrlManager.getInstance().getDeviceInfo(ctrlUrl, serviceType);
        assertNotNull(deviceInfo);
        assertEquals("22", deviceInfo[13]);
        assertEquals("MW-2A", deviceInfo[18]);

        assertEquals(0, DeviceCtrlManager.getInstance().setPauseToPlay(ctrlUrl));
        assertEquals("PLAYING", DeviceCtrlManager.getInstance().getPlayStatus(ctrlUrl)[0]);
        assertEquals(0, DeviceCtrlManager.getInstance().setPause(ctrlUrl));
        assertEquals("PAUSED_PLAYBACK", radio.getTransportState());
        assertTrue(controls.contains(2));
    }
}

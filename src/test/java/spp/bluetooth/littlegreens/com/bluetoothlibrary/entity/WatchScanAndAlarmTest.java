package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;

import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;
import com.caltenex.ble.scan.bean.CRPScanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * Two watch jobs that pass through the Bluetooth library: a scanned watch is listed under the
 * name it advertises and handed to the bind screen in a Parcel; an alarm read from the watch is
 * handed to the alarm editor in a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchScanAndAlarmTest {

    /** flags, then the complete local name "MW-W3", then manufacturer data */
    private static final byte[] SCAN_RECORD = {
            0x02, 0x01, 0x06,
            0x06, 0x09, 'M', 'W', '-', 'W', '3',
            0x04, (byte) 0xff, 0x01, 0x02, 0x03,
            0x00, 0x00
    };

    @Test
    public void scannedWatchIsListedUnderItsAdvertisedNameAndSurvivesTheParcel() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        BleDeviceInfo info = new BleDeviceInfo(new CRPScanDevice(device, -61, SCAN_RECORD));
        assertEquals("MW-W3", info.getName());

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BleDeviceInfo copy = BleDeviceInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("MW-W3", copy.getName());
        assertEquals(-61, copy.getRssi());
        assertTrue(copy.equals(device));
    }

    @Test
    public void alarmFromTheWatchSurvivesTheParcelWithItsTime() {
        CRPAlarmClockInfo crpAlarm = new CRPAlarmClockInfo();
        AlarmClockInfo<CRPAlarmClockInfo> alarm = new AlarmClockInfo<>(crpAlarm);
        alarm.setId(2);
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setRepeatMode(0x3e);
        alarm.setEnable(true);

        Parcel parcel = Parcel.obtain();
        alarm.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AlarmClockInfo<?> copy = new AlarmClockInfo<>(parcel);
        parcel.recycle();

        assertTrue(copy.getAlarmClock() instanceof CRPAlarmClockInfo);
        assertEquals(2, copy.getId());
        assertEquals(7, copy.getHour());
        assertEquals(30, copy.getMinute());
        assertEquals(0x3e, copy.getRepeatMode());
        assertTrue(copy.isEnable());
        // an alarm without a date travels with today's date at its hour and minute
        assertNotNull(copy.getDate());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(copy.getDate());
        assertEquals(7, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, calendar.get(Calendar.MINUTE));
    }
}

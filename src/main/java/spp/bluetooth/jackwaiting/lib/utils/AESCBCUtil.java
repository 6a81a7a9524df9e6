package spp.bluetooth.jackwaiting.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * 蓝牙库公用工具：进程 Context、广播包设备名
 */
public class AESCBCUtil {

    private static Context sContext;

    @SuppressLint("PrivateApi")
    public static Context getContext() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sContext;
    }

    /**
     * 从广播包中取设备名（AD type 0x09 完整名称，其次 0x08 短名称）
     */
    public static String parseDeviceName(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        String shortName = null;
        int i = 0;
        while (i < scanRecord.length - 1) {
            int len = scanRecord[i] & 0xff;
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xff;
            if (type == 0x09) {
                return new String(scanRecord, i + 2, len - 1, StandardCharsets.UTF_8).trim();
            }
            if (type == 0x08) {
                shortName = new String(scanRecord, i + 2, len - 1, StandardCharsets.UTF_8).trim();
            }
            i += len + 1;
        }
        return shortName;
    }
}

package spp.bluetooth.jackwaiting.lib.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * BLE 广播包解析：16 位服务 UUID 与厂商数据（AD type 0xFF）
 */
public class ScanRecordUtil {

    public List<String> uuids16S;
    public byte[] ffBytes;

    public static ScanRecordUtil parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        ScanRecordUtil result = new ScanRecordUtil();
        result.uuids16S = new ArrayList<>();
        int i = 0;
        while (i < scanRecord.length - 1) {
            int len = scanRecord[i] & 0xff;
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xff;
            int start = i + 2;
            int end = i + len + 1;
            if (type == 0x02 || type == 0x03) {
                for (int j = start; j + 1 < end; j += 2) {
                    int uuid = (scanRecord[j] & 0xff) | ((scanRecord[j + 1] & 0xff) << 8);
                    result.uuids16S.add(String.format(Locale.US, "%04x", uuid));
                }
            } else if (type == 0xff) {
                result.ffBytes = Arrays.copyOfRange(scanRecord, start, end);
            }
            i += len + 1;
        }
        return result;
    }
}

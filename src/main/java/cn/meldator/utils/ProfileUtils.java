package cn.meldator.utils;

/**
 * OTA 分包长度计算
 */
public class ProfileUtils {

    /**
     * 单包数据长度：MTU 减去 1 字节命令头（reserveCrc 时再留出 4 字节 CRC），且不超过文件长度
     */
    public static int calculateBLESinglePacketLen(int fileLength, int mtu, boolean reserveCrc) {
        int len = mtu - 1 - (reserveCrc ? 4 : 0);
        return Math.max(1, Math.min(len, fileLength));
    }

    /**
     * 每 1% 进度对应的字节数（向上取整，至少 1）
     */
    public static int calculateBLEOnePercentBytes(int fileLength) {
        return Math.max(1, (fileLength + 99) / 100);
    }
}

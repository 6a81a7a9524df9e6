package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

/**
 * Expected order is starting, then progress from 0 to 100, then completed, with onError possible
 * instead.
 */
public interface OnWatchFaceTransListener {
    /**
     * 传输开始
     */
    void onTransProgressStarting();

    /**
     * 表盘传输进度
     *
     * @param progress 0 - 100
     */
    void onTransProgressChanged(int progress);

    /**
     * 表盘传输完成
     */
    void onTransCompleted();

    /**
     * 表盘传递错误
     * @param errorType 错误类型
     */
    void onError(String errorType);
}

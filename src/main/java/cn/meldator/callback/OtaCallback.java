package cn.meldator.callback;

/**
 * OTA 升级进度（百分比）与状态回调
 */
public interface OtaCallback {

    void otaLoadProgress(int progress);

    void otaLoadState(int state);
}

package com.melnetor.radioplayer.confignet.listener;

/**
 * 设备配网的状态监听
 */
public interface IConfigNetListener {
    /**
     * 设备配网成功
     */
    void onConfigNetSuccess();

    /**
     * 设备配网失败处理
     *
     * @param failureType 失败的类型
     */
    void onConfigNetFailed(int failureType);

    /**
     * 设备配网过程中的进度
     *
     * @param progress 配网的进度
     */
    void onConfigNetProgress(int progress);

    /**
     * 连接上配网的设备
     *
     * @param BTSSID BTSSID
     */
    void onConfigNetBtConnected(String BTSSID);

    /**
     * 返回M3在配网成功后获得的ICCID
     *
     * @param iccid iccid
     */
    void onConfigNetIccid(String iccid);

    /**
     * M3设备返回的设备的MQTT订阅链接
     *
     * @param deviceUrl MQTT的连接地址
     */
    void onConfigNetDeviceUrl(String deviceUrl);
}

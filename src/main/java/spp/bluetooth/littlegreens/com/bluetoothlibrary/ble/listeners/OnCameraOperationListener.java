package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

/**
 * 相机操作监听
 */
public interface OnCameraOperationListener {
    /**
     * Fired when the device requests a single photo.
     */
    void onTakePhoto();

    /**
     * 连续拍照
     * @param isOn        true 进入 false 退出
     */
    void onContinuousShooting(boolean isOn);
}

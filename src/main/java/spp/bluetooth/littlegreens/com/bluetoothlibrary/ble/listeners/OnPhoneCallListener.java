package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

/**
 * 手机接听或者挂断操作
 */
public interface OnPhoneCallListener {
    /**
     * 接听或者挂断电话
     */
    void onCallPhone();
}

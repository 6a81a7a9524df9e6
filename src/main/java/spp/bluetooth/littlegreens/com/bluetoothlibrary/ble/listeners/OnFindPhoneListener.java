/*
 * Two no-argument callbacks, one marking the start and one the end of finding the phone.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

public interface OnFindPhoneListener {
    /**
     * 寻找手机操作
     */
    void onFindPhone();

    /**
     * 结束寻找手机操作
     */
    void onFindPhoneComplete();
}

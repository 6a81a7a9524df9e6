/*
 * Single callback that passes each phone operation to the implementer as a plain int code.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

public interface OnPhoneOperationListener {
    /**
     * 处理手机操作相关,接听,静音,挂断电话
     *
     * @param operation 对应操作值
     */
    void onOperationChange(int operation);
}

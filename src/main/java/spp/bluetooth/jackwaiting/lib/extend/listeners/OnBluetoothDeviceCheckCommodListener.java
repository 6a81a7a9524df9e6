package spp.bluetooth.jackwaiting.lib.extend.listeners;

/**
 *
 * 检验指令之后的响应（包括设备回复的响应和App额外处理的响应）
 */

public interface OnBluetoothDeviceCheckCommodListener {
    /**
     * 0xb0
     * 0x01...完整正确接收
     * 0x02...校验不正确
     * 0x03...指令长度过长
     * 0x1f...参数错误
     * 0x2F...其它错误
     * @param statusCode
     * @param isValid false表示不正确，应该重发
     */
    void decodeCheckCommondResult(int statusCode, boolean isValid);


    /**
     * 0xb0 ==> isValid = true处理完毕之后的回复
     */
    void checkCommondSuccessResponse();

    /**
     * 解析的时候数据异常
     */
    void decodeCommondException();
}

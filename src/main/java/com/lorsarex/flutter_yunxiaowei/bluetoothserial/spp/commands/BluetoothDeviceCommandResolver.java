/*
 * Splits a raw byte buffer into TLV commands and hands each command's data to the shared
 * BluetoothDeviceButtonRadioManager instance, one after another in list order, logging it as hex
 * first.
 */
package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.commands;

import spp.bluetooth.jackwaiting.lib.extend.devices.BluetoothDeviceButtonRadioManager;
import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.model.TLVCmdBean;
import com.lorsarex.logger.LogManager;
import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.utils.TLVParseUtil;

import java.util.List;

/**
 * 解析 tlv 并把 tlv 中携带的 byte 类型的指令数据进行处理
 *
 */

public class BluetoothDeviceCommandResolver {

    private static final String TAG = "BluetoothDeviceCommandResolver";
    /**
     * 解析 TLV 指令
     *
     * @param data TLV 指令
     */
    public static void parseTLV(byte[] data) {
        List<TLVCmdBean> tlvCmd = TLVParseUtil.findTLVCmd(data);

        // Null and empty results both end here with only a log line, so nothing is forwarded.
        if (tlvCmd == null || tlvCmd.size() == 0) {

            LogManager.d("TLVParseUtil", "tlvCmd == null || tlvCmd.size() == 0");

        } else {
            for (TLVCmdBean tlvCmdBean : tlvCmd) {

                LogManager.d("TLVParseUtil", "Command that needs to be processed: " +
                        BluetoothDeviceCommandManager.byte2HexStr(tlvCmdBean.getData()));

                // Only the data part of each TLV entry is passed on.
                BluetoothDeviceButtonRadioManager.getInstance().setCommand(tlvCmdBean.getData());
            }
        }
    }

}

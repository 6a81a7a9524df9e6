/*
 * Decodes raw byte payloads made of length-prefixed records. isFilterBleDevice walks the
 * structures of a BLE advertising record. Each 0xFF structure has its first three bytes removed,
 * and parseBleScanMsg decodes the rest into a BleScanMessage, whose flag string is tested against
 * the configured filter text. coverParamDataToAttrBeans separately splits a parameter buffer into
 * AttrBean entries. Every method is static and shares no state.
 */
package com.soltelor.otacore.util;

import android.text.TextUtils;
import android.util.Log;

import com.soltelor.otacore.base.AttrBean;
import com.soltelor.otacore.model.BleScanMessage;
import com.soltelor.otacore.model.BluetoothOTAConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析数据
 */
public class ParseDataUtil {
    private static String TAG = ParseDataUtil.class.getSimpleName();

    /**
     * 判断扫描到的广播设备，是否要过滤
     *
     * @return 广播内容包含过滤标识：返回true，否则返回false
     */
    public static boolean isFilterBleDevice(BluetoothOTAConfigure config, byte[] scanRecord) {

        if (config == null || scanRecord == null || scanRecord.length <= 0) {
            return false;
        }

        int offset = 0;
        int totalLen = scanRecord.length;
        // Each structure is a length byte, then a type byte, then length-1 data bytes; the length
        // counts the type byte.
        while (offset + 2 <= totalLen) {
            // block total length
            int blockLen = CHexConver.byteToInt(scanRecord[offset]);
            // An out-of-range length ends the whole scan with false instead of skipping that one
            // structure.
            if (blockLen <= 1 || blockLen >= 31) {
                return false;
            }
            offset++;

            //block type ：单位0xFF 表示：是自定义类型
            int blockType = CHexConver.byteToInt(scanRecord[offset]);

            if (blockType == 0xff) {
                // blockList holds the type byte followed by the data, because the copy starts at
                // offset, which now points at the type.
                byte[] blockList = new byte[blockLen];
                if ((offset + blockLen) > totalLen) {
                    JL_Log.e(TAG, "-isFilterBleDevice- totalLen is error.");
                    return false;
                }

                System.arraycopy(scanRecord, offset, blockList, 0, blockLen);
                if (blockLen - 1 > 2) {//除去type字段，消息长度大于2
                    // The type byte and the next two bytes are skipped, so a structure needs a
                    // length of at least 4 before any content remains.
                    byte[] contentData = new byte[blockLen - 3];    //跳过前3个字节，剩余部分为消息内容
                    if (contentData.length > 0) {
                        System.arraycopy(blockList, 3, contentData, 0, contentData.length);
                        BleScanMessage scanMsg = parseBleScanMsg(contentData);

                        if (scanMsg != null) {
                            String flagContent = scanMsg.getFlagContent();
                            if (!TextUtils.isEmpty(flagContent)) {
                                if (flagContent.contains(config.getScanFilterData())) {
                                    return true;
                                }
                            }
                        }
                    }
                }

            }
            //next block data.
            offset += blockLen;
        }
        return false;
    }

    private static BleScanMessage parseBleScanMsg(byte[] scanRecord) {

        if (scanRecord == null || scanRecord.length <= 0) {
            return null;
        }

        BleScanMessage scanMessage = null;
        int offset = 0;
        //data total len.
        int totalLen = scanRecord.length;
        // This nested layout differs from the outer one: a length byte L, a type byte, then L-1
        // data bytes, so each entry takes L+1 bytes in all.
        while (offset + 2 <= totalLen) {
            //data len
            int blockLen = CHexConver.byteToInt(scanRecord[offset]);
            // A zero length stops parsing and returns whatever was decoded so far, which may still
            // be null.
            if (blockLen <= 0) {
                break;
            }

            //type
            int type = CHexConver.byteToInt(scanRecord[offset + 1]);
            byte[] blockData = new byte[blockLen - 1];
            // Returns null if an entry has no data (L is 1) or runs past the buffer, which drops
            // any fields parsed earlier.
            if (blockData.length <= 0 || blockData.length + offset + 2 > totalLen) {
                return null;
            }

            //data
            System.arraycopy(scanRecord, offset + 2, blockData, 0, blockLen - 1);
            // For example, bytes 03 00 41 42 give type 0 with data 41 42, and the next entry
            // starts at index 4.
            offset = offset + blockLen + 1;
            Log.w(TAG, "-parseBleScanMsg- type ：" + type + " ,data : " + CHexConver.byte2HexStr(blockData, blockLen - 1));

            if (scanMessage == null) {
                scanMessage = new BleScanMessage();
            }

            // A later entry of the same type overwrites an earlier one, and unknown types are
            // ignored.
            switch (type) {
                case 0x01:  //配对标志
                    if (blockData.length == 1) {
                        int tempData = CHexConver.byteToInt(blockData[0]);
                        scanMessage.setPairedFlag(tempData);
                    }
                    break;
                case 0x00:  //flag字符串内容
                    if (blockData.length > 0) {
                        // Decoded with the platform default charset.
                        String flagStr = new String(blockData);
                        scanMessage.setFlagContent(flagStr);
                    }
                    break;
                case 0x02:  //手机虚拟设备地址
                    if (blockData.length > 0) {
                        scanMessage.setPhoneVirtualAddress(blockData);
                    }
                    break;
                default:
            }

        }

        return scanMessage;
    }



    /**
     * 将接收到的配置参数数据进行处理，转换成属性对象的形式
     *
     * @param data 设备返回的参数数据
     * @return 返回参数列表
     */
    public static List<AttrBean> coverParamDataToAttrBeans(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

            JL_Log.d("sen", "coverParamDataToAttrBeans:" + CHexConver.byte2HexStr(data, data.length) + "\t len=" + data.length);
        AttrBean bean = null;
        List<AttrBean> list = new ArrayList<>();
        int step = 0;
        while (step < data.length) {

            int attrLen = CHexConver.byteToInt(data[step++]);
            // Stops when the length is zero or no type byte follows, returning the beans collected
            // so far.
            if (attrLen < 1 || step >= data.length) {
                break;
            }
            bean = new AttrBean();
            //类型
            bean.setType(data[step++]);
            //数据
            byte[] attrData = new byte[attrLen - 1];
            // A truncated final entry is dropped rather than added with partial data.
            if (data.length - step < (attrLen - 1)) {
                break;
            }
            // A length of 1 yields a bean with empty data. For example, 02 05 AA 01 07 gives type
            // 5 with data AA, then type 7 with no data.
            System.arraycopy(data, step, attrData, 0, attrData.length);
            bean.setAttrData(attrData);
            step += attrData.length;
            list.add(bean);
        }
        return list;
    }


}

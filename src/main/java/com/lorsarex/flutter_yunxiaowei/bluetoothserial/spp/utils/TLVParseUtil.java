/*
 * Parses chunks of a byte stream into TLV command frames and carries incomplete frames from one
 * call to the next in a static cache. findTLVCmd puts any cached bytes in front of the new chunk.
 * It then looks for the four-byte head and reads the version, total-length and command bytes,
 * building one TLVCmdBean per complete frame. An incomplete frame or a short tail is stored
 * through putDataInCache and putData, and the next findTLVCmd call consumes it. clearCache
 * discards that state, and isTLVCommand runs a full parse, so it also updates the cache.
 */
package com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.utils;

import android.util.Log;

import com.lorsarex.flutter_yunxiaowei.bluetoothserial.spp.model.TLVCmdBean;
import com.lorsarex.logger.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TLVParseUtil {

    private static final String TAG = "TLVParseUtil";
    /**
     * Every frame starts with these four bytes, and the parser compares them at each candidate
     * offset with Arrays.equals.
     */
    public static final byte[] TLV_HEAD = new byte[]{0x54, 0x44, 0x44, 0x48};

    /**
     * Bytes left over from the previous call, starting at a frame head or a partial head and
     * running to the end of that chunk; it is static, so all callers share it, and it is set to
     * null once merged.
     */
    private static byte[] cacheBuf;

    /**
     * Drops any carried-over bytes, so the next findTLVCmd parses only its own input.
     */
    public static void clearCache() {
        if (cacheBuf != null && cacheBuf.length > 0) {
            cacheBuf = null;
        }
    }

    /**
     * 解析数据中的 TLV 命令，未解析出任何命令时返回 null
     */
    public static List<TLVCmdBean> findTLVCmd(byte[] rawData) {
        LogManager.debug(TAG, "data length:" + (rawData != null ? rawData.length : 0) + " rawData: ",rawData);
        List<TLVCmdBean> tlvCmdBeanList = null;
        if (null != rawData && rawData.length > 0) {
            byte[] data = null;
            int dataLength = rawData.length;
            if (null != cacheBuf && cacheBuf.length > 0) {
                //补充两个缓冲区的数据，为对应协议发生分包
                LogManager.debug("cacheBuf: ",cacheBuf);
                int cacheBufLen = cacheBuf.length;
                // For example, 3 cached bytes and a 10-byte chunk give a 13-byte buffer with the
                // cached bytes first, so a frame split across chunks is rejoined.
                int expectLength = cacheBufLen + dataLength;
                byte[] tempData = new byte[expectLength];
                System.arraycopy(cacheBuf, 0, tempData, 0, cacheBufLen);
                System.arraycopy(rawData, 0, tempData, cacheBufLen, dataLength);

                data = tempData;
                dataLength = data.length;
                cacheBuf = null;
            } else {
                data = rawData.clone();
            }

            tlvCmdBeanList = new ArrayList<>();

            int headEndIndex = -1;

            int cursor = 0;

            // cursor marks where the next head search starts; each pass parses one frame, skips a
            // bad one, or caches an incomplete one and moves cursor to the end.
            static_while:
            while (cursor < dataLength) {

                //定位协议头
                inner_while:
                for (int j = cursor; j < dataLength; j++) {
                    // Fewer than four bytes remain, which may be the start of a head split across
                    // chunks, so they are cached and headEndIndex stays -1; bytes before a found
                    // head are dropped.
                    if (j + TLV_HEAD.length > dataLength) {
                        putData(data, j, dataLength - j);
                        break;
                    }

                    byte[] temp = new byte[TLV_HEAD.length];
                    System.arraycopy(data, j, temp, 0, temp.length);
                    if (Arrays.equals(TLV_HEAD, temp)) {
                        headEndIndex = j + TLV_HEAD.length;
                        break inner_while;
                    }
                }

                if (headEndIndex > 0) {

                    // 以下字段的数据以及协议头不完整，暂时不处理，等待下一批次数据
                    if (headEndIndex + 2 > dataLength) {
                        putDataInCache(data, headEndIndex);
                        cursor = dataLength;
                        continue static_while;
                    }

                    //1位协议版本数据，1位长度数据，1位cmd数据

                    int protocolVer = byteToInt(data[headEndIndex]);

                    // The length byte counts the whole frame, including the head, version and
                    // length bytes, so subtracting 6 leaves the bytes after it: 0x0B gives 5
                    // (command, content length, three content bytes).
                    int cmdDataLength = byteToInt(data[headEndIndex + 1]) - 6;

                    // A length byte of 6 or less leaves no payload, so the search resumes just
                    // past this head instead of matching the same head again.
                    if (cmdDataLength <= 0 || cmdDataLength > 0xFF) {
                        // 继续查询协议头的位置：当cmd长度超出范围等
                        cursor = headEndIndex;
                        headEndIndex = -1;
                        continue static_while;
                    }

                    // A one-byte payload holds only the command, and that byte becomes the bean's
                    // data.
                    boolean single_cmd = cmdDataLength == 0x01;

                    if ((headEndIndex + 2 + 1) > dataLength) {
                        // 以下字段的数据不完整，暂时不处理，等待下一批次数据
                        putDataInCache(data, headEndIndex);
                        cursor = dataLength;
                        continue static_while;
                    }
                    int cmd = byteToInt(data[headEndIndex + 2]);

                    if (single_cmd) {
                        byte[] temp = new byte[1];
                        temp[0] = data[headEndIndex + 2];
                        TLVCmdBean tlvCmdBean = new TLVCmdBean(cmd);
                        tlvCmdBean.setProtocolVersion(protocolVer);
                        tlvCmdBean.setData(temp);
                        tlvCmdBeanList.add(tlvCmdBean);
                        // headEndIndex + 2 skips the version and length bytes, so cursor lands
                        // just past this frame.
                        cursor = (headEndIndex + 2) + cmdDataLength;
                        // 解析成功后重置协议头位置
                        headEndIndex = -1;
                        if (cursor == dataLength) {
                            break static_while;
                        } else {
                            continue static_while;
                        }
                    }
                    // The content-length byte at headEndIndex + 3 must be present before it is
                    // read.
                    if ((headEndIndex + 4) > dataLength) {
                        // 以下字段的数据不完整，暂时不处理，等待下一批次数据
                        putDataInCache(data, headEndIndex);
                        cursor = dataLength;
                        continue static_while;
                    }

                    int contentLength = byteToInt(data[headEndIndex + 3]);
                    // A zero content length still yields a two-byte data array, the command
                    // followed by 0.
                    if (contentLength == 0) {
                        byte[] temp = new byte[2];
                        temp[0] = data[(headEndIndex + 2)];
                        temp[1] = 0x00;
                        TLVCmdBean tlvCmdBean = new TLVCmdBean(cmd);
                        tlvCmdBean.setProtocolVersion(protocolVer);
                        tlvCmdBean.setData(temp);
                        tlvCmdBeanList.add(tlvCmdBean);
                        cursor = (headEndIndex + 2) + cmdDataLength;
                        headEndIndex = -1;
                        if (cursor == dataLength) {
                            break static_while;
                        } else {
                            continue static_while;
                        }
                    }
                    //长度超出范围，表示异常
                    if (contentLength <= 0 || contentLength > 0xF6) {
                        cursor = headEndIndex;
                        headEndIndex = -1;
                        continue static_while;
                    }

                    // The full content must be present; otherwise the whole frame waits in the
                    // cache for the next chunk.
                    if ((headEndIndex + 4 + contentLength) > dataLength) {
                        // 以下字段的数据不完整，暂时不处理，等待下一批次数据
                        putDataInCache(data, headEndIndex);
                        cursor = dataLength;
                        continue static_while;
                    }

                    // Data is laid out as command, content length, then content: a content length
                    // of 3 gives a 5-byte array.
                    byte[] temp = new byte[contentLength + 2];
                    temp[0] = data[headEndIndex + 2];
                    temp[1] = data[headEndIndex + 3];
                    System.arraycopy(data, headEndIndex + 4, temp, 2, contentLength);

                    TLVCmdBean tlvCmdBean = new TLVCmdBean(cmd);
                    tlvCmdBean.setProtocolVersion(protocolVer);
                    tlvCmdBean.setData(temp);
                    tlvCmdBeanList.add(tlvCmdBean);

                    // The advance uses the frame's length byte, not contentLength, to find where
                    // the next frame may start.
                    cursor = (headEndIndex + 2) + cmdDataLength;
                    headEndIndex = -1;
                    if (cursor == dataLength) {
                        break static_while;
                    } else {
                        continue static_while;
                    }
                } else {
                    // Reached when the head search found nothing; any tail shorter than the head
                    // has already been cached by putData.
                    Log.w(TAG, " not find head data : ");
                    break static_while;
                }

            }
        }

        // An empty result is returned as null, not as an empty list.
        if (null != tlvCmdBeanList && tlvCmdBeanList.size() > 0) {
            for (int j = 0; j < tlvCmdBeanList.size(); j++) {
                Log.d(TAG, "cmd:" + Integer.toHexString(tlvCmdBeanList.get(j).getCmd() & 0xff));
            }
            return tlvCmdBeanList;
        } else {
            return null;
        }
    }

    /**
     * Steps back from the end of the head to its start, so the cached bytes begin with the head
     * and the next call rescans the whole frame: a head at 10 (headEndIndex 14) in 16 bytes caches
     * 6 bytes from index 10.
     */
    private static void putDataInCache(byte[] data, int headEndIndex) {
        if (data != null && data.length > 0) {
            int dataLength = data.length;
            int originIndex = headEndIndex - TLV_HEAD.length;
            int cacheLength = dataLength - originIndex;
            putData(data, originIndex, cacheLength);
        }
    }

    private static void putData(byte[] data, int index, int length) {

        if (data == null || data.length <= 0) {
            return;
        }

        // A request outside the array leaves the cache as it is.
        if (index < 0 || length <= 0 || index + length > data.length) {
            return;
        }

        // Replaces any earlier cache content instead of appending to it.
        cacheBuf = new byte[length];
        System.arraycopy(data, index, cacheBuf, 0, length);
    }

    /**
     * 未解析出任何 TLV 命令时返回 true
     */
    public static boolean isTLVCommand(byte[] rawData) {
        // Runs the full parse, caching included; true means no command was found.
        List<TLVCmdBean> tlvCmdDataList = findTLVCmd(rawData);
        return (tlvCmdDataList == null);
    }

    public static int byteToInt(final byte b) {
        int value;
        // Masking gives 0..255, so (byte) 0xF0 reads as 240, not -16.
        value = b & 0xFF;
        return value;
    }

    /**
     * int to byte
     */
    public static byte intToByte(final int value) {
        // Keeps only the low 8 bits: 300 becomes 44.
        return (byte) value;
    }
}

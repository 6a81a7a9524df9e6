/*
 * Splits a byte stream that arrives in arbitrary chunks into whole packets. Each call appends the
 * new chunk to the buffer in mWaitMoreDatas, then cuts packets off the front one at a time until
 * the remaining bytes cannot form one; the leftover stays buffered for the next call. Packets
 * starting 0xFF 0xFF are voice frames whose size comes from OpusDecoder, and any other packet is a
 * command whose length depends on its first byte. Every helper reads and rewrites the shared
 * buffer, and clearSppData resets it.
 */
package cn.meldator.utils;

import cn.meldator.LogCat;
import cn.meldator.opus.OpusDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Spp 数据拆包
 */
public class SppMessageHelper {
    private static final String TAG = "SppMessageHelper";
    /**
     * Bytes not yet consumed, carried between calls; null means nothing is buffered.
     */
    private byte[] mWaitMoreDatas;
    private static SppMessageHelper mInstant;

    /**
     * Lazily created single instance, so every caller shares one reassembly buffer.
     */
    public static SppMessageHelper getInstant() {
        if (mInstant == null) {
            mInstant = new SppMessageHelper();
        }
        return mInstant;
    }

    /**
     * 查看是否有剩余的数据 取出来查下看有没有足够的数据组成一个数据包 可能会有多个数据包的需要
     */
    public synchronized byte[][] checkDataEnoughAndRetArray(byte[] datas) {
        // Returns packets in arrival order, or null when the input is empty or no whole packet is
        // ready. Example: the chunk 0x05 a b c 0x05 d yields one 4-byte packet, and the two bytes
        // 0x05 d stay buffered because a 0x05 command needs four.
        List<byte[]> vector = new ArrayList<byte[]>();
        byte[] temp;
        if (datas == null || datas.length == 0) {
            return null;
        } else {
            mWaitMoreDatas = appendData(datas);
        }
        boolean over = false;
        // The loop stops at the first null, which covers both a partial packet and a buffer that
        // was emptied or discarded by the helpers.
        do {
            temp = checkDataEnoughAndRet(mWaitMoreDatas);
            if (temp != null) {
                LOG("--------- loop temp != null so continue");
                vector.add(temp);
            } else {
                LOG("--------- loop temp == null ready go out");
                over = true;
            }
        } while (!over);

        if (vector.size() > 0) {
            LOG("--------- loop check total size is " + vector.size());
            byte[][] doubles = new byte[vector.size()][];
            for (int i = 0; i < vector.size(); i++) {
                doubles[i] = vector.get(i);
            }
            return doubles;
        } else {
            LOG("--------- loop check total size is zero");
            return null;
        }
    }

    /**
     * 清除缓冲数据
     */
    public void clearSppData() {
        if (mWaitMoreDatas != null) {
            mWaitMoreDatas = null;
        }
    }

    /**
     * 查看是否有剩余的数据 取出来查下看有没有足够的数据组成一个数据包
     */
    private synchronized byte[] checkDataEnoughAndRet(byte[] datas) {
        // Works on the current buffer in mWaitMoreDatas and returns one packet cut from its front,
        // or null when none can be cut yet.
        if (isEnoughDataToCheck(mWaitMoreDatas)) {
            LOG(">> EnoughDataToCheck");
            // The voice check runs first, so a buffer that starts with 0xFF 0xFF is never parsed
            // as a command.
            if (isVoiceData(mWaitMoreDatas)) {
                if (isEnoughPerOpusData(mWaitMoreDatas)) {
                    return getOpusDatas(mWaitMoreDatas);
                } else {
                    LOG("isVoiceData BUT NEED WAIT MORE DATA");
                }
            } else {
                if (isEnoughCmdAndRight(mWaitMoreDatas)) {
                    LOG("isCmdData AND EnoughCmdAndRight");
                    return getCmdData(mWaitMoreDatas);
                } else {
                    LOG("isCmdData BUT NEED WAIT MORE DATA");
                }
            }
        } else {
            LOG("is not enough data  to check ");
        }
        return null;
    }

    /**
     * 将新获取的数据融合在一起
     * 没有的话 就返回新的，如果老的有的话就合起来
     */
    private byte[] appendData(byte[] datas) {
        // Builds a new array holding the old bytes followed by the new ones; for example, 3
        // buffered bytes plus a 5-byte chunk give 8. With nothing buffered, the caller's own array
        // becomes the buffer.
        if (mWaitMoreDatas != null) {
            byte[] pre = new byte[mWaitMoreDatas.length + datas.length];
            System.arraycopy(mWaitMoreDatas, 0, pre, 0, mWaitMoreDatas.length);
            System.arraycopy(datas, 0, pre, mWaitMoreDatas.length, datas.length);
            return pre;
        }
        return datas;
    }

    /**
     * 检测获取到的数据是否够判断
     */
    private boolean isEnoughDataToCheck(byte[] datas) {
        // Two bytes are the minimum because the voice marker spans the first two.
        return datas != null && datas.length > 1;
    }

    /**
     * 判断是否是语音数据
     */
    private boolean isVoiceData(byte[] datas) {
        return datas != null && datas.length > 1 && ((datas[0] & 0xff) == 0xff)
                && ((datas[1] & 0xff) == 0xff);
    }

    /**
     * 判断每帧是否够了
     */
    private boolean isEnoughPerOpusData(byte[] datas) {
        LOG("OpusDecoder.getOpusTotalFrameDecoderIntLen() = " + OpusDecoder.getOpusTotalFrameDecoderIntLen());
        // A voice packet totals getOpusTotalFrameDecoderIntLen() + 3 bytes, marker included; if
        // that call returns 40, the buffer must hold 43 bytes before a frame is cut.
        return datas != null && datas.length > 1 && ((datas[0] & 0xff) == 0xff)
                && ((datas[1] & 0xff) == 0xff)
                && datas.length >= OpusDecoder.getOpusTotalFrameDecoderIntLen() + 3;
    }

    /**
     * 分析获取OPUS数据
     */
    private byte[] getOpusDatas(byte[] datas) {
        // Cuts exactly one frame off the front, the same way getDataAndLeave does for commands,
        // and leaves the remainder as the buffer, or null when nothing is left.
        if (datas != null && datas.length > 1 && ((datas[0] & 0xff) == 0xff)
                && ((datas[1] & 0xff) == 0xff)
                && datas.length >= OpusDecoder.getOpusTotalFrameDecoderIntLen() + 3) {
            byte[] rets = new byte[OpusDecoder.getOpusTotalFrameDecoderIntLen() + 3];
            System.arraycopy(datas, 0, rets, 0, OpusDecoder.getOpusTotalFrameDecoderIntLen() + 3);
            if (datas.length == OpusDecoder.getOpusTotalFrameDecoderIntLen() + 3) {
                LOG("getOpusDatas and mWaitMoreDatas is clear");
                mWaitMoreDatas = null;
            } else {
                byte[] last = new byte[datas.length - (OpusDecoder.getOpusTotalFrameDecoderIntLen() + 3)];
                System.arraycopy(datas, (OpusDecoder.getOpusTotalFrameDecoderIntLen() + 3), last, 0, last.length);
                mWaitMoreDatas = last;
                LOG("getOpusDatas and mWaitMoreDatas has leave some datas");
            }
            return rets;
        }
        LOG("getOpusDatas but ret null ");
        return null;
    }

    /**
     * 判断有无多的数据 是否能正确解析
     */
    private boolean isEnoughCmdAndRight(byte[] datas) {

        if (datas == null && datas.length <= 1) {
            return false;
        } else {
            // Only the first byte is matched against the known command types here; the per-type
            // length check happens in getCmdData.
            if (((datas[0] & 0xff) == 0x07)
                    && datas.length >= 0) {
                return true;
            } else if (((datas[0] & 0xff) == 0x04)
                    && datas.length >= 5) {
                return true;
            } else if (((datas[0] & 0xff) == 0x05)
                    && datas.length >= 0) {
                return true;
            } else if (((datas[0] & 0xff) == 0x01)
                    && datas.length >= 0) {
                return true;
            } else if (((datas[0] & 0xff) == 0x03)
                    && datas.length >= 0) {
                return true;
            } else if (((datas[0] & 0xff) == 0x00)
                    && datas.length >= 0) {
                return true;
            } else {
                // An unrecognised first byte discards everything buffered, so parsing restarts at
                // the beginning of the next chunk.
                mWaitMoreDatas = null;
                return false;
            }
        }
    }

    /**
     * 取CMD
     */
    private byte[] getCmdData(byte[] datas) {
        // Uses a fixed length per type (0x07 and 0x04 take 5, 0x05 takes 4, 0x01 takes 12, 0x03
        // takes 16) or reads the length from the header for 0x00. If the buffer is still below
        // that type's threshold, no branch matches and null is returned with the buffer untouched.
        int length = 0;
        if (((datas[0] & 0xff) == 0x07)
                && datas.length >= 5) {
            LOG("getCmdData start byte is 0x07");
            length = 5;
        } else if (((datas[0] & 0xff) == 0x04)
                && datas.length >= 5) {
            LOG("getCmdData start byte is 0x04");
            length = 5;
        } else if (((datas[0] & 0xff) == 0x05)
                && datas.length >= 4) {
            LOG("getCmdData  start byte is 0x05");
            length = 4;
        } else if (((datas[0] & 0xff) == 0x01)
                && datas.length >= 12) {
            LOG("getCmdData  start byte is 0x01");
            return getDataAndLeave(datas, 12);
        } else if (((datas[0] & 0xff) == 0x03)
                && datas.length >= 16) {
            LOG("getCmdData  start byte is 0x03");
            length = 16;
        } else if (((datas[0] & 0xff) == 0x00)
                && datas.length >= 10) {
            LOG("getCmdData  start byte is 0x00");
            if (datas.length <= 4) {
                return null;
            }
            // 包长 = 第2、3字节的负载长度 + 4字节头
            length = (datas[2] & 0xff) + ((datas[3] & 0xff) << 8) + 4;
            LOG("getCmdData  start byte is ~~~" + length);
        } else {
            LOG("getCmdData and i donot known why ret null");
            return null;
        }
        // If the computed length exceeds the buffer, getDataAndLeave keeps the whole buffer and
        // returns null.
        return getDataAndLeave(datas, length);
    }

    /**
     * 获得一个数据报 并且将剩余的放在mWaitMoreDatas里面
     */
    private byte[] getDataAndLeave(byte[] datas, int length) {
        // Splits the buffer at length: the first part is returned and the rest becomes the new
        // buffer. Example: 7 bytes with length 5 return 5 bytes and leave 2 buffered.
        if (datas != null && datas.length >= length) {
            byte[] rets = new byte[length];
            System.arraycopy(datas, 0, rets, 0, length);
            if (datas.length == length) {
                LOG("getDataAndLeave and mWaitMoreDatas is clear");
                mWaitMoreDatas = null;
            } else {
                byte[] last = new byte[datas.length - length];
                System.arraycopy(datas, length, last, 0, last.length);
                mWaitMoreDatas = last;
                LOG("getDataAndLeave and mWaitMoreDatas has leave some datas");
            }
            return rets;
        } else {
            LOG("getDataAndLeave datas == null || datas.length < len len = " + length);
            // When fewer than length bytes are present, the whole buffer is kept to wait for
            // more.
            mWaitMoreDatas = datas;
            return null;
        }
    }

    /**
     * Skips null messages, then forwards to LogCat with this class's tag.
     */
    private void LOG(String msg) {
        if (msg != null) {
            LogCat.d(TAG, msg);
        }
    }
}

/*
 * Rebuilds whole packets from the TCP byte stream. Each incoming chunk is appended to a private
 * buffer. The fixed 35-byte head region is parsed as a protobuf MsgHead to learn the packet
 * length, and each complete packet is emitted as its own ByteBuf before looping for more. A head
 * that fails to parse or check discards everything buffered.
 */
package com.melnetor.radio.netty.handler;

import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.util.MagicConstant;
import com.melnetor.radio.magichttplibrary.util.MagicLog;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.bytes.ByteArrayDecoder;

import java.util.Arrays;
import java.util.List;

import main.player.Magic;

public class OhPlayProtocolDecoder extends ByteArrayDecoder {
    public static final String TAG_FLAG = "ProtocolDecoder";
    private ByteBuf pkgBuf;//缓存区

    public OhPlayProtocolDecoder(int sendLength) {
        // sendLength is only the initial capacity; the unpooled buffer grows as needed.
        pkgBuf = Unpooled.buffer(sendLength);
    }

    /**
     * Head parsing reads exactly this many bytes from the front of the buffer.
     */
    public final static int HEAD_SIZE = 35;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // Bytes are copied out of `in` because ByteArrayDecoder releases its input after decode
        // returns. Partial packets therefore survive in pkgBuf until the rest arrives.
        writeBuf(in);
        parse(pkgBuf, out);
    }

    /**
     * 拆包如果tcp有分包的话
     */
    public void parse(ByteBuf buf, List<Object> out) {
        int readLength = buf.readableBytes();
        // Fewer than 35 bytes cannot hold a head, so it waits for the next chunk.
        if (readLength < HEAD_SIZE) {
            return;
        }
        Magic.MsgHead headInfo = checkHead(buf);
        if (headInfo == null) {
            return;
        }
        // Example: bodyLen 100 gives 35 + 5 + 100 = 140. With 120 bytes buffered nothing is
        // emitted until more arrive.
        int packLength = getPkgLength(headInfo);
        if (readLength >= packLength) {
            // readBytes copies the packet into a new buffer. discardReadBytes moves the leftovers
            // to index 0, which checkHead's absolute slice relies on.
            ByteBuf msg = buf.readBytes(packLength);//读取包头+包尾的长度
            buf.discardReadBytes();
            MagicLog.i("清除已读数据！");
            out.add(msg);//往下传递
            // Recursing drains several packets that arrived in one chunk. It stops when the
            // remainder is short or incomplete.
            parse(buf, out);
        }
    }

    public Magic.MsgHead checkHead(ByteBuf buf) {
        // An absolute slice from index 0 leaves the reader index unmoved, so a valid head is read
        // again with its packet.
        ByteBuf head = buf.slice(0, HEAD_SIZE);
        byte[] headBytes = new byte[head.readableBytes()];
        head.readBytes(headBytes);
        Magic.MsgHead checkHead = null;
        try {
            Magic.MsgHead msgHead = Magic.MsgHead.parseFrom(headBytes);
            if (msgHead.getApp() == 1 && isBodyLenInRange(msgHead.getBodyLen())) {
                checkHead = msgHead;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            MagicLog.w(e);
        } catch (Throwable e) {
            // any other failure is treated as bad data and dropped
            return null;
        } finally {
            // Any rejected head drops every buffered byte, including any complete packets after
            // it. Parsing restarts with the next chunk.
            if (checkHead == null) {
                buf.readBytes(new byte[buf.readableBytes()]);
                buf.discardReadBytes();
                MagicLog.w("清除错误数据！");
            }
        }
        return checkHead;
    }

    private static boolean isBodyLenInRange(int bodyLen) {
        // Capping at MAX_VALUE minus 40 keeps HEAD_SIZE + 5 + bodyLen from overflowing int.
        return bodyLen >= 0 && bodyLen <= Integer.MAX_VALUE - (HEAD_SIZE + 5);
    }

    public int getPkgLength(Magic.MsgHead headInfo) {
        int packLength;
        if (headInfo.getBodyLen() == 0) {
            // With no body, the packet is the head's actual serialized size rather than a fixed
            // width.
            packLength = headInfo.toByteArray().length;
        } else if (headInfo.getServant() == MagicConstant.RSP_HEART_BEAT) {//心跳响应
            // Heartbeat responses always take 40 bytes, whatever bodyLen they declare.
            packLength = HEAD_SIZE + 5;
        } else {
            packLength = HEAD_SIZE + 5 + headInfo.getBodyLen();
        }
        return packLength;
    }

    private void writeBuf(ByteBuf in) {
        pkgBuf.writeBytes(in);
        MagicLog.d("写入缓冲区！");
    }

    private void printBytes(ByteBuf in){
        ByteBuf headBuf = in.slice(0, in.readableBytes());
        int length = headBuf.readableBytes();
        byte[] headBytes = new byte[length];
        headBuf.readBytes(headBytes);
        MagicLog.d( "包长度：" + length + "，解包数据：" + Arrays.toString(headBytes));
    }

    public void cleanBuf() {
        if (pkgBuf != null) {
            // clear only resets the indices, dropping any partial packet. The bytes themselves are
            // not zeroed.
            pkgBuf.clear();
            MagicLog.i("清空缓冲区！");
        }
    }
}

/*
 * Rebuilds whole packets from the TCP byte stream using a fixed 40-byte head window. It accepts
 * only heads with app and version both equal to 1. Every packet length is bodyLen + 40, with no
 * special cases. Chunks are appended to a private buffer, and complete packets are emitted one by
 * one. Any rejected head empties the buffer.
 */
package com.melnetor.radio.netty.handler;

import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.util.MagicLog;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.bytes.ByteArrayDecoder;

import java.util.Arrays;
import java.util.List;

import main.player.Magic;

public class OhPlayProtocolDecoder1 extends ByteArrayDecoder {
    public static final String TAG_FLAG = "ProtocolDecoder";
    private ByteBuf pkgBuf;//缓存区

    public OhPlayProtocolDecoder1(int sendLength) {
        pkgBuf = Unpooled.buffer(sendLength);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // `in` is released once decode returns, so its bytes are copied into pkgBuf to keep
        // partial packets.
        writeBuf(in);
        parse(pkgBuf, out);
    }

    /**
     * 拆包如果tcp有分包的话
     */
    public void parse(ByteBuf buf, List<Object> out) {
        int readLength = buf.readableBytes();
        // Waits until at least a full 40-byte head window is buffered.
        if (readLength < 40) {
            return;
        }
        Magic.MsgHead headInfo = checkHead(buf);
        if (headInfo == null) {
            return;
        }
        // Example: bodyLen 60 gives 100. Until 100 bytes are buffered, the packet stays put.
        int packLength = headInfo.getBodyLen() + 40;
        if (readLength >= packLength) {
            // Copies one packet out. Compacting puts the next packet's head at index 0 for the
            // next checkHead.
            ByteBuf msg = buf.readBytes(packLength);//读取包长的数据
            buf.discardReadBytes();
            out.add(msg);//往下传递
            MagicLog.w("清除已读数据！");
            // Recursing emits every complete packet from one chunk.
            parse(buf, out);
        }
    }
    public Magic.MsgHead checkHead(ByteBuf buf) {
        // Absolute slice, so the reader index stays at the packet start.
        ByteBuf head = buf.slice(0, 40);
        byte[] headBytes = new byte[head.readableBytes()];
        head.readBytes(headBytes);
        Magic.MsgHead checkHead1 = null;
        try {
            Magic.MsgHead msgHead1 = Magic.MsgHead.parseFrom(headBytes);
            // The bodyLen cap keeps bodyLen + 40 within int range.
            if (msgHead1.getApp() == 1&&msgHead1.getVersion()==1
                    && msgHead1.getBodyLen() >= 0 && msgHead1.getBodyLen() <= Integer.MAX_VALUE - 40) {
                checkHead1 = msgHead1;
            }
        } catch (InvalidProtocolBufferException e1) {
            // A parse error is only printed; the finally block then drops the buffer.
            e1.printStackTrace();
        } catch (Throwable e1) {
            // any other failure is treated as bad data and dropped
            return null;
        } finally {
            // Any rejection discards all buffered bytes, including later packets that might be
            // valid.
            if (checkHead1 == null) {
                buf.readBytes(new byte[buf.readableBytes()]);
                buf.discardReadBytes();
                MagicLog.w("清除错误数据！");
            }
        }
        return checkHead1;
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
            // Resets indices only, discarding any partial packet.
            pkgBuf.clear();
            MagicLog.w("清空缓冲区！");
        }
    }
}

/*
 * Netty inbound handler that starts a periodic heartbeat once a token-verify response arrives. It
 * consumes heartbeat responses and forwards every other decoded MsgData to the next handler. The
 * heartbeat task runs on the channel's own event loop and writes cached head bytes. An exception
 * cancels it and closes the channel. The scheduled future and cached bytes are per instance, so
 * each channel needs its own handler.
 */
package com.melnetor.radio.netty.handler;

import com.melnetor.radio.magichttplibrary.util.MagicConstant;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radio.netty.entity.MsgData;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import main.player.Magic;

public class HeartBeatHandler extends ChannelInboundHandlerAdapter {
    public static final String TAG = "HeartBeatHandler";
    byte[] heartBeatBytes = null;

    @Override
    public void channelRead(final ChannelHandlerContext ctx, Object msg) throws Exception {
        MagicLog.i(TAG, "channelRead");
        // Expects MsgData from an earlier stage. Any other type throws ClassCastException, which
        // reaches exceptionCaught.
        MsgData protocol = (MsgData) msg;
        if (protocol != null && protocol.getHead() != null) {
            Magic.MsgHead head = protocol.getHead();
            if (head.getServant() == MagicConstant.RSP_VERIFY_TOKEY) {
                MagicLog.i(TAG, "开始发送心跳");
                // The null check keeps a repeated verify response from scheduling a second task.
                // The first beat goes out immediately, then one every BEAT_SECONDS.
                if (heartBeat == null) {
                    heartBeat = ctx.executor().scheduleAtFixedRate(new HeartBeatTask(ctx), 0, MagicConstant.BEAT_SECONDS, TimeUnit.SECONDS);
                }
            } else if (head.getServant() == MagicConstant.RSP_HEART_BEAT) {
                // Heartbeat responses stop here and are never passed down the pipeline.
                MagicLog.i(TAG, "心跳响应");
            } else {
                ctx.fireChannelRead(protocol);
            }
        } else {
            MagicLog.w("channelRead, protocol is null or protocol.getData() is null");
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        MagicLog.i("channelReadComplete");
        ctx.flush();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        // The beat is cancelled before the channel closes, so the task does not keep writing to a
        // closing channel.
        cancelHeartBeat();
        MagicLog.e("exceptionCaught 异常, ", cause);
        ctx.close();
    }

    /**
     * volatile because cancelHeartBeat is public and may run on a thread other than the event
     * loop.
     */
    private volatile ScheduledFuture<?> heartBeat;

    private class HeartBeatTask implements Runnable {
        private final ChannelHandlerContext ctx;

        public HeartBeatTask(ChannelHandlerContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {
            MagicLog.i(TAG, "心跳数据发送");
            // The heartbeat head is built and serialized on the first run, then the same bytes are
            // resent on every beat.
            if (heartBeatBytes == null) {
                Magic.MsgHead headInfo = OhPlayNetUtil.getMsgHead(1, MagicConstant.REQ_HEART_BEAT, MagicConstant.ENCRYPT_NULL, 0);
                heartBeatBytes = headInfo.toByteArray();
            }
            ctx.writeAndFlush(heartBeatBytes);
        }
    }

    /**
     * cancel(true) also interrupts a beat in progress. Resetting to null lets a later verify
     * response start the heartbeat again.
     */
    public void cancelHeartBeat() {
        if (heartBeat != null) {
            MagicLog.i("关闭心跳定时器");
            heartBeat.cancel(true);
            heartBeat = null;
        }
    }
}

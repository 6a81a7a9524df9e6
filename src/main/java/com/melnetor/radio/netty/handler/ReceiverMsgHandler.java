/*
 * Inbound handler that turns each decoded MsgData into a ResponseManager outcome, matched by the
 * seq in its head. A packet with a body completes its request successfully. A packet without one
 * fails the request with ERR_NULL_BODY and the response head as text. A pipeline exception closes
 * the channel.
 */
package com.melnetor.radio.netty.handler;

import com.melnetor.radio.magichttplibrary.util.MagicConstant;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.netty.ResponseManager;
import com.melnetor.radio.netty.entity.MsgData;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import main.player.Magic;

public class ReceiverMsgHandler extends ChannelInboundHandlerAdapter {

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        MagicLog.i("channelRead");
        MsgData protocol = (MsgData) msg;
        if (protocol != null && protocol.getHead() != null) {
            Magic.MsgHead head = protocol.getHead();
            // Any non-null array, including an empty one, counts as success.
            if (protocol.getBody() != null) {
                ResponseManager.getInstance().onResponseSuccess(head, protocol.getBody());
            } else {
                String head_ = "rsp head : \n" + MagicLog.protoMessageToString(head);
                // A seq with no pending request is ignored inside ResponseManager.
                ResponseManager.getInstance().onResponseFailed(head, MagicConstant.ERR_NULL_BODY, "body is null \n"+head_);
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
            MagicLog.e("exceptionCaught ", cause);
        // Closes without notifying ResponseManager directly, so pending requests fail later via
        // onConnectClosed or the timeout sweep.
        ctx.close();
    }
}

/*
 * Netty inbound handler that authenticates a freshly connected channel with the locally stored
 * token and then passes other traffic along. On connect it sends a verify request framed as head
 * bytes followed by body bytes, and parseTokenData handles the verify response by saving the
 * returned id, tokens and key or by failing the client. Progress is reported through the shared
 * OhPlayNetClient's net state, and failures close either this channel or the whole client. Only a
 * successful verify response, and every non-verify message, is fired to the next handler.
 */
package com.melnetor.radio.netty.handler;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.util.MagicConstant;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.NetState;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radio.netty.RequestCacheHelper;
import com.melnetor.radio.netty.entity.MsgData;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import main.player.Magic;
import main.player.User;

/**
 * token 认证
 */
public class TokenAuthHandler extends ChannelInboundHandlerAdapter {
    public static final String TAG = "TokenAuthHandler";
    /**
     * Client whose net state this handler updates and which it shuts down through closeAll on
     * token failures.
     */
    OhPlayNetClient ohPlayNetClient;

    public TokenAuthHandler(OhPlayNetClient client) {
        this.ohPlayNetClient = client;
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) {
        // State becomes CONNECTED before the token check, so an empty token then moves it to
        // TOKEN_FAILED with code -9020 and no request is sent.
        MagicLog.w(ctx.channel() + "，channelActive 连接服务器成功,本次耗时:" + (System.currentTimeMillis() - OhPlayNetClient.startTime));
        ohPlayNetClient.setNetState(NetState.CONNECTED);
        String token = MagicUtil.getToken();
        MagicLog.i(ctx.channel() + "，channelActive 连接服务器成功");
        if (TextUtils.isEmpty(token)) {
            ohPlayNetClient.setNetState(NetState.TOKEN_FAILED,-9020,"本地保存的token为空");
            ohPlayNetClient.closeAll();
            return;
        }
        final User.verify_req req = User.verify_req.newBuilder()
                .setToken(MagicUtil.convertBs(token))
                .setSystemType(2)
                .build();
        Magic.MsgBody body = Magic.MsgBody.newBuilder()
                .setBody(req.toByteString())
                .build();
        // The head carries the serialized body length, so the body is serialized first and
        // appended after the head bytes in one array.
        Magic.MsgHead head = OhPlayNetUtil.getMsgHead(2, MagicConstant.REQ_VERIFY_TOKEY, MagicConstant.ENCRYPT_NULL, body.toByteArray().length);
        byte[] tokenrep = MagicUtil.addBytes(head.toByteArray(), body.toByteArray());
        MagicLog.i("channelActive 连接服务器成功 请求头 head = " + head);
        ChannelFuture future = ctx.writeAndFlush(tokenrep);
        // A write failure is only seen asynchronously; it sets TOKEN_FAILED with -9015 and closes
        // just this channel, unlike the empty-token path, which calls closeAll.
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    // The write operation is completed successfully.
                    // 数据发送成功。
                    MagicLog.i("Token数据发送成功！");
                } else {
                    // The write operation failed.
                    // 数据发送失败。
                    MagicLog.w("Token数据发送失败！");
                    ohPlayNetClient.setNetState(NetState.TOKEN_FAILED, -9015, "Token数据发送失败！");
                    ctx.channel().close();
                }
            }
        });
    }


    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        MagicLog.i("channelRead");
        if(msg == null){
            MagicLog.w("channelRead, msg is null!");
            return;
        }
        // Accepts an already decoded MsgData or a raw ByteBuf; any other message type fails the
        // cast, and Netty routes that exception to exceptionCaught.
        MsgData protocol = (msg instanceof MsgData) ? (MsgData)msg : OhPlayNetUtil.parseProtocol((ByteBuf) msg);
        if (protocol == null || protocol.getHead() == null) {
            MagicLog.w("channelRead, protocol is null or protocol.getData() is null");
            return;
        }
        // A verify response with a nonzero result is consumed here and not forwarded, since
        // parseTokenData has already failed the client.
        if(protocol.getHead().getServant() == MagicConstant.RSP_VERIFY_TOKEY){
            int resultCode = parseTokenData(ctx, protocol);
            if (resultCode == 0) {
                ohPlayNetClient.setNetState(NetState.TOKEN_SUCCESS);
                ctx.fireChannelRead(protocol);
            }
        }else{
            ctx.fireChannelRead(protocol);
        }
    }

    /**
     * 解析 Token 响应
     *
     * @return 0 代表 token验证成功，其他代表失败
     */
    int parseTokenData(ChannelHandlerContext ctx, MsgData msgData) {
        // Stays -1 when parsing fails, so the caller sees a nonzero code; otherwise it holds the
        // server error code, where 0 means verified.
        int rep = -1;
        try {
            // The payload is nested twice: the frame body is a MsgBody whose inner body is the
            // verify_rsp, while the MsgBody extend field carries the key text.
            Magic.MsgBody body = Magic.MsgBody.parseFrom(msgData.getBody());
            User.verify_rsp rsp = User.verify_rsp.parseFrom(body.getBody());
            Magic.ErrorInfo tokenRsp = rsp.getErrInfo();
            String tips = MagicUtil.convertText(tokenRsp.getErrorMessage());
            MagicLog.w("parseTokenData head = " + msgData.getHead());
            MagicLog.w("parseTokenData errInfo = " + tokenRsp);
            rep = tokenRsp.getErrorCode();
            if (tokenRsp.getErrorCode() == 0) {
                Context context = OhPlayNetUtil.getContext();
                int id = rsp.getId();
                ByteString extend = body.getExtend();
                // Each item is saved only when present: a zero id, an empty token or an empty
                // extracted key leaves the stored value alone, and sskey is stored as the baby
                // token only together with a non-empty token.
                if (id != 0) {
                    MagicLog.d("---认证连接,保存userId成功");
                    MagicUtil.saveUserId(context,id);
                }
                if(!MagicUtil.isEmpty(MagicUtil.convertText(rsp.getToken()))){
                    MagicUtil.saveToken(context, MagicUtil.convertText(rsp.getToken()));
                    MagicUtil.saveBabyToken(context, MagicUtil.convertText(rsp.getSskey()));
                    MagicLog.d("---认证连接,保存token成功");
                }
                String key = MagicUtil.substringKey(MagicUtil.convertText(extend));
                if (!MagicUtil.isEmpty(key)) {
                    MagicLog.d("---认证成功-key:" + key);
                    MagicUtil.savePublicKey(context,key);
                    MagicLog.d("---认证连接,保存加密公钥成功");
                }
                // Called only after the id, token and key have been saved.
                RequestCacheHelper.getInstance().requestCacheData();
            } else {
                // On server rejection the ErrorInfo code and message go both to the client state
                // and to notifyTokenError before the whole client is closed.
                ohPlayNetClient.setNetState(NetState.TOKEN_FAILED, tokenRsp.getErrorCode(), tips);
                OhPlayNetUtil.notifyTokenError(tokenRsp.getErrorCode(), tips);
                ohPlayNetClient.closeAll();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // -9021 is the same code ResponseListener uses for proto parse errors; here only this
            // channel is closed.
            ohPlayNetClient.setNetState(NetState.TOKEN_FAILED, -9021, "token响应协议解析失败");
            ctx.channel().close();
        } finally {
            // 任何异常都不向外抛出，直接返回结果码
            return rep;
        }
    }


    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        MagicLog.i("channelReadComplete");
        // Flushes writes queued during this read batch.
        ctx.flush();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        MagicLog.e("exceptionCaught 服务器异常, ", cause);
        // Any pipeline exception closes the channel; no net state is set here.
        ctx.close();
    }

}

/*
 * Static helpers for the socket protocol. They cover sequence numbering, building headers and
 * splitting incoming frames into head and body, and mapping connection exceptions to error codes.
 * They also gate outgoing requests: `sendRequest` sends only when a network is present and the
 * client is authenticated. Otherwise it fails the listener, or caches the request while a
 * connection is being made. Cached bodies are re-wrapped by `coverNewMsgData` before they are
 * resent. `init` must run first, because `hasNetwork` and `getRouteId` use the stored context.
 */
package com.melnetor.radio.netty;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.EventTokenDisable;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicConstant;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.entity.MsgData;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ConnectTimeoutException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import main.player.Magic;

import org.greenrobot.eventbus.EventBus;

public class OhPlayNetUtil {

    /**
     * Next sequence number; it is changed only under the class lock in `getMsgHead`.
     */
    private volatile static int SEQ = 1;

    private static Context mContext;

    /**
     * Resets the sequence counter and stores the application context that later calls depend on.
     */
    public static void init(Context context) {
        SEQ = 1;
        mContext = context.getApplicationContext();
        MagicNet.getInstance().initContext(mContext);
        ResponseManager.getInstance().initHandler();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Only `ERR_NO_USER` posts `EventTokenDisable` on the event bus; other codes are ignored.
     */
    public static void notifyTokenError(int code, String msg) {
        if (code == MagicConstant.ERR_NO_USER) {
            MagicLog.e("退出登录  code："+code+" , msg = "+msg);
            EventBus.getDefault().post(new EventTokenDisable(msg));
        }
    }
    /**
     * Uses protocol version 1.
     */
    public static Magic.MsgHead getMsgHead(int cmd, int servent, int encrypt, int bodyLen) {
        return getMsgHead(cmd,servent,encrypt,bodyLen,1);
    }

    public static Magic.MsgHead getMsgHead(int cmd, int servent, int encrypt, int bodyLen, int ver) {
        int seq;
        // Read, increment and reset happen under one lock. Example: when 2147483646 is handed out,
        // `SEQ` is set back to 1, so the next header gets seq 1.
        synchronized (OhPlayNetUtil.class) {
            seq = SEQ++;
            if (seq == Integer.MAX_VALUE - 1) {
                SEQ = 1;
            }
        }

        Magic.MsgHead msgHead = Magic.MsgHead.newBuilder()
                .setVersion(ver)
                .setApp(1)//应用端
                .setServer(cmd)
                .setServant(servent)
                .setSeq(seq)
                .setRouteId(getRouteId())
                .setBodyLen(bodyLen)
                .setEncrypt(encrypt)
                .build();
        return msgHead;
    }

    /**
     * A user id of 0 is sent as route 1.
     */
    public static int getRouteId() {
        int user_id = MagicUtil.getUserId(mContext);
        if (user_id == 0) {
            return 1;
        } else {
            return user_id;
        }
    }

    /**
     * Msg协议 解析 为 head 和 body
     *
     * @param in
     * @return
     */
    public static MsgData parseProtocol(ByteBuf in) {
        Magic.MsgHead msgHead = null;
        byte[] body = null;
        int readableLen = in.readableBytes();
        // A frame of exactly 35 readable bytes is taken as a header with no body. Any other frame
        // is read as a 40-byte header plus the rest as body. A frame shorter than 40 bytes makes
        // Netty's `readBytes` throw.
        if (readableLen == 35) {
            byte[] seed = new byte[35];
            in.readBytes(seed);

            try {
                msgHead = Magic.MsgHead.parseFrom(seed);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return new MsgData(msgHead, null);
        }
        byte[] data = new byte[40];
        in.readBytes(data);
        try {
            msgHead = Magic.MsgHead.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        int bodyLen = in.readableBytes();
        // The body stays null when nothing follows the header.
        if (bodyLen > 0) {
            byte[] allBodys = new byte[bodyLen];
            in.readBytes(allBodys);
            body = allBodys;
        }
        return new MsgData(msgHead, body);
    }


    /**
     * 是否有网
     */
    public static boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isConnected();
    }

    /**
     * 获取errorCode 和 errorMsg
     *
     * @param ex              异常
     * @param defaultErrorCode 默认错误码
     * @return
     */
    public static Pair<Integer, String> getErrorCode(Exception ex, int defaultErrorCode) {
        // `ConnectTimeoutException` is tested before `ConnectException` because Netty's class
        // extends it. Example: a `ConnectException` whose message holds "ECONNREFUSED" gives
        // -9016; one with another message keeps the default code and the generic message.
        int error = defaultErrorCode;
        String errorMSg = "未知网络异常";
        if (ex != null) {
            if (ex instanceof ConnectTimeoutException) {
                //fail to connect server
                error = -9017;
                errorMSg = "连接服务器超时";
            } else if(ex instanceof SocketTimeoutException) {
                //fail to read from server
                error = -9018;
                errorMSg = "Socket超时";
            }  else if (ex instanceof ConnectException) {
                //fail to connect server
                String msg = ex.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.contains("ECONNREFUSED")) {
                        error = -9016;
                        errorMSg = "连接服务器被拒绝";
                    } else if (msg.contains("EHOSTUNREACH")) {
                        error = -9019;
                        errorMSg = "服务器不可达";
                    }
                }
            }
        }
        return new Pair<>(error, errorMSg);
    }

    /**
     * Default timeout of 10000 ms.
     */
    public static void sendRequest(MsgData msgData, SocketListener listener, boolean needRespond, Handler handler) {
        sendRequest(msgData,listener,needRespond, 10000L, handler);
    }

    public static void sendRequest(MsgData msgData, SocketListener listener, boolean needRespond, long timeout, Handler handler) {
        // A false result means `checkNetwork` has already failed or cached the request.
        if (!checkNetwork(msgData, listener, handler, needRespond, timeout, true)) return;
        // The response is registered before the write, so a reply or a write failure can find it.
        ResponseManager.getInstance().putResponse(msgData, listener, needRespond, timeout);
        OhPlayNetClient.getInstance().sendMsg(msgData);
    }

    /**
     * Three outcomes. With no network, the listener's failure is posted on the handler, or on the
     * main looper if none is given. With network but no authentication, the client is started if
     * idle and the request goes to `catchRequest`. When authenticated, it returns true.
     */
    private static boolean checkNetwork(final MsgData msgData, final SocketListener listener, Handler handler, final boolean needRespond, final long timeout, final boolean needCache) {
        if (!hasNetwork()) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MagicLog.e("checkNetwork 没有网络");
                    listener.onFailed("没有网络");
                }
            });
            return false;
        }
        if (!OhPlayNetClient.getInstance().isVerifySuccess()) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            if (!OhPlayNetClient.getInstance().isConnectRuning()) {
                OhPlayNetClient.getInstance().startClient();
                final Handler finalHandler = handler;
                // The 200 ms delay gives the new loop time to move the state to `CONNECTING`
                // before `catchRequest` reads it.
                handler.postDelayed(() -> catchRequest(msgData, listener, finalHandler, needRespond, timeout, needCache), 200);
            } else {
                catchRequest(msgData,listener,handler,needRespond,timeout,needCache);
            }

            return false;
        }
        return true;
    }

    private static void catchRequest(MsgData msgData, SocketListener listener, Handler handler, boolean needRespond, long timeout, boolean needCache) {
        NetState netState = OhPlayNetClient.getInstance().getNetState();
        // The request is cached only while connecting or connected but not yet authenticated. In
        // any other state, such as `CLOSED_SOCKET`, `CONNECT_FAILED` or `TOKEN_FAILED`, the
        // listener fails. Caching is keyed by seq, so a request with a repeated seq replaces the
        // earlier one.
        if (needCache && (netState == NetState.CONNECTED || netState == NetState.CONNECTING)) {
            RequestCacheHelper.getInstance().putRequestCache(msgData);
            ResponseManager.getInstance().putResponse(msgData, listener, needRespond, timeout);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MagicLog.e("checkNetwork 请求未认证连接");
                    listener.onFailed("未认证连接");
                }
            });
        }
    }

    /**
     * A body of 190 bytes or more is wrapped as-is in the extend field, for example a 200-byte
     * body. Shorter bodies are encrypted with the public key into the body field. The header is
     * copied with the serialized `MsgBody` size as its new body length.
     */
    public static MsgData coverNewMsgData(MsgData msgData) {
        ByteString body = msgData.getReqBody();
        byte[] bodyByte = body.toByteArray();

        if (bodyByte.length >= 190) {
            Magic.MsgBody msgBody = Magic.MsgBody.newBuilder()
                    .setExtend(body)
                    .build();

            int encrypt_body_len = msgBody.toByteArray().length;

            //2.创建新的 MsgHead
            Magic.MsgHead newMsgHead = OhPlayNetUtil.copyMsgHead(msgData.getHead(), encrypt_body_len);
            return new MsgData(newMsgHead, msgBody.toByteArray());
        }

        //1.公钥加密
        byte[] bodyEncodeByte = null;
        try {
            bodyEncodeByte = MagicUtil.encryptByPublicKey(bodyByte, MagicUtil.getPublicKey(OhPlayNetUtil.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If encryption throws or returns null, the plain body is sent instead.
        if (bodyEncodeByte == null) {
            //加密失败
            MagicLog.e("获取加密参数失败，请查看详细日志调试");
            bodyEncodeByte = bodyByte;
        }

        Magic.MsgBody msgBody = Magic.MsgBody.newBuilder()
                .setBody(ByteString.copyFrom(bodyEncodeByte))
                .build();

        int encrypt_body_len = msgBody.toByteArray().length;

        //2.创建新的 MsgHead

        Magic.MsgHead newMsgHead = OhPlayNetUtil.copyMsgHead(msgData.getHead(), encrypt_body_len);
        return new MsgData(newMsgHead, msgBody.toByteArray());
    }

    /**
     * Copies every header field except the body length, which is replaced; app is always set to 1.
     */
    public static Magic.MsgHead copyMsgHead(Magic.MsgHead head, int newBodyLen) {
        Magic.MsgHead msgHead = Magic.MsgHead.newBuilder()
                .setVersion(head.getVersion())
                .setApp(1)//应用端
                .setServer(head.getServer())
                .setServant(head.getServant())
                .setSeq(head.getSeq())
                .setRouteId(head.getRouteId())
                .setBodyLen(newBodyLen)
                .setEncrypt(head.getEncrypt())
                .build();
        return msgHead;
    }
}

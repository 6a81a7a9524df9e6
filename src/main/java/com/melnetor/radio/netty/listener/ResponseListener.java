/*
 * Adapts SocketListener's raw byte callbacks into typed protobuf results. The bytes are parsed as
 * a MsgBody, its inner body is parsed with the Parser given at construction, and the result goes
 * to the abstract onSuccess(T). Parse errors map to -9021 and other exceptions to 10000, and both
 * are reported through onFailed(int, String) on a Handler.
 */
package com.melnetor.radio.netty.listener;

import android.os.Handler;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.netty.ResponseManager;

import main.player.Magic;

public abstract class ResponseListener<T extends AbstractMessage> implements SocketListener {
    Parser<T> parser;

    public ResponseListener(Parser<T> parser){
        this.parser = parser;
    }

    @Override
    public void onSuccess(byte[] bytes) {
        try {
            // The typed onSuccess runs on the calling thread inside the try, so an exception it
            // throws is reported as code 10000; failures are posted to the ResponseManager
            // handler.
            T t = parserFrom(bytes);
            onSuccess(t);
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = ResponseManager.getInstance().getHandler();
            if (e instanceof InvalidProtocolBufferException) {
                handler.post(() -> onFailed(ResponseListener.PROTOPARSE_ERROR, "proto协议解析异常"));
            } else {
                handler.post(() -> onFailed(ResponseListener.ONSUCCESS_ERROR, "onSuccess 报错 exception.getMessage() = " + e.getMessage()));
            }
        }
    }

    @Override
    public void onFailed(String err) {
        // Plain failures reuse the 10000 code.
        onFailed(ONSUCCESS_ERROR, err);
    }

    public T parserFrom(byte[] bytes) throws InvalidProtocolBufferException {
        Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
        return parser.parseFrom(msgBody.getBody());
    }

    /**
     * Unlike onSuccess(byte[]), the success callback is also posted to the given handler, so
     * exceptions it throws there are not caught here.
     */
    public void onSuccess(byte[] bytes, Handler handler) {
        try {
            T t = parserFrom(bytes);
            handler.post(() -> onSuccess(t));
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof InvalidProtocolBufferException) {
                handler.post(() -> onFailed(ResponseListener.PROTOPARSE_ERROR, "proto协议解析异常"));
            } else {
                handler.post(() -> onFailed(ResponseListener.ONSUCCESS_ERROR, "onSuccess 报错 exception.getMessage() = " + e.getMessage()));
            }
        }
    }


    /**
     * proto协议解析时发生异常
     */
    private static final int PROTOPARSE_ERROR = -9021;
    /**
     * onSuccess 方法中发生异常
     */
    private static final int ONSUCCESS_ERROR = 10000;


    public abstract void onSuccess(T t);

    public abstract void onFailed(int errCode, String errMsg);
}
